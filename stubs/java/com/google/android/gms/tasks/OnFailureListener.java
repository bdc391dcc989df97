// Stand-in for Google Play services' tasks.OnFailureListener (not served); called members only.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
