package net.renroria.mobile.android.file;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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
     * Asset paths use forward slashes whatever the platform separator is.
     */
    private String assetPath() {
        return file.getPath().replace('\\', '/');
    }
}
