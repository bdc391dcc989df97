/*
 * Desktop connectivity checks that judge the network by whether a connection to a fixed public web
 * host can be opened; speed is always reported as high.
 */
package net.renroria.mobile.android.connectivity;

import java.io.IOException;
import java.net.URL;

public class DesktopConnectivityManager implements ConnectivityManagerInterface {
    @Override
    public boolean isOnline() {
        try {
            URL url = new URL("http://www.google.com");
            url.openConnection().connect();
            return  true;
        } catch (IOException e) {
           return  false;
        }
    }

    @Override
    public boolean isHighSpeed() {
        return true;
    }

    @Override
    public ConnectionType getConnectionType() {
        // Opens a fresh connection on each call, and any reachable network is reported as WIFI.
        return isOnline() ? ConnectionType.WIFI : ConnectionType.NO_CONNECTION;
    }

    @Override
    public ConnectivityChangeEvent getLatestNetworkInfo() {
        return new ConnectivityChangeEvent();
    }
}
