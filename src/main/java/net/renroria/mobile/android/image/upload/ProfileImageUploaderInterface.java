/*
 * Contract for sending an image stream and extra form fields to a URL by POST, with the outcome
 * reported to an UploadListener.
 */
package net.renroria.mobile.android.image.upload;

import java.io.InputStream;
import java.util.Map;

public interface ProfileImageUploaderInterface {
    void uploadWithPost(final String url, final InputStream imageFileInputStream, final String imagePostKey, final Map<String, String> postParams, final UploadListener listener);
}
