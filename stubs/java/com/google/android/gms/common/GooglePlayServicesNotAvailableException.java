// Stand-in for Google Play services' common.GooglePlayServicesNotAvailableException (not served);
// called members only (it is only declared as thrown).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
