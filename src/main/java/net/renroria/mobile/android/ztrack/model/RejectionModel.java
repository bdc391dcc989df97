package net.renroria.mobile.android.ztrack.model;

import net.renroria.mobile.android.ztrack.db.model.Record;

/**
 * Fluent builder for the details of one event the service did not accept. statusCode is -1 for
 * a record whose json could not be parsed before sending.
 */
public class RejectionModel {
    public Record record;
    public String appId = "";
    public String zId = "";
    public int statusCode = 0;

    public RejectionModel record(Record record) {
        this.record = record;
        return this;
    }

    public RejectionModel appId(String appId) {
        this.appId = appId;
        return this;
    }

    public RejectionModel zId(String zId) {
        this.zId = zId;
        return this;
    }

    public RejectionModel statusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }
}
