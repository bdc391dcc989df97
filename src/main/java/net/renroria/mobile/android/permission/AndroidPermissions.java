/*
 * Maps the shared permission keys to Android manifest permission strings and runs the Android
 * runtime permission flow for one Activity. Call init with the Activity first, because
 * requestPermission, openAppSettingsScreen and the rationale check in onRequestPermissionsResult
 * all use it. requestPermission stores the listener and answers at once when the permission is
 * already held or is the default marker. Otherwise it asks the system using a fixed request code,
 * and the host Activity must forward its permission-result callback to onRequestPermissionsResult.
 * Only the most recent listener is kept, so with overlapping requests only the last listener
 * receives results.
 */
package net.renroria.mobile.android.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class AndroidPermissions implements PermissionsInterface {

  private static final int PERMISSION_RESULT_REQUEST_CODE = 182825;
  /**
   * Below API 16 the READ_EXTERNAL_STORAGE key maps to the default marker, which requestPermission
   * reports as already held without asking the system.
   */
  private static final Map<String, String> permissionStringProxy = new HashMap<String, String>() {{
      put(CAMERA, Manifest.permission.CAMERA);
      put(READ_EXTERNAL_STORAGE, hasReadExternalPermissionSdk()
          ? Manifest.permission.READ_EXTERNAL_STORAGE
          : HAS_PERMISSION_DEFAULT);
      put(GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
    }};

  private PermissionsListener currentListener;
  private Activity activity;

  public void init(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void requestPermission(String permission, PermissionsListener listener) {
    currentListener = listener;
    if (currentListener == null) {
      return;
    }
    if (permission == null) {
      currentListener.onPermissionDeclined(null);
      return;
    }

    // The marker is not a real Android permission string, so it is answered here before
    // checkSelfPermission would be given it.
    if (HAS_PERMISSION_DEFAULT.equals(permission)) {
      currentListener.onPermissionAlreadyHave(permission);
      return;
    }

    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
      currentListener.onPermissionAlreadyHave(permission);
    } else {
      ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_RESULT_REQUEST_CODE);
    }
  }

  @Override
  public void openAppSettingsScreen() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
    intent.setData(uri);
    activity.startActivity(intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Results from other requests delivered through the same Activity callback are ignored.
    if (requestCode != PERMISSION_RESULT_REQUEST_CODE) {
      return;
    }
    if (currentListener == null) {
      return;
    }
    if (permissions == null || permissions.length == 0) {
      currentListener.onPermissionDeclined(null);
      return;
    }

    // Only the first entry is read because requestPermission always asks for a single permission.
    if (grantResults == null || grantResults.length == 0) {
      currentListener.onPermissionDeclined(permissions[0]);
    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      currentListener.onPermissionGranted(permissions[0]);
    } else {
      // After a denial, a true result lets the listener explain the need and ask again; a false
      // result is reported as a plain decline, after which the app settings screen is the
      // remaining route.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
        currentListener.onShouldShowRationale(permissions[0]);
      } else {
        currentListener.onPermissionDeclined(permissions[0]);
      }
    }
  }

  @Override
  public String getPermission(String perm) {
    return permissionStringProxy.containsKey(perm) ? permissionStringProxy.get(perm) : null;
  }

  private static boolean hasReadExternalPermissionSdk() {
    return (Build.VERSION.SDK_INT >= 16);
  }

}
