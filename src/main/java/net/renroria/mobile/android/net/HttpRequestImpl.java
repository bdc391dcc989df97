/*
 * Sends HTTP requests through one OkHttpClient that is configured with timeouts, a caller-supplied
 * executor and HTTP/1.1 only. Each GET, POST or upload request is turned into an OkHttp Request by
 * a prepare or create step. That step first lets HttpRequestHelper add its mandatory parameters
 * and headers, then adds the request's own headers; downloads use only the URL. The call is then
 * either enqueued, with results reported to a listener from the dispatcher's threads, or executed
 * on the calling thread with the result returned. Response bodies are read to text or bytes, or
 * closed, before listeners are told, and text responses pass through logRequest according to each
 * request's logging flags.
 */
package net.renroria.mobile.android.net;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.net.result.HttpResponse;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

public class HttpRequestImpl implements HttpRequestInterface {

	/**
	 * Prepended to every response text that logRequest writes, whether to the debug log or to
	 * either session log.
	 */
	private static final String LOG_PREFIX = "HTTP RESP: ";
	private OkHttpClient httpClient; 
	private HttpRequestHelper httpRequestHelper;
	private Logger logger;
	private SessionLogger sessionLogger;

	/**
	 * No-op listener used by the single-argument post and get, which makes those calls
	 * fire-and-forget; the response is still read and logged in sendHttpRequest.
	 */
	private static final HttpRequestListener DUMMY_HTTP_LISTENER = new HttpRequestListener() {
		@Override
		public void onHttpFailure(final HttpRequest request, final Throwable ex) { }

		@Override
		public void onHttpResponse(final HttpRequest request, final int statusCode, final String responseText) { }
	};
	
	/**
	 * Default constructor with connection and read timeout.
	 */
	public HttpRequestImpl(final SessionLogger sessionLogger, final Logger industrialLogger, 
							final HttpRequestHelper requestHelper, final TaskExecutorInterface executorService) {
		// Both timeouts default to the interface constants, 10 * 1000 ms each, that is 10 seconds.
		this(sessionLogger, industrialLogger, requestHelper, executorService, CONNECTION_TIMEOUT, READ_TIMEOUT);
	}
	
	/**
	 * Extended constructor with parameters presented to overwrite default one.
	 */
	public HttpRequestImpl(final SessionLogger sessionLogger, final Logger industrialLogger, final HttpRequestHelper requestHelper, 
							final TaskExecutorInterface executorService, final long connectionTimeout, final long readTimeout) {
		this.sessionLogger = sessionLogger;
		this.logger = industrialLogger;
		this.httpRequestHelper = requestHelper;
		this.initializeOkHttpClient(executorService, connectionTimeout, readTimeout);
	}

	private void initializeOkHttpClient(final TaskExecutorInterface executorService, final long connectionTimeout, final long readTimeout) {
		this.httpClient = new OkHttpClient();
		// Timeouts are taken as milliseconds, so a value of 10000 means 10 seconds.
		this.httpClient.setConnectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
		this.httpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
		// Asynchronous calls run on the executor service obtained from the supplied task executor,
		// so listener callbacks arrive on its threads rather than on the caller's.
		this.httpClient.setDispatcher(new Dispatcher(executorService.getExecutorService()));
		// Restricting the protocol list to HTTP/1.1 keeps the client from negotiating HTTP/2 or
		// SPDY with servers.
		this.httpClient.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
	}

	/**
	 * Returns null for an empty map, which prepareUploadRequest uses to leave out the form part;
	 * otherwise each entry becomes a URL-form-encoded field, in the map's iteration order.
	 */
	private final static RequestBody createEncodedBody(final Map<String, String> parameterMap) {
		if (parameterMap.isEmpty()) {
			return null;
		}
		
		final FormEncodingBuilder formBuilder = new FormEncodingBuilder();
		for (final String key : parameterMap.keySet()) {				
			formBuilder.add(key, parameterMap.get(key));     
		}
		return formBuilder.build();
	}
	
	/**
	 * Runs after the mandatory headers have been added; addHeader appends rather than replacing,
	 * so a name already set on the builder gets a second value.
	 */
	private final static void addHeaderParameters(final HttpRequest httpRequest, final Request.Builder requestBuilder) {
		for (final String key : httpRequest.getHeaders().keySet()) {
			requestBuilder.addHeader(key, httpRequest.getHeaders().get(key));
		}
	}

	@Override
	public void post(final HttpPostRequest httpPostRequest, final HttpRequestListener http2RequestListener) {
		// The body is built before the builder, so the helper's mandatory parameters are in place
		// when the content is read.
		final RequestBody requestBody = createPostBody(httpPostRequest);
		
		final Request.Builder requestBuilder = new Request.Builder()
					            			  .url(httpPostRequest.getUrl())
					            			  .post(requestBody);
		
		// Mandatory client headers go first and request headers after, the same order used for GET
		// and upload requests.
		httpRequestHelper.addMandatoryClientHeaders(httpPostRequest, requestBuilder);
		addHeaderParameters(httpPostRequest, requestBuilder);
		sendHttpRequest(httpPostRequest, http2RequestListener, requestBuilder.build());
	}

	/**
	 * Chooses the body by the media flag: JSON requests send getContentData as an application/json
	 * body, and others send getContent form-encoded. The helper runs first, so any parameters it
	 * adds to the request are part of whatever content is read afterwards.
	 */
	private RequestBody createPostBody(final HttpPostRequest httpPostRequest) {
		httpRequestHelper.addMandatoryClientParameters(httpPostRequest);

        return httpPostRequest.isJsonMedia() ?
            RequestBody.create(MediaType.parse("application/json") , httpPostRequest.getContentData()) :
            createEncodedBody(httpPostRequest.getContent());
	}

	@Override
	public void post(final HttpPostRequest httpPostRequest) {
		post(httpPostRequest, DUMMY_HTTP_LISTENER);
	}
	
	@Override
	public void get(final HttpGetRequest httpGetRequest, final HttpRequestListener http2RequestListener) {
		final Request getRequest = prepareGetRequest(httpGetRequest);
		sendHttpRequest(httpGetRequest, http2RequestListener, getRequest);
	}

    private Request prepareGetRequest(final HttpGetRequest httpGetRequest) {
        // Parameters are appended to the URL rather than sent as a body. The helper's mandatory
        // parameters are added to that URL only when the request asks for them, unlike POST and
        // upload, which always call the helper.
        String url = HttpParametersUtils.bindUrlWithParameters(httpGetRequest.getUrl(), httpGetRequest.getContent());
        url = httpGetRequest.isParametersMandatory() ? httpRequestHelper.addMandatoryClientParameters(url) : url;
        final Request.Builder requestBuilder = new Request.Builder().url(url);

        httpRequestHelper.addMandatoryClientHeaders(httpGetRequest, requestBuilder);
        addHeaderParameters(httpGetRequest, requestBuilder);

        return requestBuilder.build();
    }

    @Override
    public void send(final HttpRequest request, final HttpRequestListener http2RequestListener) {
        // Only GET goes to get; every other method is treated as a POST, so such a request must be
        // an HttpPostRequest or the cast throws ClassCastException.
        if (request.getMethod() == HttpRequest.Method.GET) {
            get((HttpGetRequest) request, http2RequestListener);
        } else {
            post((HttpPostRequest) request, http2RequestListener);
        }
    }

	@Override
	public void get(final HttpGetRequest httpGetRequest) {
		get(httpGetRequest, DUMMY_HTTP_LISTENER);
	}

    @Override
    public HttpResponse getNow(final HttpGetRequest httpGetRequest) {
        // Uses the same preparation as the asynchronous get but executes on the calling thread, so
        // it blocks for up to the connect and read timeouts.
        final Request getRequest = prepareGetRequest(httpGetRequest);

        try {
            Response httpResponse = httpClient.newCall(getRequest).execute();
            // The whole body is read into a string whatever the status code. Any exception,
            // including I/O failures and timeouts, becomes a failed HttpResponse instead of
            // propagating.
            return HttpResponse.success(httpResponse.code(), httpResponse.body().string());
        } catch (final Exception ex) {
            return HttpResponse.fail(ex);
        }
    }

	@Override
	public void upload(final HttpUploadFileRequest httpUploadFileRequest, final UploadFileListener uploadFileListener) {
        final Request postRequest = prepareUploadRequest(httpUploadFileRequest);
        // A transport failure reports HTTP_ERROR (-1) with the exception message; an HTTP error
        // reports the real status code and reason phrase.
        httpClient.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                uploadFileListener.onUploadFailure(HTTP_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body to a string both supplies the log text and consumes the
                    // response; the failure path does not read the body, so it closes it instead.
                    logRequest(response.body().string(), httpUploadFileRequest);
                    uploadFileListener.onUploadSuccess();
                    return;
                }
                response.body().close();
                uploadFileListener.onUploadFailure(response.code(), response.message());
            }
        });
	}

    @Override
    public boolean upload(final HttpUploadFileRequest httpUploadFileRequest) {
        final Request postRequest = prepareUploadRequest(httpUploadFileRequest);

        try {
            // In this blocking variant the body is read and logged at debug level whatever the
            // status, and only the success flag is returned.
            Response uploadResponse = this.httpClient.newCall(postRequest).execute();
            logger.d("ScreenshotUtils Upload Response : " + uploadResponse.body().string());
            return uploadResponse.isSuccessful();
        } catch (IOException ex) {
            logger.e("Error occurred while uploading screenshot : " + ex);
            return false;
        }
    }

    private Request prepareUploadRequest(HttpUploadFileRequest httpUploadFileRequest) {
        // Unlike prepareMultipartRequest, the text parameters go in as one unnamed form-encoded
        // part next to the file part, and that part is left out when the content map is empty.
        httpRequestHelper.addMandatoryClientParameters(httpUploadFileRequest);
        RequestBody requestBody = createEncodedBody(httpUploadFileRequest.getContent());

        // The file part's media type comes from the request's file type string; the part is named
        // by getFileParameterName and carries the file's own name as its filename.
        MediaType mediaType = MediaType.parse(httpUploadFileRequest.getFileType());
        MultipartBuilder multipartboundary = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(httpUploadFileRequest.getFileParameterName(), httpUploadFileRequest.getFile().getName(),
                        RequestBody.create(mediaType, httpUploadFileRequest.getFile()));

        if (requestBody != null) {
            multipartboundary.addPart(requestBody);
        }

        final RequestBody postBody = multipartboundary.build();
        Request.Builder builder = new Request.Builder().url(httpUploadFileRequest.getUrl()).post(postBody);
        httpRequestHelper.addMandatoryClientHeaders(httpUploadFileRequest, builder);
        addHeaderParameters(httpUploadFileRequest, builder);

        return builder.build();
    }

    /**
     * Builds the same multipart form as prepareUploadRequest, but each content entry becomes its
     * own named form-data field. The helper is called before the loop, so any parameters it adds
     * to the content map are included as fields.
     */
    private Request prepareMultipartRequest(HttpUploadFileRequest httpUploadFileRequest) {
        MediaType mediaType = MediaType.parse(httpUploadFileRequest.getFileType());
        MultipartBuilder multipartboundary = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(httpUploadFileRequest.getFileParameterName(), httpUploadFileRequest.getFile().getName(),
                        RequestBody.create(mediaType, httpUploadFileRequest.getFile()));

        httpRequestHelper.addMandatoryClientParameters(httpUploadFileRequest);

        for (String key:httpUploadFileRequest.getContent().keySet()) {
            multipartboundary.addFormDataPart(key, httpUploadFileRequest.getContent().get(key));
        }

        final RequestBody postBody = multipartboundary.build();
        Request.Builder builder = new Request.Builder().url(httpUploadFileRequest.getUrl()).post(postBody);
        httpRequestHelper.addMandatoryClientHeaders(httpUploadFileRequest, builder);
        addHeaderParameters(httpUploadFileRequest, builder);

        return builder.build();
    }

    @Override
    public void download(final String fileUrl, final DownloadFileListener downloadFileListener) {
        // Downloads use only the URL: no mandatory parameters, mandatory headers or logging apply.
        final Request pngRequest = new Request.Builder().url(fileUrl).build();
        httpClient.newCall(pngRequest).enqueue(new Callback() {

            @Override
            public void onFailure(final Request request, final IOException e) {
                downloadFileListener.onDownloadFailure(HTTP_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // bytes() reads the whole body into memory and closes it.
                    downloadFileListener.onDownloadSuccess(response.body().bytes());
                    return;
                }
                // A failed response is closed unread so its connection is released, and the
                // listener receives the status code and reason phrase.
                response.body().close();
                downloadFileListener.onDownloadFailure(response.code(), response.message());
            }
        });
    }

    @Override
    public byte[] download(final String fileUrl) {
        // Returns the body bytes only for a 2xx response; a non-success status and an IOException
        // both yield null, so callers cannot tell the two apart.
        final Request pngRequest = new Request.Builder().url(fileUrl).build();

        try {
            final Response response = httpClient.newCall(pngRequest).execute();
            if (response.isSuccessful()) {
                return response.body().bytes();
            }
            response.body().close();
        } catch (final IOException e) {
            // no-op
        }
        return null;
    }

    @Override
    public void postWithMultipart(final HttpUploadFileRequest httpUploadFileRequest, final UploadFileListener uploadFileListener) {
        final Request postRequest = prepareMultipartRequest(httpUploadFileRequest);
        httpClient.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                uploadFileListener.onUploadFailure(HTTP_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Here the body is read before the status is checked, so it is logged in every
                // case, and a failure passes the server's response text rather than the reason
                // phrase.
                final String responseText = response.body().string();
                logRequest(responseText, httpUploadFileRequest);
                if (response.isSuccessful()) {
                    uploadFileListener.onUploadSuccess();
                    return;
                }
                uploadFileListener.onUploadFailure(response.code(), responseText);
            }
        });
    }

	@Override
	public void addMandatoryHeader(String key, String value) {
		// Delegates to the helper, whose addMandatoryClientHeaders is applied to each GET, POST
		// and upload built here; downloads do not use it.
		httpRequestHelper.saveMandatoryClientHeader(key, value);
	}

	private void sendHttpRequest(final HttpRequest httpRequest, final HttpRequestListener httpRequestListener,
                                 final Request getRequest) {
		// All listener-based GET and POST calls end here. A transport failure passes the
		// IOException unchanged, while any HTTP response, success or error, goes to onHttpResponse
		// with its code and full text.
		httpClient.newCall(getRequest).enqueue(new Callback() {

		    @Override
		    public void onFailure(final Request request, final IOException e) {
		        httpRequestListener.onHttpFailure(httpRequest, e);
		    }

		    @Override
		    public void onResponse(final Response response) throws IOException {
		        final String responseText = response.body().string();
		        logRequest(responseText, httpRequest);
		        httpRequestListener.onHttpResponse(httpRequest, response.code(), responseText);
		    }
		});
	}
	
    /**
     * The three flags are checked independently, so one response can be written to the debug log,
     * the session log and the purchase log at once.
     */
    private void logRequest(final String responseText, final HttpRequest httpRequest) throws IOException {
        if (httpRequest.isLoggingEnabled()) {
            logger.d(LOG_PREFIX + responseText);
        }
        if (httpRequest.isSessionLoggingEnabled()) {
            sessionLogger.append(LOG_PREFIX + responseText);
        }
        if (httpRequest.isPurchaseSessionLoggingEnabled()) {
            sessionLogger.appendPurchaseLog(LOG_PREFIX + responseText);
        }
    }
}
