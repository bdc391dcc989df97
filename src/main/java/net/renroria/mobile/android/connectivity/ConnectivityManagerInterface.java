/*
 * Common contract for querying connectivity on Android and desktop, with a coarse
 * connection-category enum.
 */
package net.renroria.mobile.android.connectivity;

public interface ConnectivityManagerInterface {

    public enum ConnectionType {
        THREE_G, WIFI, OTHER, NO_CONNECTION
    }

    public boolean isOnline();

    public boolean isHighSpeed();

    public ConnectionType getConnectionType();

    public ConnectivityChangeEvent getLatestNetworkInfo();
}
