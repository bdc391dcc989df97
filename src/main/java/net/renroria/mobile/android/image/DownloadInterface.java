/*
 * Contract for requesting a download by url with a listener, and for cancelling downloads.
 */
package net.renroria.mobile.android.image;

public interface DownloadInterface {

    void download(String url, DownloadListener downloadListener);

    void cancelAllDownloads();

    void cancelDownload(String url);
}
