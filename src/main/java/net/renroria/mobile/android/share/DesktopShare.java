/*
 * Do-nothing sharing implementation: upload, share, chooser and screenshot ignore their arguments
 * and never call callbacks, while checkSystemForSharing reports true at once on the calling
 * thread.
 */
package net.renroria.mobile.android.share;

public class DesktopShare implements ShareInterface {

	@Override
	public void uploadScreenshot(String uploadUrl, UploadScreenshotCallback callback) {

	}

	@Override
	public void shareScreen(String packageName, String subject, String urlToShare) {

	}

	@Override
	public void openChooserDialog(String chooserTitle, ChooserDialog.DialogCallback callback, String... filter) {

	}

	@Override
	public void takeScreenshot(ScreenshotCallback callback) {

	}

	@Override
	public void checkSystemForSharing(IntentQueryCallback callback, String... filter) {
		callback.queryComplete(true);
	}
}
