package net.renroria.mobile.android.image;

/**
 * Outcome of one download from {@link DownloadInterface}; exactly one method is called per
 * download that runs.
 */
public interface DownloadListener {

    void onSuccess(byte[] bytes);

    /**
     * @param throwable the cause, or null when there is none
     */
    void onFailed(String message, Throwable throwable);
}
