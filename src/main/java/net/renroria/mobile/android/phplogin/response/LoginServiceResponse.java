/*
 * Holds the result of a login call in one shape for three sources: a parsed server JSON body, a
 * non-200 HTTP status, or a client-side exception. isSuccess depends only on errorCode being 0, so
 * an HTTP failure or a client error can never count as success.
 */
package net.renroria.mobile.android.phplogin.response;

import org.json.JSONObject;

public class LoginServiceResponse {
  public static final int ERROR_CODE_SUCCESS = 0;
  public static final int ERROR_CODE_FACEBOOK_ERROR = 4;
  /**
   * Negative, so it cannot be mistaken for an HTTP status code stored by
   * buildHttpFailureLoginResponse.
   */
  public static final int ERROR_CODE_CLIENT_ERROR = -99;
  private int errorCode;
  private String status;
  private String hash;
  private String errorDescription;
  private long welcomeBackBonus;

  public final static LoginServiceResponse build(String jsonResponse) {
    try {
      LoginServiceResponse loginResponse = new LoginServiceResponse();

      JSONObject resultJson = new JSONObject(jsonResponse);
      // error_code is required: if it is missing or not an int, getInt throws and the catch
      // returns a client-error response. The other fields are optional and stay null when absent.
      loginResponse.errorCode = resultJson.getInt("error_code");
      if (resultJson.has("hash")) {
        loginResponse.hash = resultJson.getString("hash");
      }
      if (resultJson.has("status")) {
        loginResponse.status = resultJson.getString("status");
      }
      if (resultJson.has("error_description")) {
        loginResponse.errorDescription = resultJson.getString("error_description");
      }
      // A missing welcome_bonus yields 0 instead of an exception.
      loginResponse.welcomeBackBonus = resultJson.optLong("welcome_bonus", 0);
      return loginResponse;
    } catch (Exception e) {
      return buildClientErrorResponse(e);
    }
  }

  public final static LoginServiceResponse buildHttpFailureLoginResponse(int httpStatusCode) {
    LoginServiceResponse loginResult = new LoginServiceResponse();
    loginResult.status = "error";
    // The HTTP status becomes the error code, e.g. 503 gives errorCode 503 and isSuccess false;
    // hash and errorDescription stay null.
    loginResult.errorCode = httpStatusCode;
    return loginResult;
  }

  public final static LoginServiceResponse buildClientErrorResponse(Throwable t) {
    LoginServiceResponse loginResult = new LoginServiceResponse();
    loginResult.status = "error";
    loginResult.errorCode = ERROR_CODE_CLIENT_ERROR;
    // The description is the exception message, which can be null.
    loginResult.errorDescription = t.getMessage();
    return loginResult;
  }

  public boolean isSuccess() {
    return errorCode == ERROR_CODE_SUCCESS;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getStatus() {
    return status;
  }

  public String getHash() {
    return hash;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public long getWelcomeBackBonus() {
    return welcomeBackBonus;
  }

  @Override
  public String toString() {
    return "LoginServiceResponse[" +
        "errorCode=" + errorCode +
        ", status='" + status + '\'' +
        ", hash='" + hash + '\'' +
        ", errorDescription='" + errorDescription + '\'' +
        ", welcome_bonus='" + welcomeBackBonus + '\'' +
        ']';
  }
}
