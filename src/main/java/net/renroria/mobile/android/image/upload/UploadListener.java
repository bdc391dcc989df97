/*
 * Callback for one upload's outcome: a failure with a message, or success.
 */
package net.renroria.mobile.android.image.upload;

public interface UploadListener {
    void onFailure(final String errorMessage);
    void onSuccess();
}
