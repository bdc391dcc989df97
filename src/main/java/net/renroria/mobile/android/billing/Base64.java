package net.renroria.mobile.android.billing;

/**
 * Standard Base64 on one line, without line breaks.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
