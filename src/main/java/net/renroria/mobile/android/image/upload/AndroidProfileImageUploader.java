/*
 * Uploads an image to a URL as one form field of an HTTP POST. The image bytes are read from a
 * stream and sent as Base64 text next to any extra form fields. The injected HttpRequestInterface
 * sends the request, and its callback becomes a single onSuccess or onFailure on the caller's
 * UploadListener.
 */
package net.renroria.mobile.android.image.upload;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.billing.Base64;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.IOUtils;

public class AndroidProfileImageUploader implements ProfileImageUploaderInterface {
    private final HttpRequestInterface httpInterface;

    public AndroidProfileImageUploader(final HttpRequestInterface httpInterface) {
        this.httpInterface = httpInterface;
    }

    @Override
    public void uploadWithPost(final String url, final InputStream imageFileInputStream, final String imagePostKey, final Map<String, String> postParams, final UploadListener listener) {
        // A null stream or URL fails at once, before any request is made. The listener is called
        // here without a check, so it must be non-null.
        if (imageFileInputStream == null || url == null) {
            listener.onFailure("Image file or url is null");
            return;
        }

        try {
            // The stream is read to its end; the bytes are then sent
            // as one Base64 string.
            final byte[] data = IOUtils.readFully(imageFileInputStream);
            final String dataEncodedInBase64 = Base64.encode(data);
            // The image entry goes in first, so an entry in postParams with the same key as
            // imagePostKey overwrites it. For example, postParams {"photo": "x"} with imagePostKey
            // "photo" sends "x" in place of the image.
            final HashMap<String, String> imagePostParams = new HashMap<>();
            imagePostParams.put(imagePostKey, dataEncodedInBase64);
            if (postParams != null) {
                imagePostParams.putAll(postParams);
            }
            final HttpPostRequest postRequest = new HttpPostRequest.HttpPostRequestBuilder(url, imagePostParams).build();
            httpInterface.post(postRequest, new HttpRequestInterface.HttpRequestListener() {
                @Override
                public void onHttpResponse(final HttpRequest content, final int statusCode, final String response) {
                    // Only status 200 counts as success. Any other code, such as 201 or 204, is
                    // reported as a failure that carries the code.
                    if (statusCode != 200) {
                        listener.onFailure("Unexpected status code: " + statusCode);
                    } else if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onHttpFailure(final HttpRequest originalRequest, final Throwable error) {
                    if (listener != null) {
                        listener.onFailure(error.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions from reading, encoding, building or sending the request go to the
            // listener as failures instead of being thrown.
            listener.onFailure(e.getLocalizedMessage());
        }
    }
}
