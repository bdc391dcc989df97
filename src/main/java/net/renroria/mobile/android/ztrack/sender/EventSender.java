/*
 * Delivers batches of tracking records to the logMulti HTTP endpoint and keeps the local record
 * store in step with the outcome. send fills in missing credentials from the auth model and splits
 * the batch into per-zid groups. It posts one JSON request per group through the HTTP module,
 * which calls back into onResponse or onFailure because the constructor registers this object as
 * its listener. Records are then removed when delivered, rejected with 4xx, malformed or
 * unparseable, and marked for retry on other non-success codes or transport failure. setMeldelixDB
 * must be called before sending, since the constructor leaves the store unset.
 */
package net.renroria.mobile.android.ztrack.sender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.db.model.Record;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.http.IHttpModule;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.model.HttpErrorModel;
import net.renroria.mobile.android.ztrack.model.RejectionModel;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSender implements IEventSender, IHttpModule.HttpCallback {
    /**
     * Computed once at class load: the "okeyplus.ztrack" system property replaces the default base
     * address, and "/track/logMulti" is always appended to it.
     */
    private static final String MELDELIX_SERVICE_URL = System.getProperty("okeyplus.ztrack", "https://api.meldelix.com") + "/track/logMulti";
    /**
     * Produces the Authorization value as the word token, a space, then the app token.
     */
    private static final String AUTH_TOKEN_FORMAT = "token %s";

    private IMeldelixDB meldelixDB;
    private IHttpModule httpModule;
    /**
     * Optional; every use is null-checked, so without it rejections and HTTP errors are only
     * logged.
     */
    private IMeldelixAnalytics.ErrorCallback eventErrorCallback;
    private IDeviceData deviceData;

    public EventSender(IHttpModule httpImplementation, IDeviceData deviceData) {
        this.httpModule = httpImplementation;
        this.deviceData = deviceData;
        httpImplementation.setListener(this);
    }

    @Override
    public void send(List<Record> records, ZTrackAuthModel authModel) {
        try {
            // Fill records without credentials from the auth model
            updateRecordsWithEmptyCredentials(records, authModel);
            // Create record groups
            HashMap<String, List<Record>> recordGroups = generateRecordGroups(records);
            // HashMap iteration order is not insertion order, so groups may be posted in any
            // order.
            for (String zId : recordGroups.keySet()) {
                sendRecords(recordGroups.get(zId), authModel);
            }
        } catch(Exception e) {
            ZLog.e("Some error occured during tests!", e);
            // Any exception from grouping or building a request drops the whole batch from the
            // store, including groups that may already have been handed to the HTTP module.
            meldelixDB.removeRecord(records);
        }
    }

    /**
     * Builds and posts one request for a single group; groups from generateRecordGroups always
     * hold at least one record, which records.get(0) below relies on.
     */
    private void sendRecords(List<Record> records, ZTrackAuthModel authModel) throws JSONException {
        JSONObject message = new JSONObject();
        JSONArray eventsArray = new JSONArray();
        List<Record> sentRecords = new ArrayList<>();
        List<Record> corruptedRecords = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            try {
                // A record whose data is not a JSON object is left out, deleted from the store and
                // reported with status -1. sentRecords keeps the parsed ones in the same order as
                // eventsArray, which handleResponse uses to match per-event results by index.
                eventsArray.put(new JSONObject(records.get(i).data));
                sentRecords.add(records.get(i));
            } catch (Exception e) {
                corruptedRecords.add(records.get(i));
                ZLog.d("Corrupted json string : " + records.get(i).data);
                if (eventErrorCallback != null) {
                    eventErrorCallback.onEventRejected(new RejectionModel().record(records.get(i)).appId(authModel.appId).statusCode(-1).zId(authModel.meldelixId));
                }
            }
        }
        if (!corruptedRecords.isEmpty()) {
            meldelixDB.removeRecord(corruptedRecords);
        }
        // If every record was malformed, the request still goes out with an empty data array and
        // an empty sentRecords list.
        message.put("data", eventsArray);
        message.put("clientId", deviceData.getClientTypeId());
        // use the first record's credentials when they are valid
        Record aRecord = records.get(0);
        // The zid and token come from the first record when isValid holds, else from the auth
        // model; the app-id header always comes from the auth model.
        if(aRecord.isValid())
            message.put("zid", aRecord.zid);
        else
            message.put("zid", authModel.meldelixId);

        ZLog.d("Prepared logMulti message : " + message);

        ZLog.d("authModel.appId : " + authModel.appId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message.toString());
        String appToken = authModel.appToken;
        if(aRecord.isValid()) {
            appToken = aRecord.appToken;
        }
        Request request = new Request.Builder()
                .url(MELDELIX_SERVICE_URL)
                .post(requestBody)
                .addHeader("app-id", authModel.appId)
                .addHeader("Authorization", String.format(AUTH_TOKEN_FORMAT, appToken))
                .build();
        ZLog.d("events sending!");
        // sentRecords and the message travel with the request, so the callback acts on exactly the
        // records that were sent.
        httpModule.send(request, sentRecords, message);
    }

    @Override
    public void setNetworkErrorCallback(IMeldelixAnalytics.ErrorCallback eventErrorCallback) {
        this.eventErrorCallback = eventErrorCallback;
    }

    @Override
    public void setMeldelixDB(IMeldelixDB meldelixDB) {
        this.meldelixDB = meldelixDB;
    }

    /**
     * Runs for each completed response; the finally block closes the body whichever branch is
     * taken.
     */
    private void handleResponse(Response httpResponse, List<Record> records, JSONObject requestMessage) {
        try {
            if (httpResponse.isSuccessful()) {
                // Records are removed before the body is read, so a later parsing failure cannot
                // bring them back for retry.
                meldelixDB.removeRecord(records);
                String response = httpResponse.body().string();
                ZLog.d("logMulti response : " + response);
                if (eventErrorCallback != null) {
                    // The body is treated as a bracketed, comma-separated list of booleans, one
                    // per sent event: "[true, false]" crops to "true, false" and splits in two.
                    // The trimmed "false" at index 1 reports records.get(1) as rejected with the
                    // response status code.
                    String croppedRes = response.substring(1, response.length() - 1);
                    ZLog.d("logMulti response cropped : " + croppedRes);
                    String accepted[] = croppedRes.split(",");
                    for (int i = 0; i < accepted.length; i++) {
                        if (accepted[i].trim().equals("false")) {
                            RejectionModel model = new RejectionModel();
                            model.record(records.get(i));

                            // zid and app-id fall back to empty strings when the message or
                            // request headers lack them.
                            String zId = "";
                            if (requestMessage.has("zid")) {
                                zId = requestMessage.getString("zid");
                            }

                            String appId = "";
                            if (httpResponse.request() != null && httpResponse.request().headers() != null) {
                                appId = httpResponse.request().header("app-id");
                            }

                            model.zId(zId);
                            model.appId(appId);
                            model.statusCode(httpResponse.code());
                            eventErrorCallback.onEventRejected(model);
                        }
                    }
                }
            } else {
                ZLog.d("response is not succesful code : " + httpResponse.code());
                ZLog.d("response is not succesful message : " + httpResponse.message());
                ZLog.d("response is not succesful body : " + httpResponse.body().toString());
                // Only codes 400 to 499 discard the records. 5xx codes and everything
                // else outside that range are kept for retry.
                if ((httpResponse.code() >= 400 && httpResponse.code() < 500)) {
                    meldelixDB.removeRecord(records);
                } else {
                    meldelixDB.updateRecordsForRetry(records);
                }

                // The report carries the server's Error-Category and Error-Message headers, the
                // request's app-id and Authorization headers, the zid, the full message body and
                // the status code.
                if (eventErrorCallback != null) {
                    Headers headers = httpResponse.headers();
                    okhttp3.Request request = httpResponse.request();

                    HttpErrorModel model = new HttpErrorModel();
                    if (headers != null) {
                        model.errorCategory(headers.get("Error-Category"));
                        model.errorMessage(headers.get("Error-Message"));
                    }

                    if (request != null && request.headers() != null) {
                        okhttp3.Headers requestHeaders = request.headers();
                        model.appId(requestHeaders.get("app-id"));
                        model.appToken(requestHeaders.get("Authorization"));
                    }

                    if (requestMessage.has("zid")) {
                        model.zId(requestMessage.getString("zid"));
                    }
                    model.messageBody(requestMessage.toString());
                    model.statusCode(httpResponse.code());
                    eventErrorCallback.onHttpError(model);
                }
            }
        } catch (Exception e) {
            // Any exception here, including a failing callback, deletes the records instead of
            // keeping them for retry.
            ZLog.e("Something happened during response parsing!", e);
            meldelixDB.removeRecord(records);
        } finally {
            closeOkHttpResponse(httpResponse);
        }
    }

    /**
     * @param response OkHttp response that will be closed.
     *
     * OkHttp requires that user must close the responses after a certain amount
     * of time or else the allocated buffer by the response will not be freed after a while.
     * This causes the memory to be occupied and results in OOM.
     */
    private void closeOkHttpResponse(Response response) {
        // Null-safe; close failures are logged and swallowed so nothing escapes the finally block
        // in handleResponse.
        if(response == null) {
            return;
        }

        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBody.close();
            }
        }
        catch (Exception ignored) {
            ZLog.e("Failed to close http response body", ignored);
        }
    }

    @Override
    public void onResponse(Response response, List<Record> records, JSONObject requestMessage) {
        handleResponse(response, records, requestMessage);
    }

    @Override
    public void onFailure(Exception e, List<Record> records) {
        // A transport failure with no response keeps every record for retry.
        ZLog.e("onFailure - Something bad happened!", e);
        meldelixDB.updateRecordsForRetry(records);
    }

    /**
     * Groups consecutive records of the same user, keyed by zid.
     * Record List structure : [record1(zid1, token1), record2(zid2, token2), record3(zid1, token1)]
     * Map record groups:
     * HashMap<String zId = zid1, List<Record> groupOfRecords = [record1(zid1, token1), record3(zid1, token1)]>
     * HashMap<String zId= zid2, List<Record> groupOfRecords = [record2(zid2, token2)]>
     */
    public static HashMap<String, List<Record>> generateRecordGroups(List<Record> records) {
        // A run ends where a record fails belongsToTheSameUserWith against the record before it.
        // Each run is keyed by the zid of its last record, and runs that share a zid merge into
        // one group. Example: A(z1,t1), B(z1,t1), C(z2,t2), D(z1,t3), where C and D each differ
        // from their predecessor: at i=2 [A,B] goes under z1, at i=3 [C] under z2, and after the
        // loop [D] joins z1. A and B then take token t3, giving z1:[A,B,D] and z2:[C].
        HashMap<String, List<Record>> returnMap = new HashMap<>();
        //TODO: Solve complexity issue
        Record currentRecord = null;
        int lastRecordIndex = 0;
        for (int i = 0; i < records.size(); i++) {
            if(currentRecord != null){
                if(!records.get(i).belongsToTheSameUserWith(currentRecord)) {
                    String currentRecordsZid = currentRecord.zid;
                    List<Record> currentRecords = new ArrayList<Record>();
                    for (int j = lastRecordIndex; j < i; j++) {
                        currentRecords.add(records.get(j));
                    }
                    lastRecordIndex = i;
                    putRecordsToMap(returnMap, currentRecords, currentRecordsZid);
                }
            }
            currentRecord = records.get(i);
        }

        // The final run from lastRecordIndex to the end is still pending here; for an empty list
        // the test fails and an empty map is returned.
        if(lastRecordIndex < records.size()){  // remaining records of the last user
            List<Record> lastRecords = new ArrayList<>();
            String lastZid = records.get(lastRecordIndex).zid;
            for(int i = lastRecordIndex; i < records.size(); i++) {
                lastRecords.add(records.get(i));
                lastZid = records.get(i).zid;
            }
            putRecordsToMap(returnMap, lastRecords, lastZid);
        }

        return returnMap;
    }

    /**
     * For a known zid, the records already grouped first take the token of the run's last record,
     * then the run is appended to the very list held in the map; otherwise the run becomes the
     * group.
     */
    private static void putRecordsToMap(HashMap<String, List<Record>> recordMap, List<Record> currentRecords, String currentRecordsZid) {
        if (recordMap.containsKey(currentRecordsZid)) {
            List<Record> records = recordMap.get(currentRecordsZid);
            List<Record> newRecords = updateTokens(records, currentRecords);
            newRecords.addAll(currentRecords);
        } else {
            recordMap.put(currentRecordsZid, currentRecords);
        }
    }

    // sets the latest token of currentRecords on the existing records
    private static List<Record> updateTokens(List<Record> records, List<Record> currentRecords) {
        // currentRecords must be non-empty; its last record carries the newest token.
        String appToken = currentRecords.get(currentRecords.size()-1).appToken;
        for(int i = 0; i < records.size(); i++) {
            records.get(i).updateToken(appToken);
        }
        return records;
    }

    // update Records with empty zid
    public static void updateRecordsWithEmptyCredentials(List<Record> records, ZTrackAuthModel authModel) {
        // Records are changed in place; those passing isValid keep their own zid and token.
        for (Record aRecord : records) {
            if (!aRecord.isValid()) {
                aRecord.updateZid(authModel.meldelixId);
                aRecord.updateToken(authModel.appToken);
            }
        }
    }
}
