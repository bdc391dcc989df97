/*
 * Download manager that fails every request at once, on the caller's thread, with one shared
 * exception instance; cancelling does nothing because nothing is ever started.
 */
package net.renroria.mobile.android.image;

/**
 * @see DownloadInterface
 */
public class DummyDownloadManager implements DownloadInterface {

    private static final String ERROR_MESSAGE = "This is dummy download manager";
    private static final RuntimeException DUMMY_DOWNLOAD_MANAGER_RUNTIME_EXCEPTION = new RuntimeException(ERROR_MESSAGE);

    @Override
    public void download(String url, DownloadListener downloadListener) {
        downloadListener.onFailed(ERROR_MESSAGE, DUMMY_DOWNLOAD_MANAGER_RUNTIME_EXCEPTION);
    }

    @Override
    public void cancelAllDownloads() {

    }

    @Override
    public void cancelDownload(String url) {

    }
}
