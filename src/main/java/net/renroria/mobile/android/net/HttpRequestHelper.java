/*
 * Adds client-identifying query parameters, the OS name and the app version code, plus any saved
 * headers to outgoing requests. The parameters are built lazily on first use and cached both as a
 * map and as a preformatted string. Headers build up through saveMandatoryClientHeader and are
 * applied only once at least one has been saved. A request can opt out through its
 * isParametersMandatory or isHeadersMandatory flag.
 */
package net.renroria.mobile.android.net;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

public class HttpRequestHelper {

    public static final String CLIENT_APP_VERSION = "client_app_version";
    public static final String CLIENT_OS = "client_os";
    public static final String HTTP_PARAM_START = "?";
    public static final String HTTP_DELIMITER = "&";

    private Map<String, String> mandatoryParams;
    private Map<String, String> mandatoryHeaders;
    private ApplicationBuildInterface buildInfo;
    private String mandatoryParamsString;
    private Logger log;

    public HttpRequestHelper(Logger log, ApplicationBuildInterface buildInfo) {
        this.buildInfo = buildInfo;
        this.log = log;
    }

    private void initialize() {
        // A non-null map means the parameters were already built, so the work runs only once.
        if (this.mandatoryParams != null) {
            return;
        }
        this.mandatoryParams = new HashMap<String, String>();
        // Uses "amazon" when the build info reports an Amazon build, otherwise "android".
        this.mandatoryParams.put(CLIENT_OS, this.buildInfo.isAmazon() ? "amazon" : "android");
        // Concatenating with "" turns the version code into text, so 42 becomes "42".
        this.mandatoryParams.put(CLIENT_APP_VERSION, this.buildInfo.getAppVersionCode() + "");

        this.mandatoryParamsString = HttpParametersUtils.convertHttpParameters(this.mandatoryParams);
    }

    public void addMandatoryClientParameters(HttpRequest httpRequest) {
        // initialize runs before the opt-out check so the map exists on every later call.
        initialize();

        if (!httpRequest.isParametersMandatory()) {
            return;
        }

        for (String key : this.mandatoryParams.keySet()) {
            httpRequest.addParameter(key, this.mandatoryParams.get(key));
        }
    }

    public String addMandatoryClientParameters(String urlString) {
        initialize();
        // Reuses the preformatted string built in initialize and leaves joining it to the URL to
        // the utility.
        return HttpParametersUtils.bindUrlWithParameters(urlString, this.mandatoryParamsString);
    }

    public void addMandatoryClientHeaders(HttpRequest httpRequest, Request.Builder builder) {
        // Until a header is saved, nothing is added, whatever the request's flag says.
        if(mandatoryHeaders != null) {
            if (!httpRequest.isHeadersMandatory()) {
                return;
            }
            for(String key : this.mandatoryHeaders.keySet()) {
                // addHeader appends, so a header name already on the builder ends up with a second
                // value.
                builder.addHeader(key, this.mandatoryHeaders.get(key));
            }
        }
    }

    public void saveMandatoryClientHeader(String key, String value) {
        if(this.mandatoryHeaders == null) {
            this.mandatoryHeaders = new HashMap<String, String>();
        }
        // Saving the same key again replaces its previous value.
        this.mandatoryHeaders.put(key, value);
    }
}
