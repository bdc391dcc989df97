package net.renroria.mobile.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * Downloads image bytes, decodes them into a Bitmap and re-encodes them as PNG, so callers get PNG
 * bytes whatever format was served.
 */
public class AndroidImageDownload implements ImageDownloadInterface {

    private ApplicationBuildInterface buildInterface;
    private Logger log;
    private HttpRequestInterface httpInterface;

    public AndroidImageDownload(HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface, Logger log) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.httpInterface = httpInterface;
    }

    @Override
    public byte[] download(String url) throws Exception {
        byte[] bytes = httpInterface.download(url);
        if (bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            byte[] result = bitmapToByteArray(bitmap);
            // Recycling is safe only here, after compress has already copied the pixels into the
            // result array.
            clearNativeBitmapData(bitmap);
            return result;
        }
        return null;
    }

    /**
     * Clears the native bitmap memory used for decoding.
     * "bitmap.recycle()" is only invoked before {@link android.os.Build.VERSION_CODES#HONEYCOMB}
     *
     * @param bitmap -  bitmap object to clear.
     */
    private void clearNativeBitmapData(Bitmap bitmap) {
        if (buildInterface.getSdkInt() < Build.VERSION_CODES.HONEYCOMB) {
            bitmap.recycle();
        }
    }

    /**
     * @param bitmap Bitmap to convert
     * @return byte array which is the converted bitmap
     */
    private byte[] bitmapToByteArray(Bitmap bitmap) {
        // Initial buffer guess of two bytes per pixel, e.g. 100x50 pixels gives 10000 bytes.
        int capacity = bitmap.getWidth() * bitmap.getHeight() * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(capacity);
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out)) {
            return out.toByteArray();
        }
        // The buffer grows on its own, so a failed compress is not retried.
        return null;
    }
}
