/*
 * Declares the sharing operations, with callback interfaces through which their asynchronous
 * results come back.
 */
package net.renroria.mobile.android.share;

public interface ShareInterface {

	void uploadScreenshot(String url, UploadScreenshotCallback callback);

	void shareScreen(String packageName, String subject, String text);

	void openChooserDialog(String dialogTitle, ChooserDialog.DialogCallback callback, String... filter);

	void takeScreenshot(ScreenshotCallback callback);

	void checkSystemForSharing(IntentQueryCallback callback, String... filter);

	/**
	 * AndroidShare calls both methods on the executor's worker thread, not the UI thread.
	 */
	interface UploadScreenshotCallback {
		void uploadComplete(String response);

		void uploadError(Throwable e);
	}

	interface ScreenshotCallback {
		void onComplete();
	}

	interface IntentQueryCallback {
		void queryComplete(boolean success);
	}

}
