/*
 * Implements the screenshot contract without capturing anything. Every operation does nothing and
 * returns an empty or null result, and uploadScreenshots still calls a non-null listener with an
 * empty list, so callers waiting on it carry on.
 */
package net.renroria.mobile.android.screenshot;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DesktopScreenshot implements ScreenshotInterface {

    @Override
    public void takeScreenshot() {
        //no-op
    }

    @Override
    public byte[] getScreenshotAsByteArray() {
        // An empty array, whereas AndroidScreenshot returns null when a capture fails.
        return new byte[0];
    }

    @Override
    public File getScreenshotAsFile() {
        return null;
    }

    @Override
    public List<String> saveScreenShots() {
        // Collections.EMPTY_LIST is a shared immutable list, so callers cannot add to it.
        return Collections.EMPTY_LIST;
    }

    @Override
    public void uploadScreenshots(String url, String parameterName, Map<String, String> parameters, ScreenshotListener listener) {
        if (listener != null) {
            listener.onScreenshotUploaded(Collections.EMPTY_LIST);
        }
    }

    @Override
    public void uploadScreenshotFile(String url, String file, String fileParameterName, Map<String, String> requestParameters, ScreenshotListener listener) {
        //no-op
    }

    @Override
    public void uploadScreenshotFile(String url, File file, String fileParameterName, Map<String, String> requestParameters, ScreenshotListener listener) {
        //no-op
    }

    @Override
    public void setExtension(String ext) {
        //no-op
    }

    @Override
    public void disposeAsFile(String file) {
        //no-op
    }

    @Override
    public void dispose() {
        //no-op
    }
}
