/*
 * Generic interface with one no-argument method returning a T.
 */
package javax.inject;

public interface Provider2<T> {

  T get();

}
