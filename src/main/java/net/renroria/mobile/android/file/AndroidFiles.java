/*
 * Maps file names to Android file handles; initialize must run first, storing the asset manager
 * for internal names and a base directory for external ones.
 */
package net.renroria.mobile.android.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

public class AndroidFiles implements Files {

  protected AssetManager assets;

  protected String localpath;

  public void initialize(Context context) {

    assets = context.getAssets();

    // Falls back to the app's private files directory when getExternalFilesDir returns null.
    File externalFilesDir = context.getExternalFilesDir(null);
    if (externalFilesDir != null) {
      localpath = externalFilesDir.getPath();
    }//endif
    else {
      localpath = context.getFilesDir().getAbsolutePath();
    }//endelse
  }

  private String getReliablePath(String fileName) {
    // For example, base /data/x and a.txt give /data/x/a.txt.
    return localpath + "/" + fileName;
  }

  @Override
  public FileHandle internal(String fileName) {
    return new AndroidFileHandle(assets, fileName, FileType.Internal, this);
  }

  @Override
  public FileHandle external(String fileName) {
    return new AndroidFileHandle(null, getReliablePath(fileName), FileType.External, this);
  }

}
