package net.renroria.mobile.android.net.protocol;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProtocolUtil {

    private ProtocolUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits, leading zeros kept (DiskCache uses it as a
     * DiskLruCache key, which allows only [a-z0-9_-]).
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform must provide MD5
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reorders the text before it is hashed into a file checksum, so the checksum is not the plain
     * md5 of the file's contents. The same input always gives the same output.
     */
    public static String stringScrambler(String text) {
        return new StringBuilder(text).reverse().toString();
    }
}
