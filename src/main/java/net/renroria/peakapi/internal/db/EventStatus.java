/*
 * Task states stored as ints in the events table: asInt gives the number stored in a row, and
 * fromInt maps a stored number back to a state.
 */
package net.renroria.peakapi.internal.db;

public enum EventStatus {
  CREATED(0), INPROGRESS(1), COMPLETED(2), FAILED(3);

  private final int id;

  EventStatus(int id) {
    this.id = id;
  }

  public static EventStatus fromInt(int x) {
    switch (x) {
      case 0:
        return CREATED;
      case 1:
        return INPROGRESS;
      case 2:
        return COMPLETED;
      case 3:
        return FAILED;
    }
    // Any other number, such as 7 or -1, falls back to CREATED instead of throwing.
    return CREATED;
  }

  public int asInt() {
    return id;
  }
}
