/*
 * Callbacks reporting one permission request's outcome, including the rationale and already-held
 * cases.
 */
package net.renroria.mobile.android.permission;

public interface PermissionsListener {
  void onPermissionGranted(String perm);

  void onPermissionDeclined(String perm);

  void onShouldShowRationale(String perm);

  void onPermissionAlreadyHave(String perm);
}
