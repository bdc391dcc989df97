package net.renroria.mobile.android.file;

import java.io.File;

import net.renroria.mobile.android.file.Files.FileType;

/**
 * Desktop handle: internal files are read relative to the working directory, external files are
 * given by absolute path.
 */
public class LwjglFileHandle extends FileHandle {

    public LwjglFileHandle(String fileName, FileType type, LwjglFiles files) {
        super(new File(fileName), type);
    }
}
