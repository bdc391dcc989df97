/*
 * Stores image bytes on disk through a DiskLruCache, keyed by the MD5 of each url, with one value
 * per entry. initialize must run first: until the cache opens, or if opening fails, every get
 * returns null and put, remove and clear do nothing. Each operation logs and swallows its
 * failures, so callers see a miss instead of an exception.
 */
package net.renroria.mobile.android.image;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.util.IOUtils;

public class DiskCache implements CacheInterface {

    private final ApplicationBuildInterface buildInterface;
    private final Logger log;
    private final Files fileModule;
    /**
     * Directory name used by the three-argument constructor; it is passed to fileModule.external
     * when the cache opens.
     */
    private static String DEFAULT_DISK_CACHE_PATH = "net.renroria.images";

    /**
     * Null until createCache succeeds, and null again while clear reopens it; isCacheAvailable
     * checks only this field.
     */
    private DiskLruCache cache;
    private String diskCachePath;

    /**
     * @param buildInterface used for getting current version code
     */
    public DiskCache(ApplicationBuildInterface buildInterface, Logger logger, Files fileModule, String diskCachePath) {
        this.buildInterface = buildInterface;
        this.log = logger;
        this.fileModule = fileModule;
        this.diskCachePath = diskCachePath;
    }

    public DiskCache(ApplicationBuildInterface buildInterface, Logger logger, Files fileModule){
        this.buildInterface = buildInterface;
        this.log = logger;
        this.fileModule = fileModule;
        this.diskCachePath = DEFAULT_DISK_CACHE_PATH;
    }

    public void initialize() {
        createCache(buildInterface, log);
    }

    private void createCache(ApplicationBuildInterface abi, Logger logger) {
        try {
            File dir = fileModule.external(diskCachePath).file();
            int versionCode = abi.getAppVersionCode();
            // Passing the app version code makes DiskLruCache discard old entries when the version
            // changes; one value per key, capped at 10 * MEGABYTES, which is 10,485,760 bytes.
            cache = DiskLruCache.open(dir, versionCode, 1, 10 * MEGABYTES);
        } catch (Exception e) {
            logger.e("Failed to initialize disk lru cache.", e);
        }
    }

    public byte[] get(String url) {
        if (!isCacheAvailable()) {
            return null;
        }

        long start = System.currentTimeMillis();

        InputStream is = null;
        byte[] bytes = null;
        DiskLruCache.Snapshot snapshot = null;

        try {
            // put and remove hash the url the same way, so all three methods address the same
            // entry for a given url.
            String key = ProtocolUtil.md5(url);

            snapshot = cache.get(key);

            if (snapshot != null) {
                is = snapshot.getInputStream(0);
                bytes = IOUtils.readFully(is);
                log.d(url + " fetched from disk in " + (System.currentTimeMillis() - start) + " ms.");
            }
        } catch (Exception e) {
            log.e("Failed to get " + url + " from disk lru cache.", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignored, the data has already been read
                }
            }

            // The snapshot is closed after the stream, and also when reading failed.
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bytes;
    }

    public void put(String url, byte[] bytes) {
        if (!isCacheAvailable())
            return;

        try {
            String key = ProtocolUtil.md5(url);
            // Any exception from edit or saveData is logged below, so put never throws.
            DiskLruCache.Editor editor = cache.edit(key);
            saveData(bytes, editor);
        } catch (Exception e) {
            log.e("Failed to save " + url + " into disk lru cache", e);
        }
    }

    public void remove(String url) {
        if (!isCacheAvailable())
            return;

        try {
            String key = ProtocolUtil.md5(url);
            cache.remove(key);
        } catch (Exception e) {
            log.e("Failed to remove " + url + " from disk lru cache.", e);
        }
    }

    private void saveData(byte[] bytes, DiskLruCache.Editor editor) throws Exception {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(editor.newOutputStream(0));
            outputStream.write(bytes);
            outputStream.flush();

            // The buffered stream is flushed first so every byte has reached the editor's file
            // before the entry is committed.
            cache.flush();
            editor.commit();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override
    public void clear() {
        if (!isCacheAvailable())
            return;

        try {
            cache.delete();
        } catch (Exception e) {
            log.e("Exception caught while deleting disk lru cache");
        }
        // The cache is dropped and reopened so later calls work on a fresh directory; if reopening
        // fails it stays null and later calls do nothing.
        cache = null;
        createCache(buildInterface, log);
    }

    private boolean isCacheAvailable() {
        return cache != null;
    }

    /**
     * Bytes in one megabyte, 1,048,576.
     */
    public static final long MEGABYTES = (1024 * 1024);
}
