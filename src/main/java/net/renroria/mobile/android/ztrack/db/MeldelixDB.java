/*
 * SQLite-backed event queue, shared as one instance per process, with Base64-encoded payloads and
 * a per-row retry count and status. getRecords hands out CREATED or FAILED rows below the retry
 * limit and marks them INPROGRESS. A caller then deletes them with removeRecord once sent, or
 * marks them FAILED with a higher retry count through updateRecordsForRetry. resetRecords turns
 * rows left INPROGRESS back into FAILED so they can be fetched again. The cleanup methods cap the
 * table at 500 rows and drop rows past the retry limit, using a cached row count to skip work when
 * it is known.
 */
package net.renroria.mobile.android.ztrack.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.renroria.mobile.android.ztrack.db.model.Record;
import net.renroria.mobile.android.ztrack.log.ZLog;

public class MeldelixDB extends SQLiteOpenHelper implements IMeldelixDB {

    // If you change the database schema, you must increment the database
    // version.
    private static final int   DATABASE_VERSION                            = 2;
    /**
     * Upper bound on rows kept; removeOldRecords trims the table to this many of the highest ids.
     */
    private static final int   MAX_RECORDS_IN_DB                           = 500;
    /**
     * A row with retry at or above this value is no longer returned by getRecords and is deleted
     * by removeRecordsExceededMaxRetryCount.
     */
    private static final int   MAX_RETRY_COUNT                             = 3;
    // Database Name
    private static final String DATABASE_NAME                              = "zyngatrdb";
    // Events table name
    private static final String TABLE_EVENTS                               = "events";

    // Events Table Columns names
    private static final String KEY_ID                                     = "id";
    private static final String KEY_VALUE                                  = "value";
    private static final String KEY_STATUS                                 = "status";
    private static final String KEY_RETRY_COUNT                            = "retry";
    private static final String KEY_ZID                                    = "zid";
    private static final String KEY_APP_TOKEN                              = "token";

    private static final String FIND_RECORDS_EXCEEDED_MAX_RETRY_COUNT_QUERY  = KEY_RETRY_COUNT
            + " >= " + MAX_RETRY_COUNT;

    /**
     * WHERE clause keeping only the 500 highest ids: with ids 1 to 520 the subquery selects 21 to
     * 520, so rows 1 to 20 are deleted.
     */
    private static final String FIND_OLD_RECORDS_QUERY                     = KEY_ID + " NOT IN " +
            "(SELECT " + KEY_ID + " FROM " + TABLE_EVENTS +
            "  ORDER BY " + KEY_ID + " DESC LIMIT " +
            MAX_RECORDS_IN_DB + ")";

    /**
     * Used by onUpgrade so a version 1 table gains the columns that onCreate already gives a fresh
     * table.
     */
    private static final String ALTER_VERSION_1_ADD_COLUMN_ZID            = "ALTER TABLE "
            + TABLE_EVENTS + " " + "ADD COLUMN " + KEY_ZID + " string" + ";";

    private static final String ALTER_VERSION_1_ADD_COLUMN_TOKEN          = "ALTER TABLE "
            + TABLE_EVENTS + " " + "ADD COLUMN " + KEY_APP_TOKEN + " string" + ";";

    /**
     * Payload given to unreadable rows queued for deletion in getRecords; only their id matters
     * for the delete.
     */
    public static final String  EMPTY_JSON_STRING                          = "{}";

    private static MeldelixDB     instance;

    /**
     * Last known row count, or null when unknown; every path that can change the row count resets
     * it to null, and getItemsInEventsTable fills it.
     */
    private Integer            itemCountCache                              = null;

    /**
     * Shared by the query builders; it is only used inside synchronized methods, and each builder
     * clears it before use.
     */
    private StringBuilder      stringBuilder                               = new StringBuilder();

    /**
     * Synchronized on the class, so concurrent first calls still create only one helper for the
     * process.
     */
    public static synchronized MeldelixDB getInstance(Context context) {
        ZLog.d("MeldelixDB getInstance started");
        if (instance == null) {
            instance = new MeldelixDB(context);
        }
        ZLog.d("DbOpenHelper getInstance completed");
        return instance;
    }

    private MeldelixDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ZLog.d("DB onCreate : " + DATABASE_VERSION);
        // The id column is INTEGER PRIMARY KEY, so SQLite assigns ascending ids on insert; the
        // old-record query relies on this to keep the newest rows.
        final String CREATE_TABLE = "CREATE TABLE " + TABLE_EVENTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_VALUE + " TEXT," + KEY_RETRY_COUNT + " INTEGER," + KEY_STATUS + " INTEGER,"
                + KEY_ZID + " TEXT," + KEY_APP_TOKEN + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ZLog.d("DB onUpgrade, oldVersion : " + oldVersion);
        ZLog.d("DB onUpgrade, newVersion : " + newVersion);

        // Only a version 1 database needs the two ALTER statements; one created at version 2
        // already has both columns.
        if (oldVersion < 2) {
            db.execSQL(ALTER_VERSION_1_ADD_COLUMN_ZID);
            db.execSQL(ALTER_VERSION_1_ADD_COLUMN_TOKEN);
        }
    }

    private static void reuseStringBuilder(StringBuilder sb) {
        sb.delete(0, sb.length());
    }

    /**
     * Builds the list as "(3,7," and then drops the trailing comma, giving "DELETE FROM events
     * WHERE id IN (3,7)".
     */
    public static String createDeleteQuery(StringBuilder sb, List<Record> records) {
        reuseStringBuilder(sb);

        sb.append("(");
        for (Record record : records) {
            sb.append(record.id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        final String idList = sb.toString();

        // The id list has already been copied into a String, so clearing the builder here does not
        // lose it.
        reuseStringBuilder(sb);

        // build delete query
        sb.append("DELETE FROM ").append(TABLE_EVENTS).append(" WHERE ").append(KEY_ID).append(" IN ")
                .append(idList);

        return sb.toString();
    }

    /**
     * Same list-building as createDeleteQuery, but producing an UPDATE that sets status to the
     * INPROGRESS code for the given ids.
     */
    public static String createUpdateQueryForInProgress(StringBuilder sb, List<Long> taskIds) {
        reuseStringBuilder(sb);

        sb.append("(");
        for (Long taskId : taskIds) {
            sb.append(taskId).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        final String idList = sb.toString();

        reuseStringBuilder(sb);

        sb.append("UPDATE ").append(TABLE_EVENTS).append(" SET ").append(KEY_STATUS).append("=")
                .append(EventStatus.INPROGRESS.asInt()).append(" WHERE ").append(KEY_ID).append(" IN ")
                .append(idList);

        return sb.toString();
    }

    @Override
    public synchronized void removeRecord(List<Record> records) {
        ZLog.d("MeldelixDB removeTask started");
        // Deleting rows makes the cached count stale, so it is cleared before any work is done.
        itemCountCache = null;

        SQLiteDatabase db = null;
        try {
            ZLog.d("MeldelixDB removing tasks");
            db = openDB();
            final String deleteQuery = createDeleteQuery(stringBuilder, records);
            ZLog.d("delete statement : " + deleteQuery);
            // Failures are only logged, so a caller cannot tell whether the rows were deleted.
            db.execSQL(deleteQuery);
        } catch (Exception e) {
            ZLog.e("MeldelixDB removing issue", e);
        } finally {
            closeDB(db);
        }
        ZLog.d("MeldelixDB removeTask completed");
    }

    /**
     * Rewrites every listed row as FAILED, with the retry count one above the value held in the
     * Record and with the record's current data, zid and token; errors are logged and swallowed.
     */
    @Override
    public synchronized void updateRecordsForRetry(List<Record> records) {
        ZLog.d("MeldelixDB updateRecordsForRetry started");

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            ZLog.d("Increasing retry for task");

            db = openDB();

            for (int pos = 0; pos < records.size(); pos++) {
                final Record task = records.get(pos);

                // On the first pass cursor is null; closeCursor swallows the resulting exception,
                // so this line is harmless there.
                closeCursor(cursor);
                cursor = db.query(TABLE_EVENTS, new String[] { KEY_RETRY_COUNT, KEY_VALUE },
                        KEY_ID + "  = ?", new String[] { String.valueOf(task.id) }, null, null, null,
                        null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    ContentValues values = new ContentValues();
                    values.put(KEY_STATUS, EventStatus.FAILED.asInt());
                    // The payload is stored Base64-encoded with NO_WRAP, matching the decoding in
                    // getRecords, so the text round-trips unchanged.
                    values.put(KEY_VALUE,
                            Base64.encodeToString(task.data.getBytes(), Base64.NO_WRAP));
                    // The count comes from the Record, not from the database; a record read with
                    // retry 2 becomes 3 here, which is at MAX_RETRY_COUNT, so it is no longer
                    // fetched and is deleted at the next cleanup.
                    values.put(KEY_RETRY_COUNT, task.retry + 1);
                    values.put(KEY_ZID, task.zid);
                    values.put(KEY_APP_TOKEN, task.appToken);

                    // updating row
                    db.update(TABLE_EVENTS, values, KEY_ID + " = " + task.id, null);

                    ZLog.d("Task retry count increased to " + (task.retry + 1) + " - for : " + task.id);
                }
            }
        } catch (Exception e) {
            // not so important. just ignore.
            ZLog.e("Can not increase retry of task. Have to ignore.", e);
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }

        ZLog.d("MeldelixDB updateRecordsForRetry completed!");
    }

    @Override
    public synchronized void createRecord(String data, String token, String appToken) {
        ZLog.d("MeldelixDB createTask started");
        // A new row changes the count, so the cache is cleared before inserting.
        itemCountCache = null;

        SQLiteDatabase db = null;
        // getBytes uses the platform default charset, and decoding in getRecords uses it as well.
        String encodedData = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        try {
            try {
                ZLog.d("Creating task: " + encodedData);
                ZLog.d("with zid: " + token);
                ZLog.d("with appToken: " + appToken);

                db = openDB();
                // Creating content values
                ContentValues values = new ContentValues();
                values.put(KEY_VALUE, encodedData);
                values.put(KEY_STATUS, EventStatus.CREATED.asInt());
                values.put(KEY_RETRY_COUNT, 0);
                values.put(KEY_ZID, token);
                values.put(KEY_APP_TOKEN, appToken);
                // Inserting Row
                db.insert(TABLE_EVENTS, null, values);
            } catch (Exception e) {
                ZLog.e("DB write error", e);
                // Unlike the other writers, this method rethrows the error after logging it, so
                // callers see failed inserts.
                throw e;
            }
        } finally {
            closeDB(db);
        }
        ZLog.d("MeldelixDB createTask completed");
    }

    @Override
    public synchronized List<Record> getRecords() {
        ZLog.d("MeldelixDB getTasks started");

        // A cached count of zero means the table is known to be empty, so the query is skipped; an
        // unknown or nonzero count runs it.
        if (itemCountCache == null || itemCountCache != 0) {
            List<Record> records = new LinkedList<Record>();
            List<Long> taskIds = new ArrayList<Long>();
            List<Record> records_tobe_deleted = new ArrayList<Record>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                ZLog.d("Fetching items from db (status in CREATED and FAILED only).");

                db = openDB();
                // Selects only rows waiting to be sent, CREATED or FAILED, whose retry count is
                // still below 3; rows already INPROGRESS are left out.
                cursor = db.query(TABLE_EVENTS, new String[] { KEY_ID, KEY_VALUE, KEY_STATUS,
                        KEY_RETRY_COUNT, KEY_ZID, KEY_APP_TOKEN }, KEY_STATUS + " IN "
                        + "(?, ?) AND " + KEY_RETRY_COUNT + " < " + MAX_RETRY_COUNT,
                        new String[] { String.valueOf(EventStatus.CREATED.asInt()),
                                String.valueOf(EventStatus.FAILED.asInt()) }, null,
                        null, null);

                // looping through all rows and adding to list
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    try {
                        // Any exception from decoding or reading this row moves it to the delete
                        // list instead of ending the whole fetch.
                        String data = new String(Base64.decode(cursor.getString(1), Base64.NO_WRAP));
                        EventStatus status = EventStatus.fromInt(cursor.getInt(2));
                        int retryCount = cursor.getInt(3);
                        String zid = cursor.getString(4);
                        String appToken = cursor.getString(5);

                        Record record = new Record(id, data, status, retryCount, nullSafeString(zid), nullSafeString(appToken));
                        records.add(record);

                        ZLog.d("Record : " + record);
                        taskIds.add(id);
                    } catch (Exception e) {
                        // unreadable row: mark it for removal
                        records_tobe_deleted.add(new Record(id, EMPTY_JSON_STRING, EventStatus.COMPLETED, 0,
                                "", ""));
                        ZLog.d("****** to be removed record : "
                                + records_tobe_deleted.get(records_tobe_deleted.size() - 1));
                    }
                }

                // Marks every returned row INPROGRESS so a later call does not hand the same rows
                // out twice; resetRecords or updateRecordsForRetry later turns them back into
                // FAILED.
                updateRecordsAsInProgress(db, cursor, taskIds);

                if (!records_tobe_deleted.isEmpty()) {
                    // Rows whose payload could not be read are deleted at once; this reentrant
                    // call is allowed because the monitor is already held.
                    removeRecord(records_tobe_deleted);
                }
            } catch (Exception e) {
                // On failure the records read so far are still returned, not an empty list.
                ZLog.e("Can not retrieve records", e);
            } finally {
                closeCursor(cursor);
                closeDB(db);
            }
            ZLog.d("MeldelixDB getTasks completed");
            return records;
        } else {
            // Known-empty table: returns an immutable empty list without touching the database.
            return Collections.emptyList();
        }
    }

    private void updateRecordsAsInProgress(SQLiteDatabase db, Cursor cursor, List<Long> taskIds) {
        if (!taskIds.isEmpty()) {
            // The cursor is closed before the UPDATE runs on the same connection, since all rows
            // have already been read.
            closeCursor(cursor);

            ZLog.d("Fetched tasks, updating status to INPROGRESS.");

            final String query = createUpdateQueryForInProgress(stringBuilder, taskIds);
            ZLog.d("update statement : " + query);
            db.execSQL(query);
        } else {
            ZLog.d("taskIds empty!");
        }
    }

    @Override
    public synchronized void removeOldRecords() {
        ZLog.d("MeldelixDB removeOldRecords started");
        // A known count of 500 or less means no trimming is needed; an unknown count falls through
        // to a fresh count.
        if (itemCountCache != null && itemCountCache <= MAX_RECORDS_IN_DB) {
            ZLog.d("No need to removeOldRecords");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = openDB();

            // Uses the cached count when one is set, otherwise counts the rows with a query and
            // caches the result.
            int eventsInDB = getItemsInEventsTable(db);
            ZLog.d("Items in db: " + eventsInDB);
            if (eventsInDB > MAX_RECORDS_IN_DB) {

                // The cache is cleared before deleting, because the count is about to drop.
                itemCountCache = null;

                final int deleted = db.delete(TABLE_EVENTS, FIND_OLD_RECORDS_QUERY, null);
                ZLog.d("Items removed due to max: " + deleted);
            }
        } catch (Exception e) {
            ZLog.e("Can not remove old tasks!", e);
        } finally {
            closeDB(db);
        }

        ZLog.d("MeldelixDB removeOldRecords ended");
    }

    @Override
    public synchronized void removeRecordsExceededMaxRetryCount() {
        ZLog.d("MeldelixDB removeRecordsExceededMaxRetryCount started");
        // Skips only when the table is known to be empty; an unknown count still runs the delete.
        if (itemCountCache != null && itemCountCache == 0) {
            ZLog.d("No need to removeRecordsExceededMaxRetryCount");
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = openDB();

            final int deleted = db.delete(TABLE_EVENTS, FIND_RECORDS_EXCEEDED_MAX_RETRY_COUNT_QUERY, null);

            // The cache is kept when nothing was deleted, since the row count is unchanged.
            if (deleted > 0) {
                itemCountCache = null;
            }

            ZLog.d("Items removed due to max retry exceeded: " + deleted);
        } catch (Exception e) {
            ZLog.e("Can not remove old tasks!", e);
        } finally {
            closeDB(db);
        }

        ZLog.d("MeldelixDB removeOldRecords ended");
    }

    /**
     * Returns the cached count if present; otherwise runs count(*), stores the result in
     * itemCountCache and returns it. The cursor is closed even if the query fails.
     */
    private int getItemsInEventsTable(SQLiteDatabase db) {
        if (itemCountCache != null) {
            return itemCountCache;
        }

        Cursor eventsCountCursor = null;
        int eventsInDB;
        try {
            String countQuery = "select count(*) from events";
            eventsCountCursor = db.rawQuery(countQuery, null);
            eventsCountCursor.moveToFirst();
            eventsInDB = eventsCountCursor.getInt(0);
        } finally {
            if (eventsCountCursor != null) {
                eventsCountCursor.close();
            }
        }

        itemCountCache = eventsInDB;
        return eventsInDB;
    }

    /**
     * Moves every INPROGRESS row to FAILED without changing its retry count, so rows handed out
     * but never confirmed become fetchable again.
     */
    @Override
    public synchronized void resetRecords() {
        SQLiteDatabase db = null;
        try {
            ZLog.d("Updating old events: from IN_PROGRESS to FAILED");

            db = openDB();

            ContentValues updateValues = new ContentValues();
            updateValues.put(KEY_STATUS, EventStatus.FAILED.asInt());

            int updatedCount = db.update(TABLE_EVENTS, updateValues, KEY_STATUS + "=?",
                    new String[] { Integer.toString(EventStatus.INPROGRESS.asInt()) });

            ZLog.d("update row count : " + updatedCount);
        } catch (Exception e) {
            ZLog.e("Can not UPDATE old tasks.", e);
        } finally {
            closeDB(db);
        }
    }

    /**
     * Every public method opens the writable database and closes it in its finally block.
     */
    private SQLiteDatabase openDB() {
        return this.getWritableDatabase();
    }

    /**
     * Swallows every exception, including the NullPointerException from a null cursor, so cleanup
     * never masks the method's own result.
     */
    private void closeCursor(Cursor cursor) {
        try {
            cursor.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Same as closeCursor: a null or already closed database is ignored.
     */
    private void closeDB(SQLiteDatabase db) {
        try {
            db.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Older rows from a version 1 database can hold null zid or token values, which become empty
     * strings here.
     */
    private static String nullSafeString(String s) {
        return s == null ? "" : s;
    }

}
