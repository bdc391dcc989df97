/*
 * No-op implementation for non-Android targets: requests and results are ignored, no listener is
 * ever called, and getPermission returns null.
 */
package net.renroria.mobile.android.permission;

public class DesktopPermissions implements PermissionsInterface {

  @Override
  public void requestPermission(String permission, PermissionsListener listener) {
  }

  @Override
  public void openAppSettingsScreen() {
  }

  @Override
  public String getPermission(String perm) {
    return null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }

}
