package net.renroria.mobile.android.image;

import android.util.LruCache;

/**
 * Least recently used cache of image bytes in memory, bounded by the total byte count: an eighth of
 * what the VM may use, but never more than 16 MB. Callers come from the main thread and from
 * executor threads; LruCache is safe for both.
 */
public class MemoryLruCache implements CacheInterface {

    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String url, byte[] bytes) {
            return bytes.length;
        }
    };

    /**
     * The cache lives in memory only and is ready from construction, so there is nothing to open.
     */
    @Override
    public void initialize() {
    }

    @Override
    public byte[] get(String url) {
        return url == null ? null : cache.get(url);
    }

    @Override
    public void put(String url, byte[] bytes) {
        if (url == null || bytes == null) {
            return;
        }
        cache.put(url, bytes);
    }

    @Override
    public void remove(String url) {
        if (url != null) {
            cache.remove(url);
        }
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
