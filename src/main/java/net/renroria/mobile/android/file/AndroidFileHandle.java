package net.renroria.mobile.android.file;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.file.Files.FileType;

/**
 * Internal files are the application's assets, read through the AssetManager; external files are
 * plain files at an absolute path.
 */
public class AndroidFileHandle extends FileHandle {

    private final AssetManager assets;

    public AndroidFileHandle(AssetManager assets, String fileName, FileType type, AndroidFiles files) {
        super(new File(fileName), type);
        this.assets = assets;
    }

    @Override
    public boolean exists() {
        if (type != FileType.Internal) {
            return super.exists();
        }
        try {
            assets.open(assetPath()).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public InputStream read() {
        if (type != FileType.Internal) {
            return super.read();
        }
        try {
            return assets.open(assetPath());
        } catch (IOException e) {
            throw new RuntimeException("Cannot read asset " + assetPath(), e);
        }
    }

    /**
     * Internal directories are listed from the assets, and their entries read as assets too.
     */
    @Override
    public FileHandle[] list(FileFilter filter) {
        if (type != FileType.Internal) {
            return super.list(filter);
        }
        List<FileHandle> handles = new ArrayList<FileHandle>();
        try {
            for (String name : assets.list(assetPath())) {
                File child = new File(file, name);
                if (filter == null || filter.accept(child)) {
                    handles.add(new AndroidFileHandle(assets, child.getPath(), type, null));
                }
            }
        } catch (IOException e) {
            // An unreadable directory lists as empty, as a plain file handle's does.
        }
        return handles.toArray(new FileHandle[0]);
    }

    /**
     * Asset paths use forward slashes whatever the platform separator is.
     */
    private String assetPath() {
        return file.getPath().replace('\\', '/');
    }
}
