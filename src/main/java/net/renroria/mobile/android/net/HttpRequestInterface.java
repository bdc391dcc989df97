/*
 * Declares the HTTP operations, most reporting asynchronously to a listener, with blocking
 * variants for GET, upload and download that return their result directly. The constants supply
 * the default timeouts and the status values that listeners receive.
 */
package net.renroria.mobile.android.net;

import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.net.result.HttpResponse;

public interface HttpRequestInterface {

	int HTTP_SUCCESS = 200;
	/**
	 * Status code passed to upload and download listeners when no HTTP response exists, as on a
	 * connection failure, so it cannot clash with a real code.
	 */
	int HTTP_ERROR = -1;
	/**
	 * Both timeouts are in milliseconds: 10 * 1000 gives 10 seconds.
	 */
	long READ_TIMEOUT = 10 * 1000;
	long CONNECTION_TIMEOUT = 10 * 1000;

	/**
	 * Receives every completed exchange through onHttpResponse, whatever its status code, and only
	 * transport errors through onHttpFailure.
	 */
	public static interface HttpRequestListener {
		public void onHttpResponse(final HttpRequest request, final int statusCode, final String responseText);		
		public void onHttpFailure(final HttpRequest request, final Throwable ex);
	}

    public static interface UploadFileListener {
        public void onUploadSuccess();
        public void onUploadFailure(final int statusCode, final String responseText);
    }

    public static interface DownloadFileListener {
        public void  onDownloadSuccess(final byte[] responseBytes);
        public void  onDownloadFailure(final int httpCode, final String responseText);
    }
	public void post(final HttpPostRequest httpPostRequest, final HttpRequestListener http2RequestListener);	
	public void post(final HttpPostRequest httpPostRequest);	

	public void get(final HttpGetRequest httpGetRequest, final HttpRequestListener http2RequestListener);
	public void get(final HttpGetRequest httpGetRequest);

    public void send(final HttpRequest httpRequest, final HttpRequestListener http2RequestListener);

    public HttpResponse getNow(final HttpGetRequest httpGetRequest);

	public void upload(final HttpUploadFileRequest uploadRequest, final UploadFileListener listener);

    public boolean upload(final HttpUploadFileRequest uploadRequest);

    public void postWithMultipart(final HttpUploadFileRequest uploadRequest, final UploadFileListener listener);

    public void addMandatoryHeader(final String key, final String value);

    public void download(final String url, final DownloadFileListener listener);

    public byte[] download(final String url);
}
