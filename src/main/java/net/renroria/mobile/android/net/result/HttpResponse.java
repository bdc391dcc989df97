/*
 * Carries the outcome of one HTTP exchange: a status code and body text on success, or the
 * Throwable on failure. The two factory methods each set only the fields of their own case.
 */
package net.renroria.mobile.android.net.result;

public class HttpResponse {

    private int statusCode;
    private String result;
    private Throwable throwable;

    public static HttpResponse success(int statusCode, String result) {
        HttpResponse response = new HttpResponse();
        response.statusCode = statusCode;
        response.result = result;
        return response;
    }

    public static HttpResponse fail(Throwable throwable) {
        HttpResponse response = new HttpResponse();
        response.throwable = throwable;
        return response;
    }

    /**
     * Only the throwable decides the result: success(500, body) still reports true, while fail(e)
     * leaves statusCode at 0 and result null.
     */
    public boolean isSuccess() {
        return throwable == null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "statusCode=" + statusCode +
                ", result='" + result + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
