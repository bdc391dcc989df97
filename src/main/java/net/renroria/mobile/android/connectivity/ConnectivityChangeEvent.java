/*
 * Mutable event built with setters. equals and hashCode use the same four fields, so equal events
 * always hash alike.
 */
package net.renroria.mobile.android.connectivity;

import java.util.Objects;

/**
 * State of the active network, posted on the bus when it changes. Two events are equal when they
 * describe the same network state; the timestamp is not compared.
 */
public class ConnectivityChangeEvent {
    /**
     * Only toString reads the timestamp. Because equals ignores it, two readings of one network
     * state taken at different times compare equal.
     */
    private long timestamp;
    private String state;
    private String type;
    private String subType;
    private String extra;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectivityChangeEvent)) {
            return false;
        }
        ConnectivityChangeEvent other = (ConnectivityChangeEvent) o;
        // Objects.equals counts two nulls as equal, so events with only some fields set still
        // compare by value.
        return Objects.equals(state, other.state) && Objects.equals(type, other.type)
                && Objects.equals(subType, other.subType) && Objects.equals(extra, other.extra);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with null counting as 0. With
        // only state "a" set, the result goes 97, 3007, 93217, 2889727.
        int result = state != null ? state.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (subType != null ? subType.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConnectivityChangeEvent{timestamp=" + timestamp + ", state='" + state + "', type='" + type
                + "', subType='" + subType + "', extra='" + extra + "'}";
    }
}
