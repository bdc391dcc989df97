/*
 * Status of a stored event and its integer code, which is how the status is written to and read
 * from the database column.
 */
package net.renroria.mobile.android.ztrack.db;

public enum EventStatus {
    CREATED(0), INPROGRESS(1), COMPLETED(2), FAILED(3);

    private final int id;

    EventStatus(int id) {
        this.id = id;
    }

    /**
     * Any code outside 0 to 3 maps to CREATED; for example, 7 becomes CREATED, so such a row is
     * treated as new rather than causing an error.
     */
    public static EventStatus fromInt(int status) {
        switch (status) {
            case 0:
                return CREATED;
            case 1:
                return INPROGRESS;
            case 2:
                return COMPLETED;
            case 3:
                return FAILED;
            default:
                return CREATED;
        }
    }

    public int asInt() {
        return id;
    }
}
