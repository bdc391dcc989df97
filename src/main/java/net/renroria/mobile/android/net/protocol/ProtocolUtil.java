package net.renroria.mobile.android.net.protocol;

import net.renroria.mobile.android.util.TextUtils;

public class ProtocolUtil {

    private ProtocolUtil() {
    }

    /**
     * MD5 as 32 lowercase hex digits, leading zeros kept (DiskCache uses it as a DiskLruCache key,
     * which allows only [a-z0-9_-]).
     */
    public static String md5(String text) {
        return TextUtils.md5Hex(text);
    }

    /**
     * Reorders the text before it is hashed into a file checksum, so the checksum is not the plain
     * md5 of the file's contents. The same input always gives the same output.
     */
    public static String stringScrambler(String text) {
        return new StringBuilder(text).reverse().toString();
    }
}
