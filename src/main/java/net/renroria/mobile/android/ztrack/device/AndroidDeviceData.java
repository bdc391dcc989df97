/*
 * Collects device facts for the tracker on Android. Device id, carrier name, connection type and
 * time zone are read synchronously in initialize. The advertising id and its limit-tracking flag
 * are fetched on an AsyncTask, whose onPostExecute calls the listener's onDeviceDataReady.
 * init(Context) must run before initialize, since every lookup reads the stored context. The
 * getters return whatever has been gathered so far, so adId stays empty and isAdTrackingLimited
 * reports true until the background task finishes.
 */
package net.renroria.mobile.android.ztrack.device;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.TimeZone;

import net.renroria.mobile.android.ztrack.log.ZLog;

public class AndroidDeviceData implements IDeviceData {
    /**
     * Maps TelephonyManager network subtype constants to the labels reported as connection type; a
     * subtype not listed here leaves connectionType unchanged.
     */
    private static HashMap<Integer, String> connectionTypeMap;

    static {
        connectionTypeMap = new HashMap<Integer, String>() {{
            put(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
            put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
            put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
            put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
            put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
            put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
            put(TelephonyManager.NETWORK_TYPE_1xRTT, "CDMA1X");
            put(TelephonyManager.NETWORK_TYPE_EVDO_0, "CDMAEVDOREV0");
            put(TelephonyManager.NETWORK_TYPE_EVDO_A, "CDMAEVDOREVA");
            put(TelephonyManager.NETWORK_TYPE_EVDO_B, "CDMAEVDOREVB");
            put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
            put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "Unknown");
        }};
    }

    private String adId = "";
    private boolean adIdEnabled;
    private String carrierName = "Unknown";
    /**
     * Starts as the label for NETWORK_TYPE_UNKNOWN and keeps it when neither mobile nor wifi is
     * connected or connecting.
     */
    private String connectionType = connectionTypeMap.get(TelephonyManager.NETWORK_TYPE_UNKNOWN);
    private String timeZone = "";
    private String deviceId;
    private Context context;
    private DeviceDataListener listener;
    private ConnectivityManager connectivityManager;

    @Override
    public void initialize(DeviceDataListener listener) {
        this.listener = listener;
        // The ad id source is picked by the manufacturer check. Both tasks report through the same
        // listener, which is stored first because onPostExecute runs later on the main thread.
        if (isAmazon()) {
            new RetrieveAmazonAdIdTask().execute();
        } else {
            new RetrieveGoogleAdIdTask().execute();
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        findCarrierType();
        findConnectionType();
        findTimeZone();
        // Kept for isOnline, which dereferences it, so isOnline needs initialize to have run.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean isAmazon() {
        return "Amazon".equals(Build.MANUFACTURER);
    }

    private void findTimeZone() {
        timeZone = TimeZone.getDefault().getID();
    }

    private void findCarrierType() {
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // If the telephony service is unavailable, the default carrier label is kept.
        if (tm != null) {
            carrierName = tm.getNetworkOperatorName();
        }
    }

    private void findConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = mobile != null ? mobile.getState() : null;
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifi != null ? wifi.getState() : null;

        // Mobile takes priority over wifi, so a device with both active reports the mobile
        // subtype. mobile is non-null here because mobileState is only non-null when mobile was
        // found. Example: subtype NETWORK_TYPE_LTE gives "LTE".
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
            int mobileNetworkType = mobile.getSubtype();
            if (connectionTypeMap.containsKey(mobileNetworkType)) {
                connectionType = connectionTypeMap.get(mobileNetworkType);
            }
        } else if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
            connectionType = "WiFi";
        }
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public String getCarrierName() {
        return carrierName;
    }

    @Override
    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public boolean isOnline() {
        // True only when an active network exists and is connected or connecting; the null check
        // guards the dereference.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null;
        boolean isConnectedOrConnecting =
                isConnected && activeNetworkInfo.isConnectedOrConnecting();

        return isConnected && isConnectedOrConnecting;
    }

    @Override
    public int getClientTypeId() {
        // Uses the same manufacturer check as initialize, so the client type agrees with the ad id
        // source.
        if (isAmazon()) {
            return DeviceType.AMAZON.getId();
        } else {
            return DeviceType.ANDROID.getId();
        }
    }

    @Override
    public boolean isAdTrackingLimited() {
        return !adIdEnabled;
    }

    private class RetrieveAmazonAdIdTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            ContentResolver cr = context.getContentResolver();
            try {
                // Settings.Secure.getInt throws SettingNotFoundException when the key is absent,
                // and the catch then leaves adIdEnabled false and adId at its default. A value of
                // 0 means tracking is not limited, and only then is the id read.
                adIdEnabled = Settings.Secure.getInt(cr, "limit_ad_tracking") == 0;
                if (adIdEnabled) {
                    adId = Settings.Secure.getString(cr, "advertising_id");
                }
                ZLog.d("amazon adIdEnabled : " + adIdEnabled);
                ZLog.d("amazon adId : " + adId);
            } catch (Exception e) {
                ZLog.e("Can not fetch advertising id(AMAZON)", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after doInBackground even when the lookup failed, so the listener is notified
            // once per task either way.
            listener.onDeviceDataReady();
        }
    }

    private class RetrieveGoogleAdIdTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // getAdvertisingIdInfo must not be called on the main thread, hence the background
                // task. Any exception is caught and logged, leaving the defaults in place.
                if (adInfo != null) {
                    adId = adInfo.getId();
                    adIdEnabled = !adInfo.isLimitAdTrackingEnabled();
                    ZLog.d("google adIdEnabled : " + adIdEnabled);
                    ZLog.d("google adId : " + adId);
                }
            } catch (Exception e) {
                ZLog.e("Can not fetch advertising id(GOOGLE)", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listener.onDeviceDataReady();
        }
    }

    /**
     * Must be called before initialize; the context is used by initialize and by both background
     * tasks.
     */
    public void init(Context context) {
        this.context = context;
    }
}
