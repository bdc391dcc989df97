/*
 * Declares the screen capture contract shared by AndroidScreenshot and DesktopScreenshot: capture
 * into memory, as bytes or as a file; save queued captures; and upload them, reporting the
 * uploaded names through ScreenshotListener.
 */
package net.renroria.mobile.android.screenshot;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ScreenshotInterface {

    /**
     * Target width handed to ScreenshotUtils when AndroidScreenshot scales a capture.
     */
    public static final int DEFAULT_WIDTH = 800;

    void takeScreenshot();

    byte[] getScreenshotAsByteArray();

    File getScreenshotAsFile();

    List<String> saveScreenShots();

    void uploadScreenshots(String url, String parameterName, Map<String, String> parameters, ScreenshotListener listener);

    void uploadScreenshotFile(String url, String file, String fileParameterName, Map<String, String> requestParameters, ScreenshotListener listener);

    void uploadScreenshotFile(String url, File file, String fileParameterName, Map<String, String> requestParameters, ScreenshotListener listener);

    void setExtension(String ext);

    void disposeAsFile(String file);

    void dispose();

    interface ScreenshotListener {

        /**
         * Receives the names of files whose upload succeeded; AndroidScreenshot may pass an empty
         * list.
         */
        void onScreenshotUploaded(List<String> savedFiles);
    }
}
