/*
 * Runs the video-ad flow on Android by pairing a backend service with an AdmobAndroid instance,
 * for which this class is the listener. requestAd asks the backend for the user first, and only on
 * success loads an ad through AdmobAndroid. Load, show and skip callbacks are forwarded to the
 * AdmobManagerListener. A completed view is checked with the backend before the next ad is
 * requested. initialize and setListenerAndUserId must both run before any other call, since they
 * set activity, admob, user and the listener. isContains is the shared flag telling callers that a
 * loaded ad is ready.
 */
package net.renroria.mobile.android.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.util.timer.TimerManager;

import org.json.JSONObject;

public class AdmobManagerAndroid implements AdmobManager , AdmobAndroid.AdmobListener {
	
	private Activity activity;
	private Logger logger;
	private SessionLogger sessionLogger;
	private AdmobBackendService admobBackendService;
	private TimerManager timerManager;
	private AdmobAndroid admob;
	
	private AdmobUser user;
	private String admobQueryServiceUrl;
	private String admobVerifyServiceUrl;

	/**
	 * Volatile because backend callbacks use the listener without first switching to the UI
	 * thread.
	 */
	private volatile AdmobManagerListener admobManagerListener;
	/**
	 * True only from adLoaded until the ad is shown, a load fails, or a backend request or
	 * verification fails.
	 */
	private boolean isContains;
	private String uniqueIdForAdmob;
	
	@Inject
	public AdmobManagerAndroid(SessionLogger sessionLogger, Logger logger, AdmobBackendService admobBackendService, TimerManager timerManager) {
		this.logger = logger;
		this.sessionLogger = sessionLogger;
		this.timerManager = timerManager;
		this.admobBackendService = admobBackendService;
	}
	
	/**
	 * Must be called before requestAd, showAd or any lifecycle method; otherwise activity and
	 * admob are null.
	 */
	public void initialize(Activity activity, AdRequest adRequest, String admobAdUnitId) {
		this.activity = activity;
		admob = new AdmobAndroid(activity, adRequest, admobAdUnitId, logger, this, timerManager);
	}

	@Override
	public void setListenerAndUserId(AdmobManagerListener admobManagerListener, AdmobUser user, String admobQueryServiceUrl, String admobVerifyServiceUrl) {
		this.admobManagerListener = admobManagerListener;
		this.admobQueryServiceUrl = admobQueryServiceUrl;
		this.admobVerifyServiceUrl = admobVerifyServiceUrl;
		this.user = user;
	}

	/**
	 * Leaves admobQueryServiceUrl unchanged, so requestAd keeps sending whatever URL an earlier
	 * four-argument call set, or null.
	 */
	@Override
	public void setListenerAndUserId(AdmobManagerListener admobManagerListener, AdmobUser user, String admobVerifyServiceUrl) {
		this.admobManagerListener = admobManagerListener;
		this.admobVerifyServiceUrl = admobVerifyServiceUrl;
		this.user = user;
	}

	@Override
	public void requestAd() {
		sessionLogger.append("Request ad from php admob api");
		// The backend receives uid, device_type and url; user must already be set or getUserId
		// throws.
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", user.getUserId());
		param.put("device_type", user.getDeviceType());
		param.put("url", admobQueryServiceUrl);

		admobBackendService.requestAd(param, new AdmobBackendService.AdmobBackendServiceListener() {
			@Override
			public void success(final String admobHash) {
				// Posts to the UI thread so admob.requestAd runs there, whichever thread the
				// backend calls back on.
				AdmobManagerAndroid.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sessionLogger.append("User eligible for watch video");
						admob.requestAd();
					}
				});
			}
			
			@Override
			public void fail(String message) {
				// Reports the fixed code -6663 to the listener instead of an ad-network reason.
				admobManagerListener.adLoadFailed(-6663);
				resetAdContains();
			}
		});
	}

	@Override
	public void showAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears the flag before showing, because the loaded ad is used up once shown.
				resetAdContains();
				sessionLogger.append("Show ad from admob");
				admob.showAd();
			}
		});
	}

	@Override
	public void reset() {
		
	}

	@Override
	public int getReward() {
		return admobBackendService.getReward();
	}

	@Override
	public void adShowCompleted() {
		logger.d("Admob ad show completed");
		sessionLogger.append("Ad show completed from admob");
		// The loading widget stays up while the backend verifies the view.
		admobManagerListener.showLoadingWidget();
		Map<String,String> param = new HashMap<String,String>();
		param.put("url", admobVerifyServiceUrl);
		param.put("device_type", user.getDeviceType());
		param.put("uid", user.getUserId());


		// On watched, a success popup is shown and the next ad is preloaded. On a daily-limit
		// answer, only a popup is shown and no new ad is requested. On error, a failure popup is
		// shown, the flag is cleared and a new ad is requested.
		admobBackendService.verifyAdFromBackend(param, new AdmobBackendService.AdmobWatchListener() {
			@Override
			public void watched() {
				admobManagerListener.showPopupCompleted();
				requestAd();
			}

			@Override
			public void dailyLimitExceed() {
				admobManagerListener.showDailyLimitPopup();
			}

			@Override
			public void error() {
				admobManagerListener.showPopupFailed();
				resetAdContains();
				requestAd();
			}
		});
	}

	@Override
	public void showLoadingWidget() {
		admobManagerListener.showLoadingWidget();
	}

	@Override
	public void adShowNotCompleted() {
		sessionLogger.append("Ad show not completed. Skipped video from user.");
		admobManagerListener.showPopupNotCompleted();
		requestAd();
	}

	@Override
	public void adLoaded() {
		// Called by AdmobAndroid; marks the ad as ready, then asks the listener to show its
		// widget.
		isContains = true;
		sessionLogger.append("Ad loaded from admob");
		admobManagerListener.showWidget();
	}

	@Override
	public void sendWidgetOnScreenAnalyticsEvent(int adProviderType, long widgetViewCount, JSONObject jsonObject) {
		// Stores the current time in milliseconds as a string; the other arguments are ignored.
		uniqueIdForAdmob = String.valueOf(System.currentTimeMillis());
	}

	@Override
	public boolean isContains() {
		return isContains;
	}

	@Override
	public void adLoadFailed(int reason) {
		// Set directly here, unlike resetAdContains, because the AdmobAndroid callback already
		// carries the reason.
		isContains = false;
		sessionLogger.append("Failed to load ad. reason " + reason);
		admobManagerListener.adLoadFailed(reason);
	}

	/**
	 * Lifecycle calls go straight to admob, so they need initialize first.
	 */
	public void onResume() {
		admob.onResume();
	}

	public void onDestroy() {
		admob.onDestroy();
	}

	public void onPause() {
		admob.onPause();
	}

	/**
	 * Activity.runOnUiThread runs the action at once on the UI thread and queues it otherwise.
	 * After a backend failure, isContains() may therefore still return true for a short time.
	 */
	private void resetAdContains() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isContains = false;
			}
		});
	}
}
