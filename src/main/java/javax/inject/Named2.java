/*
 * Qualifier annotation, marked by Qualifier2 and kept at runtime, that carries one string value
 * defaulting to empty.
 */
package javax.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier2 public @interface Named2 {

  /** The name. Defaults to {@code ""}. */
  String value() default "";

}
