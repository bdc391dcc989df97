/*
 * Holds one stored event row: its serialized data, delivery status, retry count and the zid and
 * appToken of the user it was recorded for. The two update methods let those owner fields be
 * rewritten after the record is created.
 */
package net.renroria.mobile.android.ztrack.db.model;

import net.renroria.mobile.android.ztrack.db.EventStatus;

public class Record {

    public long id;
    public String data;
    public EventStatus status;
    public int retry;
    public String zid;
    public String appToken;

    public Record(long id, String data, EventStatus status, int retry, String zid, String appToken) {
        this.id = id;
        this.data = data;
        this.status = status;
        this.retry = retry;
        this.zid = zid;
        this.appToken = appToken;
    }

    /**
     * Compares with equals, so this record's zid and appToken must be non-null; null fields on the
     * argument just give false.
     */
    public boolean belongsToTheSameUserWith(Record record) {
        return this.zid.equals(record.zid) && this.appToken.equals(record.appToken);
    }

    public void updateToken(String token) {
        this.appToken = token;
    }

    public void updateZid(String zid) {
        this.zid = zid;
    }

    /**
     * Both owner fields must be non-null, and both must be non-empty for the record to count as
     * valid.
     */
    public boolean isValid() {
        return !this.zid.isEmpty() && !this.appToken.isEmpty();
    }

    @Override
    public String toString() {
        return "Record{" +
                "id=" + id +
                ", data='" + data + '\'' +
                ", retry=" + retry +
                ", status=" + status +
                ", zid='" + zid + '\'' +
                ", appToken='" + appToken + '\'' +
                '}';
    }
}
