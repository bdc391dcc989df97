/*
 * Sends a player complaint to the report URL as an HTTP POST and reports the outcome to native
 * code through a boolean callback. sendComplaintMessage builds the request from the complaint
 * fields, a millisecond timestamp and an MD5 hash of sender id, key and that timestamp, then posts
 * it through the activity's HTTP client. A response body of exactly "1" counts as success. Any
 * other body, or a transport failure, reports false.
 */
package net.renroria.OkeyPlus;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

public class OkeyPlusComplaint {

    /**
     * Mixed into the hash between the sender's id and the timestamp.
     */
    private static final String HASH_KEY = "HASH_KEY_PLACEHOLDER";
    private static final String TAG = "OkeyPlusAComplaint";
    private static final String RESULT_ERR1 = "ERR1";
    private static final String RESULT_ERR2 = "ERR2";
    private static final String RESULT_SUCCESS = "1";

    public static void sendComplaintMessage(String myUserId, String userId,
                                        String categoryId, String messageTxt, String chatStr) {

        Log.d(TAG, "entered SendComplaintMessage");

        // This one reading goes out both as the t parameter and inside the hash, so the two always
        // carry the same value.
        long timestamp = System.currentTimeMillis();
        String timestampString = String.valueOf(timestamp);

        HttpPostRequest httpRequest = (HttpPostRequest) new HttpPostRequest.HttpPostRequestBuilder(ConnectionManager.reportUrl())
                .addParameter("myUserId", myUserId)
                .addParameter("userId", userId)
                .addParameter("categoryId", categoryId)
                .addParameter("messageTxt", messageTxt)
                .addParameter("chatStr", chatStr)
                .addParameter("t", timestampString)
                .addParameter("hash", generateHash(timestamp, myUserId))
                .enableSessionLogging()
                .enableLogging()
                .build();

        OkeyPlusActivity.getInstance().http.post(httpRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, final String response) {
                // A response is handed to the JNI handler's queue before the callback runs, while
                // the failure path below calls the callback directly without posting.
                JNIHandler.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = false;
                        if (response.equals(RESULT_SUCCESS)) {
                            success = true;
                        } else if (!response.isEmpty() && !response.equals(RESULT_ERR1) && response.equals(RESULT_ERR2)) {
                        }
                        JNILib.sendComplaintMessageCallback(success);
                    }
                });
            }
            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable throwable) {
                JNILib.sendComplaintMessageCallback(false);
            }
        });
    }

    private static String generateHash(long timeStamp, String userId) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(new String(userId + HASH_KEY + timeStamp).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 16 digest bytes are read as a positive BigInteger and printed in hex, so leading
        // zero bytes are dropped and the string can be shorter than 32 characters.
        byte[] bytes = md.digest();
        BigInteger bi = new BigInteger(1, bytes);
        return bi.toString(16);
    }
}
