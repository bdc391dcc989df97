/*
 * Platform-neutral permission contract: callers translate a key through getPermission, pass the
 * result to requestPermission, and route platform result callbacks into
 * onRequestPermissionsResult.
 */
package net.renroria.mobile.android.permission;

public interface PermissionsInterface {

  static final String CAMERA = "CameraKey";
  static final String READ_EXTERNAL_STORAGE = "ReadExternalStorageKey";
  static final String GET_ACCOUNTS = "GetAccountsKey";
  static final String HAS_PERMISSION_DEFAULT = "HasPermissionDefault";


  void requestPermission(String permission, PermissionsListener listener);

  void openAppSettingsScreen();

  String getPermission(String perm);

  void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

}
