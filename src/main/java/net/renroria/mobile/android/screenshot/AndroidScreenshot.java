/*
 * Reads the OpenGL frame behind a game view and turns it into a scaled bitmap. The bitmap is then
 * returned as compressed bytes, written to external storage, or uploaded over HTTP. takeScreenshot
 * queues bitmaps in memory, saveScreenShots writes and drains that queue, and uploadScreenshots
 * saves first and then uploads whatever was written. initialize must be given the view before any
 * capture, because every capture reads the view's size, and captures must run where the GL context
 * is current for glReadPixels to see the frame.
 */
package net.renroria.mobile.android.screenshot;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLException;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.util.ImageUtils;
import net.renroria.mobile.android.util.ScreenshotUtils;

public class AndroidScreenshot implements ScreenshotInterface {

    /**
     * Byte-array captures always compress at 100, while saved files start at 10 and follow
     * setQuality afterwards.
     */
    private static final int LOSSLESS_COMPRESS_RATIO = Quality.HIGHEST.getValue();
    private static final int DEFAULT_COMPRESS_RATIO = Quality.LOWEST.getValue();

    private Logger log;
    private HttpRequestInterface httpInterface;
    private Files fileModule;

    /**
     * Appended to a millisecond timestamp to name saved files; uploads declare image/png whatever
     * this holds.
     */
    private String extension = ".png";
    private int qualityValue;
    /**
     * Pending captures from takeScreenshot, held until saveScreenShots removes them or dispose
     * clears them.
     */
    private List<Bitmap> screenshots = new ArrayList<Bitmap>();
    private View gameView;

    @Inject
    public AndroidScreenshot(Logger log, HttpRequestInterface httpInterface, Files fileModule) {
        super();
        this.log = log;
        this.httpInterface = httpInterface;
        this.fileModule = fileModule;

        this.qualityValue = DEFAULT_COMPRESS_RATIO;
    }

    public void initialize(View gameView) {
        this.gameView = gameView;
    }

    public void setQuality(Quality quality) {
        qualityValue = quality.getValue();
    }

    @Override
    public void takeScreenshot() {
        log.d("Take Screenshot");
        try {
            Bitmap screenBitmap;

            // A failed glReadPixels is caught in getScreenshot and becomes null, which
            // scaleScreenshot passes on, so a failed read adds nothing to the queue.
            screenBitmap = scaleScreenshot(getScreenshot());
            if (screenBitmap != null) {
                screenshots.add(screenBitmap);
            }
        } catch (GLException e) {
            log.e("Exception occured while gettinf screenshot!", e);
        }
    }

    private ByteBuffer getScreenshot() {
        log.d("getScreenshot");
        int screenHeight = gameView.getHeight();
        int screenWidth = gameView.getWidth();
        log.d("screen width : " + screenWidth);
        log.d("screen height : " + screenHeight);

        // Four bytes per RGBA pixel, so a 1280x720 view needs 3,686,400 bytes.
        int byteSize = screenHeight * screenWidth * 4;

        ByteBuffer bb = ByteBuffer.allocateDirect(byteSize);
        log.d("buffer allocated");

        try {

            GLES10.glReadPixels(0, 0, screenWidth, screenHeight, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, bb);
            log.d("pixels loaded into buffer");

            // GL rows start at the bottom, so copy them in reverse order
            byte[] pixelsBuffer = new byte[byteSize];
            int bufferIndex = 0;
            // Starts one past the last byte and steps back one row per pass. For a view 3 pixels
            // wide and 2 rows high, the reads start at offsets 12 and then 0, which puts the top
            // screen row first.
            int incrementalBufferIndex = screenHeight * screenWidth * 4;
            for (int row = 0; row < screenHeight; row++) {
                incrementalBufferIndex -= screenWidth * 4;
                bb.position(incrementalBufferIndex);
                bb.get(pixelsBuffer, bufferIndex, screenWidth * 4);
                bufferIndex += screenWidth * 4;
            }

            // The reordered rows overwrite the buffer, and flip resets the position to 0 so
            // copyPixelsFromBuffer reads from the start.
            bb.clear();
            bb.put(pixelsBuffer);
            bb.flip();
            return bb;
        } catch (GLException e) {
            log.e("Exception occured while getting screenshot!", e);
            return null;
        }
    }

    private Bitmap scaleScreenshot(ByteBuffer bb) {
        if (bb != null) {
            // Both target dimensions come from ScreenshotUtils, using the view size and
            // DEFAULT_WIDTH (800).
            int scaledWidth = ScreenshotUtils.getScreenshotWidth(gameView.getWidth(), gameView.getHeight(), DEFAULT_WIDTH);
            int scaledHeight = ScreenshotUtils.getScreenshotHeight(gameView.getWidth(), gameView.getHeight(), DEFAULT_WIDTH);

            log.d("decoding byte array into bitmap!");
            // ARGB_8888 also takes four bytes per pixel, and the view size is read again here, so
            // it has to match the size used for the read. The full-size bitmap is then resized
            // without filtering.
            Bitmap bitmap = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(bb);
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        } else {
            return null;
        }
    }

    @Override
    public byte[] getScreenshotAsByteArray() {
        log.d("Take Screenshot");
        try {
            Bitmap screenBitmap;
            screenBitmap = scaleScreenshot(getScreenshot());
            if (screenBitmap != null) {
                // Uses the fixed top quality rather than qualityValue and bypasses the capture
                // queue; null is returned when the read failed.
                return ImageUtils.compressAsByteArray(screenBitmap, LOSSLESS_COMPRESS_RATIO);
            }
        } catch (GLException e) {
            log.e("Exception occured while gettinf screenshot!", e);
        }

        return null;
    }

    @Override
    public List<String> saveScreenShots() {
        String filename;
        List<String> savedFiles = new ArrayList<String>();
        // The explicit iterator lets each bitmap be removed as it is handled, so the queue ends up
        // empty even when a save throws and that bitmap is dropped.
        Iterator<Bitmap> iter = screenshots.iterator();
        while (iter.hasNext()) {
            Bitmap bmp = iter.next();
            try {
                // Names come from the current millisecond, so two bitmaps saved within the same
                // millisecond get the same name.
                filename = String.valueOf(System.currentTimeMillis()) + extension;
                log.d("Saving Screenshot : " + filename);
                byte[] buffer = ImageUtils.compressAsByteArray(bmp, qualityValue);
                fileModule.external(filename).writeBytes(buffer, false);
                savedFiles.add(filename);
            } catch (Exception e) {
                log.e("Could not save screenshot ", e);
            }
            iter.remove();
        }
        return savedFiles;
    }

    @Override
    public void uploadScreenshots(String url, String parameterName, Map<String, String> parameters, final ScreenshotListener listener) {
        // Saving drains the queue first. Each upload call then returns a boolean that decides
        // whether the file is reported and deleted. Files that fail stay on external storage, and
        // the listener is called with only the successful names, even when that list is empty.
        List<String> savedFiles = saveScreenShots();
        final List<String> successFiles = new ArrayList<String>();
        for (final String file : savedFiles) {
            final FileHandle fileHandle = fileModule.external(file);
            HttpUploadFileRequest request = new HttpUploadFileRequest.HttpUploadRequestBuilder(url, parameters)
                    .file(fileHandle.file())
                    .fileParameterName(parameterName)
                    .fileType("image/png")
                    .build();
            if (httpInterface.upload(request)) {
                log.d("Screenshot uploaded : " + file);
                successFiles.add(file);
                fileHandle.delete();
            }
        }

        if (listener != null) {
            listener.onScreenshotUploaded(successFiles);
        }
    }

    @Override
    public void uploadScreenshotFile(String url, final String filename, String fileParameterName, Map<String, String> requestParameters, final ScreenshotListener listener) {
        final List<String> successFiles = new ArrayList<String>();
        final FileHandle fileHandle = fileModule.external(filename);

        HttpUploadFileRequest request = new HttpUploadFileRequest.HttpUploadRequestBuilder(url, requestParameters)
                .file(fileHandle.file())
                .fileParameterName(fileParameterName)
                .fileType("image/png")
                .build();

        // The outcome arrives through this callback. On success it records the name, deletes the
        // local file and notifies the listener with a one-element list. On failure nothing is
        // reported and the file is kept.
        httpInterface.upload(request, new HttpRequestInterface.UploadFileListener() {
            @Override
            public void onUploadSuccess() {
                successFiles.add(filename);
                fileHandle.delete();
                if (listener != null) {
                    listener.onScreenshotUploaded(successFiles);
                }
            }

            @Override
            public void onUploadFailure(int i, String s) {
            }
        });
    }

    @Override
    public void uploadScreenshotFile(String url, final File file, String fileParameterName, Map<String, String> requestParameters, final ScreenshotListener listener) {
        final List<String> successFiles = new ArrayList<String>();

        HttpUploadFileRequest request = new HttpUploadFileRequest.HttpUploadRequestBuilder(url, requestParameters)
                .file(file)
                .fileParameterName(fileParameterName)
                .fileType("image/png")
                .build();

        // Same flow for a caller-supplied File, except the file is not deleted after upload and
        // the listener receives only its bare name.
        httpInterface.upload(request, new HttpRequestInterface.UploadFileListener() {
            @Override
            public void onUploadSuccess() {
                successFiles.add(file.getName());
                if (listener != null) {
                    listener.onScreenshotUploaded(successFiles);
                }
            }

            @Override
            public void onUploadFailure(int i, String s) {
                //no-op
            }
        });
    }

    @Override
    public void setExtension(String ext) {
        this.extension = ext;
    }

    @Override
    public File getScreenshotAsFile() {
        // Compresses with qualityValue, unlike getScreenshotAsByteArray, and returns null when the
        // GL read fails.
        Bitmap scaledScreenshot = scaleScreenshot(getScreenshot());
        if (scaledScreenshot == null) {
            return null;
        }
        byte[] byteArray = ImageUtils.compressAsByteArray(scaledScreenshot, qualityValue);
        String name = System.currentTimeMillis() + extension;
        FileHandle externalFileHandle = fileModule.external(name);
        externalFileHandle.writeBytes(byteArray, false);
        return externalFileHandle.file();
    }

    @Override
    public void disposeAsFile(String file) {
        // Resolves the name against external storage the same way saveScreenShots and
        // getScreenshotAsFile created it.
        fileModule.external(file).file().delete();
    }

    @Override
    public void dispose() {
        log.d("Dispose Screenshots");
        // Only releases queued bitmaps from the list; files already saved remain on disk.
        screenshots.clear();
    }

    public Files getFileModule() {
        return fileModule;
    }

    /**
     * Each value is handed to ImageUtils.compressAsByteArray as the compression quality, from 10
     * up to 100.
     */
    public enum Quality {

        LOWEST(10), LOW(25), MEDIUM(50), HIGH(75), HIGHEST(100);

        private final int value;

        private Quality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
