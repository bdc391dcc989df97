/*
 * Builds and parses URL query strings. convertHttpParameters URL-encodes each key and value as
 * UTF-8 and joins the pairs with "&". bindUrlWithParameters appends that string to a URL after "?"
 * or "&". generateParameterMapFromQuery splits a query back into a map without decoding it.
 */
package net.renroria.mobile.android.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.renroria.mobile.android.util.TextUtils;

public class HttpParametersUtils {

    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String HTTP_NAME_VALUE = "=";
    public static final String HTTP_DELIMITER = "&";
    public static final String HTTP_PARAM_START = "?";

    public static String convertHttpParameters(Map<String, String> params) {
        Set<String> keys = params.keySet();

        StringBuffer paramString = new StringBuffer();
        for (String key : keys) {
            paramString.append(encode(key, DEFAULT_ENCODING));
            paramString.append(HTTP_NAME_VALUE);
            paramString.append(encode(params.get(key), DEFAULT_ENCODING));
            paramString.append(HTTP_DELIMITER);
        }
        // Removes the trailing "&": {a=1, b=2} builds "a=1&b=2&", which becomes "a=1&b=2". Pair
        // order follows the map's key iteration, and an empty map gives "".
        if (paramString.length() > 0) {
            paramString.deleteCharAt(paramString.length() - 1);
        }

        return paramString.toString();
    }

    public static String bindUrlWithParameters(String url, String strParams) {
        // A null or empty parameter string returns the URL unchanged, so no bare "?" is added.
        if (TextUtils.isNullOrEmpty(strParams)) {
            return url;
        }

        StringBuilder stringBuilder  = new StringBuilder();
        stringBuilder.append(url);

        if (hasParametersInURL(url)) {
            stringBuilder.append(HTTP_DELIMITER);
        } else {
            stringBuilder.append(HTTP_PARAM_START);
        }
        stringBuilder.append(strParams);

        return stringBuilder.toString();
    }

    public static String bindUrlWithParameters(String url, Map<String, String> params) {
        return bindUrlWithParameters(url, convertHttpParameters(params));
    }

    private static boolean hasParametersInURL(String url) {
        return url.contains(HTTP_NAME_VALUE);
    }

    private static String encode(String str, String charset) {
        try {
            return URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this unchecked rethrow is reached only
            // for other charset names.
            throw new IllegalArgumentException(e);
        }
    }

    public static Map<String, String> generateParameterMapFromQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        String[] params = query.split(HTTP_DELIMITER);

        for (String param : params) {
            // Only segments with exactly one "=" are kept: "a=1&flag&b=x=y" gives {a=1}. A
            // repeated key keeps its last value.
            String[] values = param.split(HTTP_NAME_VALUE);
            if (values.length == 2) {
                map.put(values[0], values[1]);
            }
        }
        return map;
    }
}
