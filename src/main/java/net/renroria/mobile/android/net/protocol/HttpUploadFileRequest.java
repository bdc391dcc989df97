/*
 * Describes a POST upload that carries one local file, its media type and the form field name it
 * is sent under, on top of the base request settings. The builder's file, fileType and
 * fileParameterName setters fill these in. build() hands the builder to the private constructor,
 * which takes them after the base constructor has copied the common fields.
 */
package net.renroria.mobile.android.net.protocol;

import java.io.File;
import java.util.Map;

public class HttpUploadFileRequest extends HttpRequest {

    /**
     * These are suggested values for fileType; the builder accepts any string and does not check
     * it against them.
     */
    public static final String MEDIA_TYPE_JPEG = "image/jpeg";
    public static final String MEDIA_TYPE_PNG = "image/png";
    private String fileType;
    private String fileParameterName;
    private File file;

    private HttpUploadFileRequest(HttpUploadRequestBuilder builder) {
        super(builder);
        this.file = builder.file;
        this.fileType = builder.fileType;
        this.fileParameterName = builder.fileParameterName;
    }

    public File getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileParameterName() {
        return fileParameterName;
    }

    public static class HttpUploadRequestBuilder extends HttpRequestBuilder {

        /**
         * All three stay null unless their setter is called, and build() does not require them.
         */
        private File file;
        private String fileType;
        private String fileParameterName;

        public HttpUploadRequestBuilder(String url, Map<String, String> content) {
            super(Method.POST, url, content);
        }

        public HttpUploadRequestBuilder(String url) {
            super(Method.POST, url);
        }

        public HttpUploadRequestBuilder file(File file) {
            this.file = file;
            return this;
        }

        public HttpUploadRequestBuilder fileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        public HttpUploadRequestBuilder fileParameterName(String fileParameterName) {
            this.fileParameterName = fileParameterName;
            return this;
        }

        public HttpUploadFileRequest build() {
            return new HttpUploadFileRequest(this);
        }
    }
}
