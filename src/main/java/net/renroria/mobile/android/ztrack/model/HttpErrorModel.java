package net.renroria.mobile.android.ztrack.model;

/**
 * Describes one failed HTTP exchange through chained setters. Every text field starts as "" and
 * statusCode as 0, so a field the caller never sets reads as empty instead of null; passing null
 * to a setter overrides that.
 */
public class HttpErrorModel {
    public String errorCategory = "";
    public String errorMessage = "";
    public String appToken = "";
    public String appId = "";
    public String messageBody = "";
    public String zId = "";
    /**
     * Stays 0 when no HTTP status was received, for example after a connection failure.
     */
    public int statusCode = 0;

    public HttpErrorModel errorCategory(String errorCategory) {
        this.errorCategory = errorCategory;
        return this;
    }

    public HttpErrorModel errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public HttpErrorModel appToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public HttpErrorModel appId(String appId) {
        this.appId = appId;
        return this;
    }

    public HttpErrorModel messageBody(String messageBody) {
        this.messageBody = messageBody;
        return this;
    }

    public HttpErrorModel zId(String zId) {
        this.zId = zId;
        return this;
    }

    public HttpErrorModel statusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }
}
