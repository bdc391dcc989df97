/*
 * Desktop file lookup that passes internal names unchanged and puts the working directory in front
 * of external names.
 */
package net.renroria.mobile.android.file;

import java.io.File;

public final class LwjglFiles implements Files {

  public LwjglFiles() {
  }

  /**
   * Computed once at class load: the absolute working directory followed by a separator.
   */
  public final static String externalPath = new File("").getAbsolutePath() + File.separator;

  @Override
  public FileHandle internal(String fileName) {
    return new LwjglFileHandle(fileName, FileType.Internal, this);
  }

  @Override
  public FileHandle external(String fileName) {
    return new LwjglFileHandle(externalPath + fileName, FileType.External, this);
  }
}
