/*
 * SQLite store for the library, with an events table used as a queue of tasks to send and a
 * properties table of name/value strings. A task starts as CREATED and becomes INPROGRESS when
 * getTasks hands it out. logSendError turns it into FAILED with a raised retry count, removeTask
 * deletes it, and removeOldTasks caps the table at the newest Constants.SYNC_QUEUE_SIZE rows.
 * Every public method is synchronized on the one shared instance and opens and closes the writable
 * database within the call. A cached row count, itemsInTable, lets getTasks and removeOldTasks
 * skip work.
 */
package net.renroria.peakapi.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.renroria.peakapi.internal.Constants;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.exceptions.PeakApiException;
import net.renroria.peakapi.internal.tracker.UrlBuilder;

public class DbOpenHelper extends SQLiteOpenHelper {
  private static final String TAG = "Peak-DbOpenHelper";
  private static final String DATABASE_NAME = "peakapidb";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_EVENTS = "events";
  private static final String TABLE_PROPERTIES = "properties";
  private static final String KEY_TYPE = "type";
  private static final String KEY_VALUE = "value";
  private static final String KEY_STATUS = "status";
  private static final String KEY_RETRY_COUNT = "retry";
  private static final String KEY_ID = "id";
  private static final String KEY_NAME = "name";
  /**
   * Matches every row whose id is not among the newest Constants.SYNC_QUEUE_SIZE ids (500), so
   * deleting with it keeps only the newest 500 rows by id.
   */
  private static final String FIND_OLD_TASKS_QUERY = KEY_ID + " NOT IN (SELECT " + KEY_ID + " FROM " + TABLE_EVENTS + "  ORDER BY " + KEY_ID + " DESC LIMIT " + Constants.SYNC_QUEUE_SIZE + ")";

  /**
   * Cached count of events rows, where null means unknown. Only getItemsInEventsTable fills it,
   * and removeTask, createTask and removeOldTasks reset it to null before they change the row
   * count.
   */
  private Integer itemsInTable = null;
  private static DbOpenHelper instance = null;

  private DbOpenHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Lazily creates the one shared helper; the context passed on any later call is ignored.
   */
  public static synchronized DbOpenHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DbOpenHelper(context);
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + TABLE_EVENTS + "(" +
        KEY_ID + " INTEGER PRIMARY KEY," +
        KEY_TYPE + " TEXT," +
        KEY_VALUE + " TEXT," +
        KEY_RETRY_COUNT + " INTEGER," +
        KEY_STATUS + " INTEGER" + ")");

    db.execSQL("CREATE TABLE " + TABLE_PROPERTIES + "(" +
        KEY_ID + " INTEGER PRIMARY KEY," +
        KEY_NAME + " TEXT," +
        KEY_VALUE + " TEXT" + ")");

    PeakLog.d(TAG, "Tables for PeakApi created.");
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
  }

  private SQLiteDatabase doOpen() {
    return getWritableDatabase();
  }

  /**
   * Closes whichever of the two is non-null and only logs close failures, so a failed close in a
   * finally block does not replace the method's result or exception.
   */
  private void doClose(Cursor cursor, SQLiteDatabase db) {
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Exception e) {
        PeakLog.e(TAG, "Can not close cursor", e);
      }
    }

    if (db != null) {
      try {
        db.close();
      }  catch (Exception e) {
        PeakLog.e(TAG, "Can not close db", e);
      }
    }
  }

  public synchronized void removeTask(long id) {
    SQLiteDatabase db = null;
    try {
      // The row count is about to change, so the cached value is dropped first.
      itemsInTable = null;
      PeakLog.d(TAG, "Removing task %d", id);
      db = doOpen();
      int delete = db.delete(TABLE_EVENTS, KEY_ID + " = ?", new String[]{String.valueOf(id)});
      PeakLog.d(TAG, "Removed items: %d", delete);
    } catch (Exception e) {
      PeakLog.e(TAG, "Can not remove task.", e);
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Marks a sent task as FAILED, replaces its value with the one from
   * UrlBuilder.addFailureReasonToUrl and adds one to its retry count, so getTasks will pick it up
   * again. For an unknown id, reading the empty cursor throws, and that exception is caught and
   * logged.
   */
  public synchronized void logSendError(long id, String reason) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      PeakLog.d(TAG, "Increasing retry for task %d", id);
      db = doOpen();
      cursor = db.query(TABLE_EVENTS, new String[] {KEY_RETRY_COUNT, KEY_VALUE}, KEY_ID  + " = ?",
          new String[] { String.valueOf(id) }, null, null, null, null);
      if (cursor == null) {
        return;
      }
      cursor.moveToFirst();
      // Example: a stored 4 is not above MAX_RETRY_COUNT (4), so the row becomes retry 5. The next
      // failure reads 5, which only adds the log line below before the row is set to 6.
      int retryCount = Integer.parseInt(cursor.getString(0));

      String urlForBackup = UrlBuilder.addFailureReasonToUrl(cursor.getString(1), reason);

      if (retryCount > Constants.MAX_RETRY_COUNT) {
        PeakLog.d(TAG, "Task %d WAS NOT deleted although it exceeded max retry count with %d retries.", id, retryCount);
      }

      ContentValues values = new ContentValues();
      values.put(KEY_STATUS, EventStatus.FAILED.asInt());
      values.put(KEY_VALUE, urlForBackup);
      values.put(KEY_RETRY_COUNT, retryCount + 1);

      // The row stays in the table whatever its retry count.
      db.update(TABLE_EVENTS, values, KEY_ID + " = " + id, null);
      PeakLog.d(TAG, "Task %d retry count increased to %d", id, retryCount + 1);
    } catch (Exception e) {
      PeakLog.e(TAG, String.format("Can not increase retry of task %d. Have to ignore.", id), e);
    } finally {
      doClose(cursor, db);
    }
  }

  /**
   * Inserts a CREATED task with retry 0 and returns the row id from SQLiteDatabase.insert, which
   * is -1 if the insert fails without throwing. Any exception is rethrown as PeakApiException.
   */
  public synchronized long createTask(String type, String value) throws PeakApiException {
    SQLiteDatabase db = null;
    try {
      itemsInTable = null;
      PeakLog.d(TAG, "Creating task: %s", value);
      db = doOpen();
      ContentValues values = new ContentValues();
      values.put(DbOpenHelper.KEY_TYPE, type);
      values.put(DbOpenHelper.KEY_VALUE, value);
      values.put(DbOpenHelper.KEY_STATUS, EventStatus.CREATED.asInt());
      values.put(DbOpenHelper.KEY_RETRY_COUNT, 0);
      return db.insert(TABLE_EVENTS, null, values);
    } catch (Exception e) {
      throw new PeakApiException("Can not insertProperty task", e);
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Hands out up to limit CREATED or FAILED tasks and marks them INPROGRESS, so a later call does
   * not return them again. Returns null only when the cached count is known to be zero, and
   * otherwise a list, which is empty when nothing matches. If an error occurs after rows were
   * read, the tasks read so far are still returned.
   */
  public synchronized List<Task> getTasks(int limit) {
    if (itemsInTable != null && itemsInTable == 0) {
      return null;
    }

    List<Task> tasks = new LinkedList<Task>();
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      PeakLog.d(TAG, "Fetching max %d items from db (status in CREATED and FAILED only).", limit);
      db = doOpen();
      // There is no ORDER BY, so when more than limit rows match, SQLite decides which ones come
      // back.
      cursor = db.query(TABLE_EVENTS, new String[] {KEY_ID, KEY_TYPE, KEY_VALUE, KEY_STATUS, KEY_RETRY_COUNT},
          KEY_STATUS + " IN (?, ?)", new String[]{String.valueOf(EventStatus.CREATED.asInt()),
              String.valueOf(EventStatus.FAILED.asInt())}, null, null, null, String.valueOf(limit));
      List<Long> ids = new ArrayList<Long>();
      while (cursor.moveToNext()) {
        long id = cursor.getLong(0);
        String type = cursor.getString(1);
        String url = cursor.getString(2);
        EventStatus status = EventStatus.fromInt(cursor.getInt(3));
        int retryCount = cursor.getInt(4);
        tasks.add(new Task(id, type, url, status, retryCount));
        ids.add(id);
      }

      if (ids.isEmpty()) {
        return tasks;
      }

      //cursor is now unnecessary, save some memory
      doClose(cursor, null);
      // Set to null so the finally block does not close the cursor a second time.
      cursor = null;

      PeakLog.d(TAG, "Fetched %d tasks, updating status to INPROGRESS.", ids.size());

      // One UPDATE per id; each id is a long read from the table and is put into the SQL directly.
      for (long id : ids) {
        db.execSQL("UPDATE " + TABLE_EVENTS + " SET " + KEY_STATUS + "=" + EventStatus.INPROGRESS.asInt() + " WHERE " + KEY_ID + "=" + id);
      }
    } catch (Exception e) {
      PeakLog.e(TAG, "Can not retrieve tasks", e);
    } finally {
      doClose(cursor, db);
    }
    return tasks;
  }

  /**
   * Trims the events table to the newest Constants.SYNC_QUEUE_SIZE rows: with 530 rows, the 30
   * with the lowest ids are deleted. When the cached count is known and below 500, it returns
   * without opening the database. At exactly 500 it opens the database, reads the cached count and
   * deletes nothing.
   */
  public synchronized void removeOldTasks() {
    PeakLog.d(TAG, "Removing old tasks..");
    if(itemsInTable != null && itemsInTable < Constants.SYNC_QUEUE_SIZE) {
      return;
    }
    SQLiteDatabase db = null;
    try {
      db = doOpen();
      int itemsInEventsTable = getItemsInEventsTable(db);
      PeakLog.d(TAG, "Items in db: %d", itemsInEventsTable);
      if(itemsInEventsTable > Constants.SYNC_QUEUE_SIZE) {
        // Cleared before deleting, since the count will drop and the next call must query it
        // again.
        itemsInTable = null;
        int delete = db.delete(TABLE_EVENTS, FIND_OLD_TASKS_QUERY, null);
        PeakLog.d(TAG, "Items removed due to max: %d", delete);
      }
    } catch (Exception e) {
      PeakLog.e(TAG, "Can not remove old tasks!", e);
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Returns the cached count when there is one; otherwise runs count(*) and caches the result. The
   * caller owns db and closes it.
   */
  private int getItemsInEventsTable(SQLiteDatabase db) {
    if (itemsInTable != null) {
      return itemsInTable;
    }

    Cursor cursor = null;
    try {
      cursor = db.rawQuery("select count(*) from " + TABLE_EVENTS, null);
      cursor.moveToFirst();
      int itemCount = cursor.getInt(0);
      itemsInTable = itemCount;
      return itemsInTable;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Deletes every properties row with this name and rethrows any error as PeakApiException.
   */
  public synchronized void removePropertyByName(String name) throws PeakApiException{
    SQLiteDatabase db = null;
    try {
      db = doOpen();
      db.delete(TABLE_PROPERTIES, KEY_NAME + " = ?", new String[] {name});
    } catch (Exception e) {
      throw new PeakApiException("Can not store!", e);
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Upsert keyed by name: a query on the same open database decides between insert and update, and
   * the method's lock keeps other callers of this instance from adding the same name in between.
   */
  public synchronized void insertOrUpdateProperty(String name, String value) throws PeakApiException {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      db = doOpen();
      cursor = db.query(TABLE_PROPERTIES, new String[] {KEY_VALUE}, KEY_NAME + "  = ?",
          new String[] {String.valueOf(name) }, null, null, null, null);

      if (cursor == null || !cursor.moveToNext()) {
        insertProperty(db, name, value);
      } else {
        updateProperty(db, name, value);
      }

      PeakLog.d(TAG, "Write-> Key:%s Value:%s", name, value);
    } catch (Exception e) {
      throw new PeakApiException("Can not store!", e);
    } finally {
      doClose(cursor, db);
    }
  }

  /**
   * Called only from insertOrUpdateProperty with the database it opened; it leaves closing to that
   * caller.
   */
  private synchronized long insertProperty(SQLiteDatabase database, String name, String value) {
    ContentValues values = new ContentValues();
    values.put(KEY_NAME, name);
    values.put(KEY_VALUE, value);

    return database.insert(TABLE_PROPERTIES, null, values);
  }

  /**
   * Updates every row with this name; the number of affected rows is only logged.
   */
  private synchronized void updateProperty(SQLiteDatabase database, String name, String value) {
    ContentValues values = new ContentValues();
    values.put(KEY_VALUE, value);
    int affectedRows = database.update(TABLE_PROPERTIES , values, KEY_NAME + " = ?", new String[] {name});
    PeakLog.d(TAG, "Rows updated: %d", affectedRows);
  }

  /**
   * Returns null both for a missing key and for stored text that does not parse as an int, because
   * the NumberFormatException is caught.
   */
  public synchronized Integer getValueForKeyAsInt(String key) {
    SQLiteDatabase db = null;
    try {
      db = doOpen();
      String valueForKey = getValueForKey(db, key);
      if (valueForKey == null) {
        return null;
      }

      return Integer.parseInt(valueForKey);
    } catch (Exception e) {
      return null;
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Parses a long instead, so stored text such as 1234567890123 gives that value where the int
   * version would return null.
   */
  public synchronized Long getValueForKeyAsLong(String key) {
    SQLiteDatabase db = null;
    try {
      db = doOpen();
      String valueForKey = getValueForKey(db, key);
      if (valueForKey == null) {
        return null;
      }

      return Long.parseLong(valueForKey);
    } catch (Exception e) {
      return null;
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Opens and closes its own database and logs the key and value it read; any failure gives null.
   */
  public synchronized String getValueForKey(String key) {
    SQLiteDatabase db = null;
    try {
      db = doOpen();
      String valueForKey = getValueForKey(db, key);
      PeakLog.d(TAG, "Read-> Key:%s Value:%s", key, valueForKey);
      return valueForKey;
    } catch (Exception e) {
      return null;
    } finally {
      doClose(null, db);
    }
  }

  /**
   * Returns the value of the first row matching key, or null when no row matches. Only the cursor
   * is closed here, and the caller owns db.
   */
  private String getValueForKey(SQLiteDatabase db, String key) {
    Cursor cursor = null;
    try {
      cursor = db.query(TABLE_PROPERTIES, new String[] {KEY_VALUE}, KEY_NAME + "  = ?",
          new String[] {String.valueOf(key) }, null, null, null, null);
      if (cursor != null && cursor.moveToNext()) {
        return cursor.getString(0);
      }
    } finally {
      doClose(cursor, null);
    }

    return null;
  }

  /**
   * Bulk status change for the whole events table. For example, (1, 0) moves every INPROGRESS row
   * back to CREATED so getTasks returns it again. Like the other public methods, it is
   * synchronized.
   */
  public synchronized void updateEvents(int oldStatus, int newStatus) {
    SQLiteDatabase db = null;
    try {
      // fromInt maps unknown numbers to CREATED, so these log lines show CREATED for any status
      // outside 0 to 3.
      PeakLog.d(TAG, "Updating old events: %s -> %s", EventStatus.fromInt(oldStatus), EventStatus.fromInt(newStatus));
      db = doOpen();
      ContentValues values = new ContentValues();
      values.put(KEY_STATUS, newStatus);

      int updateRows = db.update(TABLE_EVENTS, values, KEY_STATUS + "=?", new String[]{Integer.toString(oldStatus)});
      PeakLog.d(TAG, "%d rows updated from %s -> to %s", updateRows, EventStatus.fromInt(oldStatus), EventStatus.fromInt(newStatus));
    } catch (Exception e) {
      PeakLog.e(TAG, "Can not UPDATE old tasks.", e);
    } finally {
      doClose(null, db);
    }
  }
}
