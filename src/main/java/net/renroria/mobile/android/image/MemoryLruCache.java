package net.renroria.mobile.android.image;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least recently used cache of image bytes in memory, bounded by the total byte count. Callers
 * come from the main thread and from executor threads, so every method is synchronized.
 */
public class MemoryLruCache implements CacheInterface {

    /**
     * 1024 * 1024 = 1048576 bytes.
     */
    private static final long MEGABYTES = 1024 * 1024;

    /**
     * An eighth of what the VM may use, but never more than 16 MB.
     */
    private final long maxSize = Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * MEGABYTES);
    private long size;
    /**
     * Access order: get moves an entry to the end, so the eldest entry is the least recently used.
     */
    private final LinkedHashMap<String, byte[]> cache = new LinkedHashMap<String, byte[]>(16, 0.75f, true);

    /**
     * The cache lives in memory only and is ready from construction, so there is nothing to open.
     */
    @Override
    public void initialize() {
    }

    @Override
    public synchronized byte[] get(String url) {
        return cache.get(url);
    }

    @Override
    public synchronized void put(String url, byte[] bytes) {
        if (url == null || bytes == null) {
            return;
        }
        byte[] previous = cache.put(url, bytes);
        size += bytes.length;
        if (previous != null) {
            size -= previous.length;
        }
        trimToSize();
    }

    @Override
    public synchronized void remove(String url) {
        byte[] previous = cache.remove(url);
        if (previous != null) {
            size -= previous.length;
        }
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        size = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, byte[]>> iterator = cache.entrySet().iterator();
        while (size > maxSize && iterator.hasNext()) {
            size -= iterator.next().getValue().length;
            iterator.remove();
        }
    }
}
