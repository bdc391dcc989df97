package net.renroria.mobile.android.image;

/**
 * Byte cache keyed by image URL. ImageRepository treats a null from get as a miss and moves on to
 * the next tier.
 */
public interface CacheInterface {

    /**
     * ImageRepository.initialize calls this on both of its caches.
     */
    void initialize();

    /**
     * Retrieves bytes from cache.
     *
     * @param url The url of the image
     * @return bytes of the image downloaded from {@link net.renroria.mobile.android.image.DownloadInterface}
     */
    byte[] get(String url);

    /**
     * Puts the byte[] downloaded from url.
     * @param url The url of the image
     * @param bytes of the image downloaded from {@link net.renroria.mobile.android.image.DownloadInterface}
     */
    void put(String url, byte[] bytes);

    /**
     * @param url The url of the image
     */
    void remove(String url);

    void clear();
}
