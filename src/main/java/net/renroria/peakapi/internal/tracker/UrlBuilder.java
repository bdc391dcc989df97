package net.renroria.peakapi.internal.tracker;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.PeakLog;

/**
 * Builds the tracker request URLs and appends "_debug" failure reasons to them. Each event creates
 * its own instance, so setVersion only affects the instance it is called on.
 */
public class UrlBuilder {

    private static final String schema = System.getProperty("okeyplus.peakapi", "https://").split("://")[0];
    private static final String host = "api.analytics.example";
    private static final String host_test = "test-server.analytics.example";
    private static final String context = "api";
    private String version = "v1";
    private static final int MAX_DEBUG_FIELD_COUNT = 5;
    private static final int MAX_URL_LENGTH = 1000;
    private static final String TAG = "UrlBuilder";
    private static final String DEBUG_KEY = "_debug";

    /**
     * Builds the url with given path and parameters
     *
     * @param path   path that will be appended (already encoded) after the api key
     * @param params the key-value pairs that will be added to url as get query params
     * @return full url with query parameters, or null if it cannot be built
     */
    public String buildUrl(String path, Map<String, String> params) {
        try {
            // Any environment other than PRODUCTION goes to the test host.
            String host = (Peak.getEnvironment() == Peak.Environment.PRODUCTION) ? UrlBuilder.host : UrlBuilder.host_test;
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(schema)
                    .encodedAuthority(System.getProperty("okeyplus.peakapi", "://" + host).split("://")[1])
                    .appendPath(context)
                    .appendPath(version)
                    .appendPath(Peak.getApiKey())
                    .appendEncodedPath(path);

            if (params != null) {
                // Query order follows the map's iteration order, which is unspecified for a
                // HashMap.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            return uriBuilder.build().toString();
        } catch (Exception e) {
            PeakLog.e(TAG, "Cannot generate URL");
            return null;
        }
    }

    static String addFailureReasonToUrlInternal(int maxUrlLength, int maxDebugFieldCount, String url, String failureReason) {
        // Appends the failure reason to the url under the key "_debug".
        //   1) If the url is shorter than maxUrlLength, or it has fewer than maxDebugFieldCount "_debug" values,
        //      the reason is appended directly.
        //   2) Otherwise the query is rebuilt: all non-debug parameters are kept, only the last
        //      [maxDebugFieldCount - 1] debug values are kept, and finally the new debug value is appended.
        if (url.length() < maxUrlLength) {
            return appendDebugParameter(url, failureReason);
        }

        Uri parsedUri = Uri.parse(url);
        List<String> debugKeyQueryParameters = parsedUri.getQueryParameters(DEBUG_KEY);
        if (debugKeyQueryParameters.size() < maxDebugFieldCount) {
            return appendDebugParameter(url, failureReason);
        }

        // The query is rebuilt here, so the result can be shorter than the input.
        Uri.Builder uriBuilder = parsedUri.buildUpon().clearQuery();

        // The names come back as a set, and getQueryParameter returns only the first value. A
        // repeated non-debug key therefore keeps only its first value. Any key that starts with
        // "_debug" is dropped here, not only "_debug" itself.
        for (String parameterKey : parsedUri.getQueryParameterNames()) {
            if (!parameterKey.startsWith(DEBUG_KEY)) {
                uriBuilder.appendQueryParameter(parameterKey, parsedUri.getQueryParameter(parameterKey));
            }
        }

        // This is always at least 1, because smaller lists returned above. With 7 debug values and
        // a max of 5, it starts at 3 and keeps values 3 to 6. That is 4 values, and with the new
        // one the total is 5.
        int startIndex = debugKeyQueryParameters.size() - maxDebugFieldCount + 1;
        for (int i = startIndex; i < debugKeyQueryParameters.size(); ++i) {
            uriBuilder.appendQueryParameter(DEBUG_KEY, debugKeyQueryParameters.get(i));
        }

        uriBuilder.appendQueryParameter(DEBUG_KEY, shorten(failureReason));
        return uriBuilder.build().toString();
    }

    public static String addFailureReasonToUrl(String url, String failureReason) {
        // Any exception, for example a null url, returns the url unchanged.
        try {
            return addFailureReasonToUrlInternal(MAX_URL_LENGTH, MAX_DEBUG_FIELD_COUNT, url, failureReason);
        } catch (Exception e) {
            return url;
        }
    }

    private static String appendDebugParameter(String url, String failureReason) {
        return Uri.parse(url).buildUpon().appendQueryParameter(DEBUG_KEY, shorten(failureReason)).build().toString();
    }

    /**
     * Null or empty gives "". A reason longer than 200 characters keeps only its first 199.
     */
    private static String shorten(String returnValue) {
        try {
            if (returnValue == null || returnValue.isEmpty()) {
                return "";
            } else if (returnValue.length() > 200) {
                returnValue = returnValue.substring(0, 199);
            }
            return returnValue;
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
