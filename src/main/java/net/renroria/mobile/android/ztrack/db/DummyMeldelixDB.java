/*
 * In-memory IMeldelixDB that keeps records in a plain list and numbers them from zero. It supports
 * only creating, listing and removing records; the retry, reset and cleanup methods do nothing.
 */
package net.renroria.mobile.android.ztrack.db;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.ztrack.db.model.Record;

public class DummyMeldelixDB implements IMeldelixDB {

    List<Record> records = new ArrayList<Record>();

    private int nextId = 0;

    @Override
    public void removeOldRecords() {
    }

    @Override
    public void removeRecordsExceededMaxRetryCount() {

    }

    @Override
    public void removeRecord(List<Record> deletedRecords) {
        // Both loops run backwards, so removing index i never shifts an entry that is still to be
        // visited; each stored record is removed once, on its first id match.
        for (int i = records.size() - 1; i >= 0; i--) {
            for (int j = deletedRecords.size() - 1; j >= 0; j--) {
                if (deletedRecords.get(j).id == records.get(i).id) {
                    records.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void createRecord(String id, String token, String value) {
        Record r = new Record(nextId++, id, EventStatus.CREATED, 0, token, value);
        records.add(r);
    }

    @Override
    public List<Record> getRecords() {
        // Returns the live list itself, so a caller that changes it changes what this store holds.
        return records;
    }

    @Override
    public void updateRecordsForRetry(List<Record> retryRecords) {

    }

    @Override
    public void resetRecords() {

    }

}
