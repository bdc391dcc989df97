package net.renroria.peakapi.utils;

import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.PeakLog;

/**
 * IdHelper is responsible for obtaining the device and advertising identifiers.
 */

public class IdHelper {

    static final String TAG = "Peak-IdHelper";

    /**
     * Returns the device's Android id, or an empty string when it is
     * unavailable or the known invalid value.
     *
     * @return String androidId.
     */
    public synchronized static String getAndroidId() {
        // "" is the fallback for an exception, for null and for the rejected id, so callers should
        // test for "" and not for null.
        String androidId = "";

        try {
            androidId = Settings.Secure.getString(Peak.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Known invalid id
            if (androidId == null || androidId.contentEquals("9774d56d682e549c")) {
                androidId = "";
            }

        } catch (Exception e) {
            PeakLog.e(TAG, "Can not fetch DeviceId:", e);
        }

        return androidId;
    }

    /**
     * Advertising id and whether ad tracking is allowed.
     */
    public static class AidInfo {
        String aid 		  = "";
        /**
         * Defaults to true, so a failed lookup reports ad tracking as allowed.
         */
        boolean aidEnabled = true;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public boolean isAidEnabled() {
            return aidEnabled;
        }

        public void setAidEnabled(boolean aidEnabled) {
            this.aidEnabled = aidEnabled;
        }
    }

    /**
     * Returns Advertising information
     * @return aidInfo
     */
    public static AidInfo getAidInfo() {
        final AidInfo aidInfo = new AidInfo();
        try {
            // Without Play services this is null, and the resulting exception is caught below,
            // which leaves the defaults in place.
            final AdvertisingIdClient.Info aid = getAdIdInfoService();
            aidInfo.setAid(aid.getId());
            // The flag is inverted: enabled means limit-ad-tracking is off.
            aidInfo.setAidEnabled(!aid.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            PeakLog.e(TAG, "Can not fetch AidInfo:", e);
        }

        return aidInfo;
    }

    /**
     * Fetches the advertising id info when Google Play services is available, otherwise null.
     */
    private static AdvertisingIdClient.Info getAdIdInfoService() throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {

        int googlePlayServicesState;

        try {
            // If this call throws, the deprecated GooglePlayServicesUtil check is used instead.
            googlePlayServicesState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Peak.getContext());

        } catch (Exception e) {
            PeakLog.e(TAG, "Can not fetch GPS availability the old way, try another approach.", e);
            googlePlayServicesState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Peak.getContext());
        }

        // getAdvertisingIdInfo blocks and throws when called on the main thread, so callers must
        // run this in the background.
        return googlePlayServicesState == ConnectionResult.SUCCESS ? AdvertisingIdClient.getAdvertisingIdInfo(Peak.getContext()) : null;
    }
}
