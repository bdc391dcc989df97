/*
 * Accepts upload requests and ignores them. No request is sent and the listener is never called,
 * so a caller waiting on it gets no result.
 */
package net.renroria.mobile.android.image.upload;

import java.io.InputStream;
import java.util.Map;

public class DesktopProfileImageUploader implements ProfileImageUploaderInterface {
    @Override
    public void uploadWithPost(final String url, final InputStream imageFileInputStream, final String imagePostKey, final Map<String, String> postParams, final UploadListener listener) {
        // do nothing
    }
}
