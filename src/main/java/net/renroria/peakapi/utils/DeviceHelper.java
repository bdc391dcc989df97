package net.renroria.peakapi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.renroria.peakapi.internal.PeakLog;

import org.json.JSONObject;

/**
 * Builds a flat JSONObject of device attributes. Every lookup is best-effort, so a failure leaves
 * keys out instead of throwing to the caller.
 */
public class DeviceHelper {
    private static final String TAG = "Peak-DeviceHelper";

    Context ctx;

    public DeviceHelper(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Pattern "Z" gives the UTC offset as a sign and four digits, e.g. "+0300" for three hours
     * ahead of UTC.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("Z");

    /**
     * Collects device details.
     * @param aidEnabled - whether to add the device's ad tracking state
     * @return the Device Details in JSONObject
     */
    public JSONObject getDeviceDetails(boolean aidEnabled) {
        JSONObject data = new JSONObject();

        // Telephony failures are only logged here, so the fields below are still collected.
        try {
            /**
             * Sim and Network country in phone device must be saved in form of
             * ISO-3166-1 countries with 2 alpha code in lowercase in such
             * format : tr for Turkey.
             */
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {

                // To get the SIM's country's locale.
                if (!PeakUtils.isEmpty(tm.getSimCountryIso())) {
                    // Locale.ENGLISH keeps the lowercasing the same whatever the device language
                    // is; a Turkish locale, for example, lowercases "I" differently.
                    data.put("dev_sim_country", tm.getSimCountryIso().toLowerCase(Locale.ENGLISH));
                }
                // Combination of with tm.getSimCountryIso() can be used to
                // determine whether the user is roaming.

                // Users current country locale according to
                // mobile network(cellular network).
                if (!PeakUtils.isEmpty(tm.getNetworkCountryIso())) {
                    data.put("dev_net_country", tm.getNetworkCountryIso().toLowerCase(Locale.ENGLISH));
                }

                // Mobile network carrier name.
                if (!PeakUtils.isEmpty(tm.getNetworkOperatorName())) {
                    data.put("dev_carrier_name", tm.getNetworkOperatorName());
                }
            }
        } catch (Exception e) {
            PeakLog.e(TAG, e.getMessage(), e);
        }

        // If anything in this block throws, the fields added so far are returned and
        // extendedInformation is skipped.
        try {
            if(aidEnabled){
                // getAidInfo reports enabled = true when the advertising info cannot be read.
                data.put("dev_aid_enabled", IdHelper.getAidInfo().isAidEnabled());
            }

            // The offset is formatted on every call, so it follows daylight-saving and timezone
            // changes.
            data.put("dev_timezone", sdf.format(new Date()));

            // getting device locale information.
            Locale deviceLocale;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // for old android devices pre-Nougat version with the deprecated Configuration.locale
                deviceLocale = ctx.getResources().getConfiguration().locale;
            } else {
                // Android OS 7.0 and above support user has chosen to define multiple locale(MultiLanguageSelection)
                // and returns a list with all locales which represents these multiple locales
                deviceLocale =  ctx.getResources().getConfiguration().getLocales().get(0);
            }
            if (deviceLocale != null) {
                // Serialized through Locale.toString, e.g. "en_US".
                data.put("dev_locale", deviceLocale);
                data.put("dev_language", deviceLocale.getLanguage() != null ? deviceLocale.getLanguage().toLowerCase(Locale.ENGLISH) : "");
                // Country is an empty string for language-only locales such as "en".
                data.put("dev_country", deviceLocale.getCountry() != null ? deviceLocale.getCountry().toLowerCase(Locale.ENGLISH) : "");
            }

            // add incremental build version.
            data.put("dev_incremental_v", Build.VERSION.INCREMENTAL);

            // add release version
            data.put("dev_release_v", Build.VERSION.RELEASE);

            // Build id.
            data.put("dev_build_id", Build.ID);

            // Name of the overall product
            data.put("dev_build_product", Build.PRODUCT);

            // Device resolution
            final DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            // The value is "width" + "x" + "height" in pixels, e.g. "1080x1920". The order follows
            // the current orientation.
            data.put("dev_resolution", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

            data.put("dev_scaled_density", displayMetrics.scaledDensity);

            // DPI
            data.put("dev_dpi", displayMetrics.xdpi + "x" + displayMetrics.ydpi);

            // The extended fields are added only when every step above succeeded.
            return extendedInformation(data);
        } catch (Exception e) {
            PeakLog.e(TAG, e.getMessage(), e);
        }

        return data;
    }

    /**
     * Adds extended information that requires additional permissions
     * @param data the object to extend
     */
    private JSONObject extendedInformation(JSONObject data){
        // Each extended field has its own catch, so one failing does not drop the other.
        try{
            TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Mobile Network Country Code (MCC+MNC)
                try {
                    ctx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
                    // Two codes joined together, e.g. MCC "310" + MNC "260" gives "310260". The
                    // value can be empty when no network is registered.
                    data.put("dev_carrier_code", tm.getNetworkOperator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Connection information
            // works only with the read permission
            try {
                // Without ACCESS_NETWORK_STATE, neither connection key is written.
                if(ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED){
                    final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        data.put("dev_conn_detail",  activeNetwork.getSubtypeName().toLowerCase(Locale.ENGLISH));
                        data.put("dev_conn_type",  activeNetwork.getTypeName().toLowerCase(Locale.ENGLISH));
                    } else {
                        // "offline" means permission was granted but there is no active network.
                        data.put("dev_conn_type", "offline");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            PeakLog.e(TAG, e.getMessage(), e);
        }

        return data;
    }
}
