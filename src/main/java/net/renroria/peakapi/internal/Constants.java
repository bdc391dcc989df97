/*
 * Shared configuration values: preference and settings names, HTTP socket and connection timeouts
 * in milliseconds (60 * 1000 = 60000, one minute), and limits used by the sync and event storage
 * code.
 */
package net.renroria.peakapi.internal;

public class Constants {

  public static final String PEAK_API_DEEP_LINK_URL = "peakapi-deeplinkpid";

  public static final String KONTAGENT_PREF_NAME = "Kontagent";

  public static final String KONTAGENT_PREF_NAME_2 = "kontagent";

  public static final String SETTING_FILE_NAME = "peakapi";

  public static final String PR_REG_ID = "registration_id";

  public static final String PR_KEY_SENDER_ID = "keySessionSenderId";

  public static final String PR_KEY_FIRST_RUN = "firstRun";

  public static final String PR_KEY_GCM_SENDER_ID = "gcm.sender.id";

  public static final int HTTP_SOCKET_TIMEOUT_MILLIS = 60 * 1000;

  public static final int HTTP_CONN_TIMEOUT_MILLIS = 60 * 1000;

  public static final long SYNC_SERVICE_INTERVAL = 5;

  /**
   * DbOpenHelper keeps at most this many of the newest rows in its events table and deletes older
   * ones once the count goes above it.
   */
  public static final int SYNC_QUEUE_SIZE = 500;

  public static final int SYNC_EVENTS_TO_DB_QUEUE_SIZE = 30;

  /**
   * DbOpenHelper.logSendError only logs when a task's retry count is above this; the task is still
   * kept and updated.
   */
  public static final int MAX_RETRY_COUNT = 4;

  public static final int SESSION_TIME_UPDATER = 5;
}
