package net.renroria.mobile.android.ztrack.db;

import java.util.List;

import net.renroria.mobile.android.ztrack.db.model.Record;

/**
 * Store of serialized events waiting to be sent, each kept with the zid and app token it was
 * written for.
 */
public interface IMeldelixDB {

    /**
     * Keeps only the newest records up to the store's cap.
     */
    void removeOldRecords();

    void removeRecordsExceededMaxRetryCount();

    void removeRecord(List<Record> records);

    /**
     * Stores one event as a new CREATED record.
     * @param data serialized event json
     * @param zid meldelix id the event belongs to
     * @param appToken app token of that user
     */
    void createRecord(String data, String zid, String appToken);

    /**
     * Returns the records ready to send and marks them in progress.
     */
    List<Record> getRecords();

    /**
     * Marks the records failed and counts one more retry for each.
     */
    void updateRecordsForRetry(List<Record> records);

    /**
     * Returns records left in progress by an earlier run to the retry state.
     */
    void resetRecords();
}
