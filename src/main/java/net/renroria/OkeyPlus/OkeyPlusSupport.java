/*
 * Builds player feedback reports and posts them to the feedback server, optionally uploading a
 * saved screenshot first. It also shows server-driven message dialogs, reports level-up events and
 * manages the preferred language. The public senders pack their arguments into a Message and post
 * it to m_handler, which initialize() creates, so initialize() must run before any of them.
 * Network results come back through the volatile m_result and m_needNotify flags, and language
 * changes through preferedLanguageChanged; update() polls all of them and forwards each to native
 * code. takeScreenshot stores a date folder and a file name in static fields, which the upload,
 * request-building and delete steps later read or overwrite.
 */
package net.renroria.OkeyPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.renroria.OkeyPlus.util.sessionlogger.SessionLogManager;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.spinner.SpinnerListener;

import org.json.JSONArray;
import org.json.JSONException;

class OkeyPlusSupport {
	private static final String PREFERRED_LANGUAGE_KEY = "PREFERRED_LANGUAGE";
	public static final String LANG_ENGLISH = "en";
	private static final String DEFAULT_PREFERRED_LANGUAGE = "tr";

	private static final String APP_NAME = "okeyplus";
	public static final String LANG_ENGLISH_KEY = "en_US";
	private static final String LANG_TURKISH = "tr";
	private static final String LANG_TURKISH_KEY = "tr_TR";
	private static Logger logger;
	/**
	 * Written by network callbacks on other threads and read by update(); volatile so the polling
	 * thread sees the writes. m_result only has meaning while m_needNotify is true.
	 */
	private static volatile boolean m_needNotify;
	private static volatile boolean m_result;
	/**
	 * Set by the language spinner and cleared by update(), which then passes selectedLanguage to
	 * native code.
	 */
	private static boolean preferedLanguageChanged;
	private static String selectedLanguage;

	private static class Data {
		/**
		 * user id of player
		 */
		public String userId;

		/**
		 * time info of feedback message
		 */
		public String time;

		/**
		 * hash value for feedback message
		 */
		public String hash;

		/**
		 * feedback message
		 */
		public String message;

		/**
		 * email address of player
		 */
		public String email;
		
	}

	private static class MessageData
	{
		public String text;
		public String leftButtonText;
		public String leftButtonLink;
		public String rightButtonText;
		public String rightButtonLink;
	}
	
	/**
	 * Message codes for m_handler; SEND and SEND_WITHOUT_SCREENSHOT carry a Data in obj, and
	 * SHOW_MESSAGE carries a MessageData.
	 */
	private static final int SEND = 2;
	private static final int SHOW_MESSAGE = 3;
	private static final int SEND_WITHOUT_SCREENSHOT = 4;

	private static Handler m_handler;
	/**
	 * Shared screenshot state: takeScreenshot sets absolutePath to a date folder name and
	 * screenShotName to the file name.
	 */
	private static String screenShotName;
	private static String screenShotDate;
	private static String absolutePath;
	
	// Initial language check stuff
	private static final String INITIAL_LANGUAGE_CHECK_KEY = "initialLanguageCheckKey"; 

    /**
     * Produces a two-digit day, an unpadded month and a four-digit year, which becomes the
     * screenshot folder parameter.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");

	public static void initialize(){
		logger = OkeyPlusActivity.getInstance().getLog();
		// Created without a Looper argument, so it dispatches on the thread that calls
		// initialize(); that thread must have a Looper, because dialogs are built here.
		m_handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
				case SEND:			
					final Data data = (Data) msg.obj;
					// Moves the network work off the handler thread; sendFeedbackMessage then
					// queues the actual upload on the activity's task executor.
					new Thread(new Runnable(){
						@Override
						public void run() {
							sendFeedbackMessage(data);
						}						
					}).start();
					break;
				case SHOW_MESSAGE:
					final MessageData messageData = (MessageData) msg.obj;				
					AlertDialog.Builder builder = new AlertDialog.Builder( OkeyPlusActivity.getInstance());
					builder.setTitle("Mesaj");
					builder.setMessage(messageData.text);								
					// Not cancelable, so the dialog closes only through a button; with both button
					// texts empty it has no button at all.
					builder.setCancelable(false);
					
					// Button texts and links must be non-null because length() is called on them.
					// An empty text leaves that button out, and an empty link makes the button
					// only dismiss the dialog.
					if ( messageData.leftButtonText.length() > 0 ) {
						builder.setNegativeButton(messageData.leftButtonText, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if ( messageData.leftButtonLink.length() > 0 ) {
									// Any exception while opening the link is swallowed, for
									// example when no app can handle the URI.
									try 
									{
										Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageData.leftButtonLink));
										OkeyPlusActivity.getInstance().startActivity(myIntent);
									} 
									catch (Exception e) {}
								}
							}
						});
					}
					
					if ( messageData.rightButtonText.length() > 0 ) {
						builder.setPositiveButton(messageData.rightButtonText, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if ( messageData.rightButtonLink.length() > 0 ) {
									try 
									{
										Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageData.rightButtonLink));
										OkeyPlusActivity.getInstance().startActivity(myIntent);
									} 
									catch (Exception e) {}
								}
							}
						});
					}
					
					builder.create().show();  

					break;
				// Skips the upload and posts the feedback straight away with no screenshot fields.
				case SEND_WITHOUT_SCREENSHOT:			
					final Data feedbackData = (Data) msg.obj;
					new Thread(new Runnable(){
						@Override
						public void run() {
							sendHttpCall(feedbackData, null, null);
						}						
					}).start();
					break;
				};
			}
		};
	}

	private static void sendFeedbackMessage(Data data) {
		try
		{
			uploadScreenShotAndSendFeedBackAsync(data);
		}
		catch (Exception e)
		{
			// Only a failure to queue the task ends up here, and it is reported through the same
			// flags that update() polls.
			logger.e("uploadScreenShotAndSendFeedBackAsync failed. ", e);
			m_result = false;
			m_needNotify = true;
		}		
	}

	private static void uploadScreenShotAndSendFeedBackAsync(final Data data) {
		OkeyPlusActivity.getInstance().getTaskExecutor().execute(new Runnable() {			
			@Override
			public void run() {
				uploadScreenShotAndSendFeedBack(data);
			}
		});
	}

	private static void uploadScreenShotAndSendFeedBack(final Data data) {
		// Null when no screenshot has been taken, because absolutePath is still null.
		final String path = getSavedScreenshotFilePath();	
		String url = ConnectionManager.feedbackSendImageUrl() + "?path=" + path;
		// Both the folder and the file name must be set; otherwise the feedback goes out with the
		// bare view URL.
		if (path != null && screenShotName != null)
		{
			OkeyPlusActivity.getInstance().getScreenshot().uploadScreenshotFile(url, screenShotName, "Filedata", Collections.EMPTY_MAP, new ScreenshotInterface.ScreenshotListener() {			
				@Override
				public void onScreenshotUploaded(final List<String> filenames) {
					logger.d("Screenshot uploaded! File(s) : " + filenames);
					try
					{
						OkeyPlusActivity.getInstance().runOnUiThread(new Runnable() {	
							
							@Override
							public void run() {
								// The first name the server returns is used as the screenshot
								// file; an empty list falls back to sending without one.
								if (filenames.size() > 0)
								{
									String fileName = filenames.get(0);
									sendHttpCall(data, path, fileName);
								}
								else
								{
									sendHttpCall(data, null, null);
								}
							}
						});						
					} catch (Exception e)
					{
						logger.e("onScreenshotUploaded caught exception ", e);
					}
				}
			});
		}
		else
		{
			OkeyPlusActivity.getInstance().runOnUiThread(new Runnable() {	
				
				@Override
				public void run() {
					sendHttpCall(data, null, null);
				}
			});
		}
	}

	/**
	 * Every outcome sets m_needNotify, so update() reports exactly one result per call. Success
	 * depends only on the answer's status code; content is not read.
	 */
	private static void sendHttpCall(final Data data, final String path, String screenShotFileName) 
	{
		try
		{
			HttpPostRequest.HttpPostRequestBuilder builder = prepareFeedbackRequest(data, path, screenShotFileName);

			HttpPostRequest request = builder.build();

			OkeyPlusActivity.getInstance().getHttp().post(request, new HttpRequestInterface.HttpRequestListener() {			
				@Override
				public void onHttpResponse(HttpRequest request, int statusCode, String content) {
					// Only status 200 counts as success; for example, 201 or 302 is reported as a
					// failure.
					m_result = (statusCode == 200) ? true : false;
					m_needNotify = true;
				}

				@Override
				public void onHttpFailure(HttpRequest request, Throwable error) {
					m_result = false;
					m_needNotify = true;
				}
			});
		} catch (Exception e)
		{
			m_result = false;
			m_needNotify = true;
			logger.e("Failed to execute sendHttpCall ", e);
		}		
	}

	private static HttpPostRequest.HttpPostRequestBuilder prepareFeedbackRequest(Data data, final String path, String screenShotFileName) {
		// Overwrites the shared screenshot fields with this request's values. After a send without
		// a screenshot both become null, so a later deleteScreenshot returns early.
		screenShotDate = path;
		screenShotName = screenShotFileName;						

		String screenshotUrl = getScreenshotViewUrl(screenShotFileName, path);

		// Gives, for example, "v.<versionName> - <manufacturer> <model>, os: <release>", which is
		// prefixed to the user's message.
		String versionString = "v." +
				getVersion() + " - " +
				android.os.Build.MANUFACTURER + " " +
				android.os.Build.MODEL +
				", os: " + android.os.Build.VERSION.RELEASE;				

		String url = ConnectionManager.feedbackPostUrl();

		HttpPostRequest.HttpPostRequestBuilder builder = new HttpPostRequest.HttpPostRequestBuilder(url);								
		builder.addParameter("usermsg", versionString + "\n" + data.message);
		builder.addParameter("email", data.email);
		// Attaches the whole session log text to every feedback post.
		builder.addParameter("msg", SessionLogManager.getFileContents());
		builder.addParameter("screenshot", screenshotUrl);
		builder.addParameter("uid", data.userId);
		builder.addParameter("hash", data.hash);
		builder.addParameter("time", data.time);
		builder.addParameter("sm", "true");
		builder.addParameter("type", "android");
		return builder;
	}
	
	private static String getScreenshotViewUrl(String screenShotFileName, final String path) {
		// With a folder and a name, the result is the view base plus folder plus "/" plus name;
		// otherwise it is the bare view base URL.
		return (screenShotFileName != null && path != null ) ? 
				(ConnectionManager.feedbackViewUrl() + path + "/" + screenShotFileName) : (ConnectionManager.feedbackViewUrl()); 		
	}
	
	private static String getVersion() {
		// Falls back to "unknown" if the package info lookup throws.
		String version = "unknown";
		try {
			version = OkeyPlusActivity.getInstance().getPackageManager().getPackageInfo(OkeyPlusActivity.getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {}
		return version;
	}
	
	private static String getSavedScreenshotFilePath() {
		String path = absolutePath;
		try 
		{
			// The folder holds only digits and dashes, which URL encoding leaves unchanged. On
			// failure the error is logged and the raw value is returned.
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e)
		{
			logger.e("Failed to encode screenshot file path " + path, e);
		}
		return path;
	}

	/**
	 * Polled by the caller, which then receives the native callbacks on its own thread. Each
	 * finished send is reported once before the flag is cleared, and each language change is
	 * forwarded once the same way.
	 */
	public static void update() {
		if( m_needNotify){
			if( m_result){
				logger.d("OnSendSuccess");
				OnSendSuccess();
			}else{
				logger.d("OnSendFailed");
				OnSendFailed();
			}	
			m_needNotify = false;
		}		
		if( preferedLanguageChanged){
			preferedLanguageChanged = false;
			JNILib.OnPreferredLanguageChanged(selectedLanguage);
		}
	}

	/**
	 * Packs the arguments into a Data and posts it with SEND, which uploads the saved screenshot,
	 * if there is one, before posting.
	 */
	public static void send(String userId, String time, String hash, String message, String email) {
		Message msg = new Message();
		msg.what = SEND;
		
		prepareFeedbackData(userId, time, hash, message, email, msg);		
	}

	private static void prepareFeedbackData(String userId, String time, String hash, String message, String email, Message msg) {
		Data data = new Data();
		data.userId = userId;
		data.time = time;
		data.hash = hash;
		data.message = message;
		data.email = email;
		
		msg.obj = data;
		m_handler.sendMessage(msg);
	}

	public static void sendWithoutScreenshot(String userId, String time, String hash, String message, String email) {
		Message msg = new Message();
		msg.what = SEND_WITHOUT_SCREENSHOT;
		
		prepareFeedbackData(userId, time, hash, message, email, msg);	
	}

	public static void ShowMessage(String text, String leftButtonText,
			String leftButtonLink, String rightButtonText,
			String rightButtonLink) {
		Message msg = new Message();
		msg.what = SHOW_MESSAGE;
		
		MessageData data = new MessageData();
		data.text = text;
		data.leftButtonText = leftButtonText;
		data.leftButtonLink = leftButtonLink;
		data.rightButtonText = rightButtonText;
		data.rightButtonLink = rightButtonLink;
		msg.obj = data;
		
		m_handler.sendMessage(msg);
	}

	public static void notifyLevelUp(long gameExperience, long newLevel) {
		// Reaching level 3 fires an extra event that carries the experience value as text;
		// newLevel is narrowed to int for the level-up event.
		if ( newLevel == 3 ) {
			OkeyPlusActivity.getInstance().getAdjustHelper().sendLevelThreeReachedEvent(String.valueOf(gameExperience));			
		}		
		OkeyPlusActivity.getInstance().zTrack.sendLevelUpEvent((int)newLevel);
	}

	public static void takeScreenshot() {
		OutputStream os = null;
		Bitmap bitmap = OkeyPlusActivity.getInstance().createBitmap();
		// The file is named after the current epoch milliseconds with a .jpeg suffix and lives in
		// external storage.
		FileHandle fileHandle = OkeyPlusActivity.getInstance().getFileModule().external(System.currentTimeMillis() + ".jpeg");
		try 
		{
			os = new FileOutputStream(fileHandle.file());
			// Quality 10 out of 100 keeps the upload small at the cost of image detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 10, os);
			os.flush();
			
			// Set only after the write succeeds; on failure the earlier screenshot fields stay as
			// they were.
			OkeyPlusSupport.absolutePath = OkeyPlusSupport.getPathParameter();
			OkeyPlusSupport.screenShotName = fileHandle.file().getName();
			logger.d("Screenshot captured. " + OkeyPlusSupport.absolutePath + "/" + OkeyPlusSupport.screenShotName);
		} catch (Exception ex)
		{
			logger.e("Failed to take screenshot. ", ex);
		} finally
		{
			if (os != null)
			{
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void deleteScreenshot() {
		if (OkeyPlusSupport.screenShotName == null)
		{
			return;
		}
		
		// Deletion runs on the task executor and reads screenShotName when the task runs, not when
		// it is queued.
		OkeyPlusActivity.getInstance().getTaskExecutor().execute(new Runnable() {			
			@Override
			public void run() {
				try
				{
					boolean result = OkeyPlusActivity.getInstance().getFileModule().external(OkeyPlusSupport.screenShotName).delete();
					String resultString = result ? "" : "NOT";
					logger.d("Screenshot file " + OkeyPlusSupport.screenShotName + resultString + " deleted.");
				} catch ( Exception e )
				{
					logger.e("Failed to delete screenshot. ", e);
				}
				
			}
		});		
	}

	private static String getPathParameter() {
		return dateFormat.format(Calendar.getInstance().getTime());
	}

	private static List<String> initializeFriends(JSONArray jsonArray) throws JSONException {
		List<String> friendIdList = new ArrayList<String>();
		// A null array gives an empty list. Entries whose text is "null" are dropped, and the rest
		// are kept in order, duplicates included.
		if (jsonArray != null) 
		{ 
			for (int i=0;i<jsonArray.length();i++){ 
				if ( !jsonArray.getString(i).equals("null") ) {
					friendIdList.add(jsonArray.getString(i));				
				}
			} 
		} 
		return friendIdList;
	}
	
	public static void displayLanguageSelectionWidget() {
		// Assume that the default language is tr
		
		final PreferencesInterface prefs = OkeyPlusActivity.getInstance().getPreferencesInterface();
		// Read once per display; the listener compares the user's choice against this snapshot.
		final String preferredLanguage = prefs.getString(PREFERRED_LANGUAGE_KEY, DEFAULT_PREFERRED_LANGUAGE);
		
		// Index 0 is Turkish and index 1 is English; any stored value other than tr preselects
		// English.
		int defaultIndex = LANG_TURKISH.equals(preferredLanguage) ? 0 : 1;
		List<String> languages = new ArrayList<String>();

		languages.add(OkeyPlusActivity.getInstance().getString(net.renroria.OkeyPlus.R.string.language_select_turkish));
		languages.add(OkeyPlusActivity.getInstance().getString(net.renroria.OkeyPlus.R.string.language_select_english));

		OkeyPlusActivity.getInstance().spinnerInterface.setSpinnerListener(new SpinnerListener() {
			@Override
			public void itemSelected(int index) {		
				// Only index 1 maps to English; every other index maps to Turkish.
				int selectedLang = ((index == 1) ? 1 : 0);
				
				String newLanguage = (selectedLang != 0 ? LANG_ENGLISH : LANG_TURKISH);
				
				// Picking the current language does nothing. A real change updates GDPRManager,
				// flags native code for update(), saves the preference and sends the tracking
				// event.
				if (!preferredLanguage.equals(newLanguage)) {
					GDPRManager.setLanguage(newLanguage);
					triggerChangeLanguageJNI(newLanguage);
					prefs.putString(PREFERRED_LANGUAGE_KEY, newLanguage);
					
					// Preferred language changed, send relevant tzt
					OkeyPlusActivity.getInstance().zTrack.sendLanguageEvent((selectedLang != 0 ? LANG_ENGLISH_KEY : LANG_TURKISH_KEY), true);
					logger.d("Preferred language changed, new language is " + newLanguage);
				}				
			}
			
			@Override
			public void onCancel() {
				// Nothing to do.
			}
		});
		OkeyPlusActivity.getInstance().spinnerInterface.show("", languages, defaultIndex);
	}	

	
	private static void triggerChangeLanguageJNI(String selectedLanguage) {
		OkeyPlusSupport.selectedLanguage = selectedLanguage;
		// Consumed and cleared by the next update() call.
		preferedLanguageChanged = true;		
	}	
	
	public static String getPreferredLanguage() {
		// Returns tr until doInitialLanguageCheck has stored a value.
		return OkeyPlusActivity.getInstance().getPreferencesInterface().getString(PREFERRED_LANGUAGE_KEY, DEFAULT_PREFERRED_LANGUAGE);
	}
	
	public static void doInitialLanguageCheck() {
		PreferencesInterface prefs = OkeyPlusActivity.getInstance().getPreferencesInterface();
		String systemLanguage = Locale.getDefault().getLanguage();
		
		boolean initialLanguageCheckDone = prefs.getBoolean(INITIAL_LANGUAGE_CHECK_KEY, false);
		
		// Runs once per install because the done flag is stored first. A system language of tr
		// selects Turkish, and any other selects English.
		if (initialLanguageCheckDone == false) {
			prefs.putBoolean(INITIAL_LANGUAGE_CHECK_KEY, true);
			boolean isLangSystemDefault = LANG_TURKISH.equals(systemLanguage);
			prefs.putString(PREFERRED_LANGUAGE_KEY, isLangSystemDefault ? LANG_TURKISH : LANG_ENGLISH);
			
			// We do initial language check after the very first application start. Send the relevant tzt as well
			OkeyPlusActivity.getInstance().zTrack.sendLanguageEvent(isLangSystemDefault ? LANG_TURKISH_KEY : LANG_ENGLISH_KEY, false);
		}	
	}	

	private native static void OnSendSuccess();
	private native static void OnSendFailed();

}
