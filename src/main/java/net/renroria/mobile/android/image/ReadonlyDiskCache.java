/*
 * Cache that reads bytes straight from fileModule.internal, using the url as the file name. It
 * refuses all changes: put, remove and clear only log an error, so the content must already be
 * present. initialize only logs.
 */
package net.renroria.mobile.android.image;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

public class ReadonlyDiskCache implements CacheInterface {

    private final ApplicationBuildInterface buildInterface;
    private final Logger log;
    private final Files fileModule;

    public ReadonlyDiskCache(ApplicationBuildInterface buildInterface, Logger logger, Files fileModule) {
        this.buildInterface = buildInterface;
        this.log = logger;
        this.fileModule = fileModule;
    }

    @Override
    public void initialize() {
        log.d("Readonly cache initialized!!!");
    }

    @Override
    public byte[] get(String url) {
        // Unlike DiskCache, the url is not hashed, so it must match the stored path exactly.
        return fileModule.internal(url).readBytes();
    }

    @Override
    public void put(String url, byte[] bytes) {
        logError();
    }

    @Override
    public void remove(String url) {
        logError();
    }

    @Override
    public void clear() {
        logError();
    }

    private void logError() {
        log.e("Readonly cache is only for reading data");
    }
}
