/*
 * Reads an input stream to its end into one byte array, copying through a fixed buffer.
 */
package net.renroria.mobile.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            // Only the first count bytes of buffer hold new data, so only that slice is written.
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
