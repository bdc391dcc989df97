package net.renroria.mobile.android.image;

/**
 * Blocking download of one image; DownloadManager calls it on an executor thread.
 */
public interface ImageDownloadInterface {

    /**
     * @return the image bytes, or null when nothing was downloaded
     */
    byte[] download(String url) throws Exception;
}
