/*
 * Captures a screenshot to a PNG in app-specific external storage, uploads it as a multipart form,
 * sends it to a named app, and lists or checks the apps that accept PNG sends. takeScreenshot
 * fills the shared screenshotHandle and screenshotUri fields from a background task, and
 * uploadScreenshot and shareScreen read them, so a save must have succeeded first. initialize must
 * supply an Activity before any method that uses the UI thread, storage or package manager. File
 * and network I/O run on the injected executor, while intents and dialogs run on the activity's UI
 * thread.
 */
package net.renroria.mobile.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;

public class AndroidShare implements ShareInterface {

	/**
	 * Toast text shown when a screenshot save fails, keyed by language code; getToastMessage falls
	 * back to the "en" entry for any code not listed.
	 */
	private static Map<String, String> toastMessageMap = new HashMap<String, String>();
	static {
		toastMessageMap.put("en", "There is not enough space to save photos.");
		toastMessageMap.put("es", "No hay suficiente espacio para guardar las fotos.");
		toastMessageMap.put("de", "Es ist nicht gen\u00fcgend Platz, um Fotos zu speichern.");
		toastMessageMap.put("it", "Non c'\u00e8 abbastanza spazio per salvare foto.");
		toastMessageMap.put("fr", "Il n'y a pas assez d'espace pour enregistrer des photos.");
		toastMessageMap.put("pt", "N\u00e3o h\u00e1 espa\u00e7o suficiente para salvar fotos.");
		toastMessageMap.put("tr", "Foto\u011fraf kaydedecek yeterli alan yoktur.");
	}

	private Activity activity;
	private TaskExecutorInterface taskExecutorInterface;
	private Logger logger;
	private FileHandle screenshotHandle;
	/**
	 * Set together with screenshotHandle by the background task in takeScreenshot and read from
	 * other threads; both stay null until a write succeeds.
	 */
	private Uri screenshotUri;
	private ScreenshotInterface screenshot;
	private LanguageManager languageManager;

	public AndroidShare(TaskExecutorInterface taskExecutorInterface, Logger logger, ScreenshotInterface screenshot, LanguageManager languageManager) {
		this.taskExecutorInterface = taskExecutorInterface;
		this.logger = logger;
		this.screenshot = screenshot;
		this.languageManager = languageManager;
	}

	/**
	 * Must run before takeScreenshot, shareScreen, openChooserDialog or checkSystemForSharing,
	 * which all use activity.
	 */
	public void initialize(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uploadScreenshot(final String uploadUrl, final UploadScreenshotCallback callback) {
		// Runs on the executor because OkHttp's execute() blocks, so both callbacks fire on that
		// worker thread, not the UI thread.
		taskExecutorInterface.execute(new Runnable() {
			@Override
			public void run() {
				// Reads screenshotHandle, so takeScreenshot must have completed; the file goes in
				// form field "Filedata" under its own name with type image/png.
				RequestBody requestBody = new MultipartBuilder()
						.type(MultipartBuilder.FORM)
						.addFormDataPart("Filedata", screenshotHandle.file().getName(),
								RequestBody.create(MediaType.parse("image/png"), screenshotHandle.file())).build();
				Request request = new Request.Builder()
						.url(uploadUrl)
						.post(requestBody)
						.build();

				OkHttpClient client = new OkHttpClient();
				try {
					Response response = client.newCall(request).execute();
					// The whole body is passed as a string whatever the HTTP status; only an
					// IOException reaches uploadError.
					callback.uploadComplete(response.body().string());
				} catch (IOException e) {
					logger.e("Error occurred while uploading screenshot : " + e);
					callback.uploadError(e);
				}
			}
		});
	}

	@Override
	public void shareScreen(final String packageName, final String subject, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// screenshotUri stays null until a takeScreenshot write succeeds, so sharing
				// before that only logs a warning.
				if (screenshotUri == null) {
					logger.w("There are no screenshots to share.");
					return;
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				share.putExtra(Intent.EXTRA_SUBJECT, subject);
				share.putExtra(Intent.EXTRA_TEXT, text);
				share.setType("image/png");
				// Limiting the intent to one package skips the system chooser; if that app cannot
				// take the send, startActivity throws ActivityNotFoundException, which is only
				// logged.
				share.setPackage(packageName);
				try {
					activity.startActivity(share);
				} catch (ActivityNotFoundException e) {
					logger.w("No app found to share the screenshot : " + e);
				}
			}
		});
	}

	@Override
	public void openChooserDialog(final String chooserTitle, final ChooserDialog.DialogCallback callback, final String... filter) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				ChooserDialog dialog = new ChooserDialog(activity, chooserTitle, intent, callback, filter);
				dialog.show();
				// dialogOpened is fired here on the caller's callback, because the dialog's own
				// wrapper ignores it.
				callback.dialogOpened();
			}
		});
	}

	@Override
	public void takeScreenshot(final ShareInterface.ScreenshotCallback callback) {
		// Captured on the calling thread; a null result returns at once, without calling the
		// callback or disposing the screenshot.
		final byte[] screenshotAsByteBuffer = screenshot.getScreenshotAsByteArray();
		if (screenshotAsByteBuffer == null) {
			return;
		}
		taskExecutorInterface.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Every capture uses the same file name in the app-specific external files
					// directory, and screenshotUri is set only after the write returns.
					screenshotHandle = new FileHandle(new File(activity.getExternalFilesDir(null), "spades_screenshot.png"));
					screenshotHandle.writeBytes(screenshotAsByteBuffer, false);
					screenshotUri = Uri.fromFile(screenshotHandle.file());
					callback.onComplete();
				} catch (RuntimeException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, getToastMessage(languageManager.getPreferredLanguage()), Toast.LENGTH_LONG).show();
						}
					});
					logger.w("No space left on external storage : " + e);
				} finally {
					screenshot.dispose();
				}
			}
		});
	}

	@Override
	public void checkSystemForSharing(final IntentQueryCallback callback, final String... filter) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reports false unless external storage is mounted, since takeScreenshot writes
				// the PNG there.
				if (!isExternalStorageWritable()) {
					callback.queryComplete(false);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");

				List<ResolveInfo> infoList = activity.getPackageManager().queryIntentActivities(intent, 0);
				// With a filter, at least one PNG-send handler must have a listed package; without
				// one, any handler suffices. Example: filter {"a.b"} with handlers from "a.b" and
				// "c.d" gives true, and filter {"x.y"} gives false.
				if (filter.length > 0) {
					for (ResolveInfo info : infoList) {
						if (existsInFilter(info, filter)) {
							callback.queryComplete(true);
							return;
						}
					}
					callback.queryComplete(false);
				} else {
					callback.queryComplete(infoList.size() > 0);
				}
			}
		});
	}

	/**
	 * Only MEDIA_MOUNTED counts; read-only, removed or unmounted storage all return false.
	 */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private boolean existsInFilter(ResolveInfo resolveInfo, String... filter) {
		for (int i = 0; i < filter.length; i++) {
			if (resolveInfo.activityInfo.packageName.equals(filter[i])) {
				return true;
			}
		}
		return false;
	}

	private String getToastMessage(String currentLanguage) {
		// Example: "de" returns the German text, while "ja" is not a key and gets the English one.
		return toastMessageMap.containsKey(currentLanguage) ? toastMessageMap.get(currentLanguage) : toastMessageMap.get("en");
	}

}
