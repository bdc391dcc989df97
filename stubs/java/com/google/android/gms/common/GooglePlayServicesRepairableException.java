// Stand-in for Google Play services' common.GooglePlayServicesRepairableException (not served);
// called members only (it is only declared as thrown).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
