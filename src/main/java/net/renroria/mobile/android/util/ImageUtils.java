/*
 * Shrinks images by re-encoding them as JPEG: path and byte inputs are decoded to a Bitmap,
 * compressed at quality 10 by default, and then returned either as JPEG bytes or decoded back into
 * a Bitmap.
 */
package net.renroria.mobile.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    private static final int DEFAULT_COMPRESS_RATIO = 10;

    /**
     * Returns null for a null path or for a file BitmapFactory cannot decode.
     */
    public static Bitmap compress(String imagePath) {
        if (imagePath == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }

        return compress(bitmap, DEFAULT_COMPRESS_RATIO);
    }

    public static Bitmap compress(byte[] image) {
        if (image == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return null;
        }

        return compress(bitmap, DEFAULT_COMPRESS_RATIO);
    }

    /**
     * Returns null when the bytes do not decode to an image.
     */
    public static byte[] compressAsByteArray(byte[] image, int quality) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? null : compressAsByteArray(bitmap, quality);
    }

    public static byte[] compressAsByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * Round-trips through JPEG bytes so the returned Bitmap carries the lossy quality loss;
     * quality runs from 0 to 100.
     */
    private static Bitmap compress(Bitmap image, int quality) {
        byte[] compressed = compressAsByteArray(image, quality);
        return BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
    }
}
