/*
 * Starts the ad quality SDK once per process and reports how its initialization went. start reads
 * the app key from the manifest meta-data and builds a config with an init listener and an
 * optional user id. It then records the start time and calls initialize. The listener's callbacks
 * set the shared static status and report the elapsed time through the given AdReportService.
 * Status and the last init error code are static, so every instance sees one outcome, while each
 * instance keeps its own start time. changeUserId forwards a new id with the same character
 * replacement used at start.
 */
package com.meldelix.sdk.mobileads.isadqualityintegration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.meldelix.sdk.mobileads.AdReportService;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.mobileads.adquality.AdQualityAdapter;
import com.meldelix.sdk.mobileads.adquality.AdQualityConstants;
import com.meldelix.sdk.mobileads.adquality.AdQualityInitErrorCode;
import com.meldelix.sdk.mobileads.auth.AuthManager;
import com.meldelix.sdk.mobileads.util.AdLog;

public class ISAdQualityAdapter implements AdQualityAdapter {
	public static final String LOG_TAG = ISAdQualityAdapter.class.getSimpleName();

	private long initStartTime;
	/**
	 * Shared by all instances. Only SUCCESS makes start return early, so after a FAILED status a
	 * later start call tries again.
	 */
	private static AqInitStatus aqInitStatus = AqInitStatus.NOT_INITIALIZED_YET;

	private static final String MANIFEST_KEY_NAME = "ironsource.adqualitysdk.APP_KEY";

	private static final Character AQ_ILLEGAL_CHAR = ':';
	private static final Character AQ_LEGAL_CHAR = '_';
	/**
	 * Set only by getISAdQualityAppKey when it returns null. start reads it right after that call
	 * to report the failure.
	 */
	private static AdQualityInitErrorCode aqInitErrorCode;

	@Override
	public void start(Context context, AdReportService adReportService) {
		if (aqInitStatus == AqInitStatus.SUCCESS) {
			return;
		}

		// Must run before aqInitErrorCode is read below, since this call is what fills it with
		// PackageNotFound or AppKeyNotFound.
		String appKey = getISAdQualityAppKey(context);
		if (appKey == null) {
			aqInitStatus = AqInitStatus.FAILED;
			adReportService.reportAqInitialized(AdQualityConstants.AQ_INIT_NOT_ATTEMPTED_DURATION, false, aqInitErrorCode);
			return;
		}

		ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();
		builder.setAdQualityInitListener(new ISAdQualityInitListener() {
			@Override
			public void adQualitySdkInitSuccess() {
				aqInitStatus = AqInitStatus.SUCCESS;
				final long duration = getDuration();
				AdLog.i(LOG_TAG, String.format("Took %.2fs to initialize Ironsource Ad Quality SDK.", (double) duration / 1000));
				adReportService.reportAqInitialized(duration, true, null);
			}

			@Override
			public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
				AdLog.w(LOG_TAG, "adQualitySdkInitFailed callback with error code: " + error + " and message: " + message);
				// Some error codes count as success: the status becomes SUCCESS and a success
				// report with the elapsed time is sent in place of a failure report.
				if (isISAdQualityInitErrorAsSdkInitSuccess(error)) {
					AdLog.i(LOG_TAG, "Marking Ad Quality as successfully initialized due to support error-codes");
					adQualitySdkInitSuccess();
					return;
				}

				aqInitStatus = AqInitStatus.FAILED;
				adReportService.reportAqInitialized(getDuration(), false, AdQualityInitErrorCode.AqInitFailedCallbackError);
			}
		});
		builder.setLogLevel(ISAdQualityLogLevel.INFO);

		final String userId = getUserId(context);
		if (userId != null) {
			builder.setUserId(replaceCharacters(userId));
		}
		// Taken just before initialize so getDuration measures from here. For example, a callback
		// 1530 ms later logs "1.53s" and reports 1530.
		initStartTime = System.currentTimeMillis();
		// The context passed to start must be an Activity, or this cast throws ClassCastException.
		IronSourceAdQuality.getInstance().initialize((Activity) context, appKey, builder.build());
	}

	@Override
	public AqInitStatus getAqInitStatus() {
		return aqInitStatus;
	}

	@Override
	public void changeUserId(String userId) {
		AdLog.d(LOG_TAG, "changeUserId called with userId: " + userId);
		IronSourceAdQuality.getInstance().changeUserId(replaceCharacters(userId));
	}

	private static boolean isISAdQualityInitErrorAsSdkInitSuccess(ISAdQualityInitError error) {
		switch (error) {
			case CONNECTOR_LOAD_TIMEOUT:
				// falls through
			case AD_NETWORK_VERSION_NOT_SUPPORTED_YET:
				// falls through
			case AD_QUALITY_ALREADY_INITIALIZED:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns the first non-empty id in this order: the publisher's alternate player id, the
	 * game-specific player id, then the anonymous id. If all are empty it returns null, and start
	 * sets no user id on the config.
	 */
	private static String getUserId(Context context) {
		String publisherAlternativeId = MeldelixAdsManager.getZadeContext().getUserContext().getAlternatePlayerId();
		if (!TextUtils.isEmpty(publisherAlternativeId)) {
			return publisherAlternativeId;
		}

		final String emulatedZid = AuthManager.getAnonymousZid();
		final String gameSpecificId = AuthManager.getPlayerId(context.getApplicationContext());
		if (!TextUtils.isEmpty(gameSpecificId)) {
			return gameSpecificId;
		} else if (!TextUtils.isEmpty(emulatedZid)) {
			return emulatedZid;
		} else {
			return null;
		}
	}

	private static String getISAdQualityAppKey(Context context) {
		String appKey = null;
		ApplicationInfo app = null;
		try {
			PackageManager pm = context.getPackageManager();
			app = pm.getApplicationInfo(context.getPackageName(), 128);
		} catch (PackageManager.NameNotFoundException e) {
			aqInitErrorCode = AdQualityInitErrorCode.PackageNotFound;
			AdLog.w(LOG_TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
			return null;
		}

		if (app != null && app.metaData != null) {
			appKey = app.metaData.getString(MANIFEST_KEY_NAME);
		}

		if (appKey == null) {
			aqInitErrorCode = AdQualityInitErrorCode.AppKeyNotFound;
			AdLog.w(LOG_TAG, String.format("Configure <meta-data android:name=\"%s\" android:value=\"<APP_KEY>\"/> in your AndroidManifest.xml", MANIFEST_KEY_NAME));
		}

		return appKey;
	}

	/**
	 * Turns every ':' into '_', so "p:12:x" becomes "p_12_x". The id must be non-null, since
	 * replace is called on it directly.
	 */
	private String replaceCharacters(String userId) {
		return userId.replace(AQ_ILLEGAL_CHAR, AQ_LEGAL_CHAR);
	}

	private long getDuration() {
		return System.currentTimeMillis() - initStartTime;
	}

}
