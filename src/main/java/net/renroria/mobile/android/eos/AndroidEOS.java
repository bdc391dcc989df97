/*
 * Fetches experiment assignments from a remote service and serves them by experiment name.
 * fetchExperiments stores the config and posts its JSON form. On a 200 reply it replaces the
 * assignment map with entries parsed from the reply's data array, then notifies the listener.
 * getExperiment returns EOSData.EMPTY until then and for unknown names. isProduction reads the
 * environment of the config passed to the most recent fetch.
 */
package net.renroria.mobile.android.eos;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidEOS implements IEOS {
    private static final String LOG_FORMAT = "EOS, %s";
    /**
     * The base address comes from a JVM system property when it is set and from the built-in
     * default otherwise, with the assignments path appended. The value is fixed when the class
     * loads.
     */
    private static final String EOS_URL = System.getProperty("okeyplus.eos", "https://api.meldelix.com") + "/optimize/v3/assignments";

    /**
     * Null until a fetch gets status 200. Entries are keyed by the experiment name in each entry,
     * so a later entry with the same name replaces an earlier one.
     */
    private Map<String, EOSData> experimentDataMap;
    private HttpRequestInterface http;
    private Logger log;
    private EOSConfig eosConfig;

    public AndroidEOS(HttpRequestInterface http, Logger log) {
        this.http = http;
        this.log = log;
    }

    @Override
    public EOSData getExperiment(String experimentName) {
        log("getExperiment  : " + experimentName);
        if (null != experimentName && null != experimentDataMap && experimentDataMap.containsKey(experimentName)) {
            return experimentDataMap.get(experimentName);
        }
        return EOSData.EMPTY;
    }

    @Override
    public boolean isProduction() {
        if (null == eosConfig) {
            return false;
        }
        return (this.eosConfig.environment == EOSConfig.Environment.Production);
    }

    @Override
    public void fetchExperiments(final EOSConfig eosConfig, final EOSListener eosListener) {
        this.eosConfig = eosConfig;
        // The auth token travels as a query parameter, while the request body carries the
        // experiment list and the player fields.
        String eosUrl = String.format("%s?access_token=%s", EOS_URL, eosConfig.authToken);
        log("eosUrl : " + eosUrl);

        String eosRequestContent = eosConfig.toJsonObject().toString();
        log("eos request content : " + eosRequestContent);

        // Mandatory headers and parameters are switched off for this request, and request and
        // session logging are switched on.
        HttpRequest.HttpRequestBuilder eosRequestBuilder = new HttpPostRequest.HttpPostRequestBuilder(eosUrl)
                .mediaType("application/json")
                .content(eosRequestContent)
                .ignoreMandatoryHeaders()
                .ignoreMandatoryParameters()
                .enableLogging()
                .enableSessionLogging();

        final HttpRequest eosRequest = eosRequestBuilder.build();
        http.send(eosRequest, new HttpRequestInterface.HttpRequestListener() {
                    @Override
                    public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                        if (statusCode == 200) {
                            // The map is replaced before parsing, so a reply without a data key
                            // leaves an empty map, and getExperiment then returns EMPTY for every
                            // name.
                            experimentDataMap = new HashMap<String, EOSData>();
                            try{
                                JSONObject eosResultJson = new JSONObject(result);
                                log("eosResultJson : " + eosResultJson);
                                if(eosResultJson.has("data")) {
                                    log("parseEosResult!");
                                    parseEosResult(eosResultJson);
                                }else{
                                    eosListener.eosLoadFailed(-1,eosResultJson.toString());
                                    return;
                                }
                            }catch (JSONException ex) {
                               // If parsing stops part way, the entries parsed before the error
                               // stay in the map and the listener is still told that loading
                               // succeeded.
                               log("json error : " + ex.getMessage());
                               Log.e("CCPA","parse error",ex);
                            }
                            eosListener.eosLoadSucceeded();
                        } else {
                            log("eos statusCode : " + statusCode + ", result : " + result);
                            eosListener.eosLoadFailed(statusCode,result);
                        }
                    }

                    @Override
                    public void onHttpFailure(HttpRequest httpRequest, Throwable throwable) {
                        log("eos onHttpFailure : " + throwable.getMessage());
                        // A transport failure is reported with status 0, which sets it apart from
                        // HTTP codes and from the -1 used for a reply without data.
                        eosListener.eosLoadFailed(0,throwable.getMessage());
                    }
                }
        );
    }

    private void parseEosResult(JSONObject eosResultJson) throws JSONException {
        JSONArray experimentDataArray = eosResultJson.getJSONArray("data");
        log("dataArray.length() : " + experimentDataArray.length());
        for (int i = 0; i < experimentDataArray.length(); i++) {
            JSONObject experimentJson = experimentDataArray.getJSONObject(i);
            log("experimentJson : " + experimentJson);

            // Stays null when the entry has no variables object, and EOSData receives that null.
            JSONObject variablesJson = null;
            if(experimentJson.has("variables")){ // variables key might not exist
                variablesJson = experimentJson.getJSONObject("variables");
                log("variables : " + variablesJson);
            }

            // experiment and variant are required: a missing key throws JSONException, which ends
            // the loop and skips the remaining entries.
            String experimentName = experimentJson.getString("experiment");
            log("experiment : " + experimentName);

            String variantName = experimentJson.getString("variant");
            log("variant : " + variantName);
            log("eos experimentJson : " + experimentJson.toString());

            EOSData eosData = new EOSData(experimentName,variantName,variablesJson);
            log("eos eosData object : " + eosData);

            experimentDataMap.put(experimentName,eosData);
        }
    }

    private void log(String message) {
        log.d(String.format(LOG_FORMAT,message));
    }
}
