/*
 * Finds the user's country code by trying the SIM country first, then a cached value in
 * preferences, then an HTTP lookup. The HTTP lookup sets the field and refreshes the cache only
 * from its response listener. initialize(Context) must run first: until then the telephony manager
 * is null and getCountryIso returns null. When the HTTP path is taken, the value stays unset until
 * that listener gets a usable response.
 */
package net.renroria.mobile.android.util.country;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.TextUtils;

import org.json.JSONObject;

public class AndroidCountryManager implements CountryInterface {

    private static final String WHERE_AM_I_SERVICE_URL = "http://country.service.example/where-am-i";
    private static final String ANDROID_COUNTRY_CODE_KEY = "COUNTRY_CODE";
    /**
     * Holds an absolute epoch time in milliseconds (store time plus one week), not a duration.
     */
    private static final String ANDROID_COUNTRY_CODE_EXPIRY_DATE_KEY = "COUNTRY_CODE_EXPIRY_DATE";
    // One week in milliseconds
    private static final long ANDROID_COUNTRY_CODE_EXPIRY_TIME_MILLIS = 604800000L;

    private TelephonyManager telephonyManager;
    private Logger log;
    private PreferencesInterface preferences;
    private HttpRequestInterface httpInterface;

    /**
     * Null until initialize finds a value; both public getters read it directly.
     */
    private String whereAmI;

    @Inject
    public AndroidCountryManager(Logger log, PreferencesInterface preferences, HttpRequestInterface httpInterface) {
        // Left null so that getSimCountryIso returns null if called before initialize supplies a
        // Context.
        this.telephonyManager = null;
        this.log = log;
        this.preferences = preferences;
        this.httpInterface = httpInterface;
    }

    public void initialize(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        whereAmI = getSimCountryIso();

        // An empty SIM country is treated the same as null, so the cache is tried next.
        if (TextUtils.isNullOrEmpty(whereAmI)) {
            whereAmI = getCachedWhereAmI();

            if (TextUtils.isNullOrEmpty(whereAmI)) {
                // The field is not assigned here; only the listener below assigns it, so it can
                // stay null or empty after initialize returns.
                callWhereAmIHttpService();
            } else {
                log.d("Using cached whereAmI : " + whereAmI);
            }
        }
        log.d("PaymentUtil initialized. whereAmI : " + whereAmI);
    }

    private void callWhereAmIHttpService() {
        HttpGetRequest httpGetRequest = new HttpGetRequest.HttpGetRequestBuilder(WHERE_AM_I_SERVICE_URL)
                .enableLogging()
                .build();

        httpInterface.get(httpGetRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The response code is not checked. A body that is not JSON, or that has no
                    // "country" key, throws and goes to the catch, leaving both the field and the
                    // cache unchanged.
                    whereAmI = jsonObject.getString("country");
                    preferences.putString(ANDROID_COUNTRY_CODE_KEY, whereAmI);
                    // Example: stored at T, the cached code is used while now is earlier than T +
                    // 604800000.
                    preferences.putLong(ANDROID_COUNTRY_CODE_EXPIRY_DATE_KEY,
                                        System.currentTimeMillis() + ANDROID_COUNTRY_CODE_EXPIRY_TIME_MILLIS);
                    log.d("whereAmI data cached. " + whereAmI);
                } catch (Exception e) {
                    log.e("Where am i service returned " + data, e);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable e) {
                log.e("Failed to call where am i service ", e);
            }
        });
    }

    private String getSimCountryIso() {
        if (telephonyManager == null) {
            return null;
        }

        try {
            return telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            log.e("Failed to get country information from sim " + e.getMessage(), e);
            return null;
        }
    }

    private String getCachedWhereAmI() {
        // The 0L default makes a missing expiry count as expired, because 0 is never later than
        // the current time.
        long expiryDate = preferences.getLong(ANDROID_COUNTRY_CODE_EXPIRY_DATE_KEY, 0L);

        if (expiryDate > System.currentTimeMillis()) {
            // This can still be null if the expiry key exists but the code key does not.
            return preferences.getString(ANDROID_COUNTRY_CODE_KEY, null);
        } else {
            return null;
        }
    }

    @Override
    public boolean isUserFromTurkey() {
        // Calling on the literal makes a null field return false. The check is case-insensitive,
        // so "TR" also matches.
        return "tr".equalsIgnoreCase(whereAmI);
    }

    @Override
    public String getCountryIso() {
        return whereAmI;
    }
}
