// Stand-in for Amazon GameCircle's AGResponseCallback (not served); called members only.
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
    void onComplete(T result);
}
