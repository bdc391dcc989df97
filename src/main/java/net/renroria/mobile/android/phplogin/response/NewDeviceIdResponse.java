/*
 * Result of a device-id replacement call, built from a parsed JSON body, an HTTP failure, a client
 * exception, or as a synthetic success. LoginServiceHelper stores its replaced flag only when
 * isSuccess is true.
 */
package net.renroria.mobile.android.phplogin.response;

import org.json.JSONObject;

public class NewDeviceIdResponse {
    private boolean success;
    private int errorCode;
    /**
     * Defaults to empty, so success results return "" rather than null; buildClientErrorResponse
     * may overwrite it with a null exception message.
     */
    private String errorDescription = "";


    public final static NewDeviceIdResponse buildSuccessResult() {
        NewDeviceIdResponse result = new NewDeviceIdResponse();
        result.success = true;
        return result;
    }

    public static final NewDeviceIdResponse build(String jsonResponse) {
        try {
            NewDeviceIdResponse response = new NewDeviceIdResponse();
            JSONObject resultJson = new JSONObject(jsonResponse);
            // A body without a success field leaves it false, so a 200 response lacking the field
            // counts as failure.
            if (resultJson.has("success")) {
                response.success = resultJson.getBoolean("success");
            }
            return response;
        } catch (Exception e) {
            return buildClientErrorResponse(e);
        }
    }

    public final static NewDeviceIdResponse buildHttpFailureResponse(int httpStatusCode) {
        NewDeviceIdResponse result = new NewDeviceIdResponse();
        result.success = false;
        result.errorCode = httpStatusCode;
        result.errorDescription = "Http error : " + httpStatusCode;
        return result;
    }

    public final static NewDeviceIdResponse buildClientErrorResponse(Throwable t) {
        NewDeviceIdResponse result = new NewDeviceIdResponse();
        // errorCode stays 0 here, which does not mean success; only isSuccess decides the outcome.
        result.success = false;
        result.errorDescription = t.getMessage();
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public boolean isSuccess() {
        return success;
    }
}
