/*
 * Downloads a partner image by URL through the image repository and hands its raw pixels to native
 * code, tagged with the position string the caller gave. On success the decode and pixel copy are
 * posted through JNIHandler, so the repository callback itself only schedules work. The bitmap is
 * decoded as ARGB_8888 and copied into a byte array of width × height × 4 bytes. A failed download
 * or a failed copy is reported to crash reporting; bytes that cannot be decoded are dropped
 * without any report.
 */
package net.renroria.OkeyPlus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;

public class DownloadPartnerImage {

    private ImageRepository imageRepository;
    private Logger logger;
    private SessionLogger sessionLogger;

    public DownloadPartnerImage(ImageRepository imageRepository, SessionLogger sessionLogger, Logger logger) {
        this.imageRepository = imageRepository;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
    }

    /**
     * partnerEntryPosString is not inspected here; it is passed unchanged to OnPartnerImageLoaded
     * so native code can place the image.
     */
    public void getImage(final String partnerEntryPosString, String url) {

        imageRepository.requestImage(url, new ImageRepository.ImageEventListener() {
            @Override
            public void onImageEventSuccess(final ImageEvent imageEvent) {
                // Decoding and the native call run where JNIHandler executes posted runnables, not
                // on the repository's callback thread.
                JNIHandler.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        byte[] data = imageEvent.getData();
                        // Null or empty data ends the work silently: no native call and no log.
                        if (data != null && data.length > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                            // Bytes that cannot be decoded are dropped without any log or crash
                            // report, so the native side never hears about this position.
                            if (bitmap == null) {
                                return;
                            }
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Four bytes per pixel matches the ARGB_8888 config requested above; a
                            // 100×50 image needs 20000 bytes.
                            int imageSizeBytes = width * height * 4;

                            try {
                                ByteBuffer pixels = ByteBuffer.allocate(imageSizeBytes);
                                bitmap.copyPixelsToBuffer(pixels);
                                OnPartnerImageLoaded(partnerEntryPosString, pixels.array(), width, height);
                                // Both log lines are written only after the native call has
                                // returned without throwing.
                                sessionLogger.append("Partner image downloaded. Pos : " + partnerEntryPosString + " and source : " + imageEvent.getSource());
                                logger.d("Partner image downloaded. Pos : " + partnerEntryPosString + " and source : " + imageEvent.getSource());
                            } catch (Exception e) {
                                sessionLogger.append("Partner image can not download. Cause : " + e.toString());
                                logger.d("Partner image can not download. Cause : " + e.toString());
                                OkeyPlusActivity.getInstance().getCrashlytics().logException(e);
                            }
                        }
                    }
                });
            }

            @Override
            public void onImageEventFail(String errorMessage) {
                // Only the crash report is made here; native code is not told that this position
                // failed.
                OkeyPlusActivity.getInstance().getCrashlytics().logException(new Exception(errorMessage));
            }
        });
    }

    /**
     * Implemented in native code; pixels holds width × height × 4 bytes, copied row by row from
     * the bitmap.
     */
    private static native void OnPartnerImageLoaded(String pos, byte[] pixels, int width, int height);


}
