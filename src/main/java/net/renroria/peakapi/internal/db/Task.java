package net.renroria.peakapi.internal.db;

/**
 * One row of the events table: a request to send, identified by its row id. For type "url" the
 * value is the full GET url.
 */
public class Task {
  private final long id;
  private final String value;
  private EventStatus status;

  public Task(long id, String type, String value, EventStatus status, int retry) {
    this.id = id;
    this.value = value;
    this.status = status;
  }

  /**
   * A long, so that List&lt;Long&gt;.remove(getId()) removes the id and not an index.
   */
  public long getId() {
    return id;
  }

  public String getValue() {
    return value;
  }

  public boolean isFailed() {
    return status == EventStatus.FAILED;
  }

  /**
   * Marks only this object; the stored row is updated separately through DbOpenHelper.logSendError.
   */
  public void markFailed() {
    status = EventStatus.FAILED;
  }
}
