/*
 * Runtime-retained marker annotation with no members, itself marked with Scope2.
 */
package javax.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Scope2
@Retention(RetentionPolicy.RUNTIME)
public @interface Singleton2 {}
