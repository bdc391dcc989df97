/*
 * Reports the device's network state from the system connectivity service and turns connectivity
 * broadcasts into events on an event bus. After construction, init must be called with a context:
 * it fetches the system service that isOnline, getConnectionType and isHighSpeed read, and it
 * registers this object on the bus so the producer method can hand the latest state to new
 * subscribers. onReceive builds an event on every broadcast and posts it only when it differs from
 * the last one built. It shares recentEvent with the producer for that comparison.
 */
package net.renroria.mobile.android.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidConnectivityManager extends  BroadcastReceiver implements ConnectivityManagerInterface {

    private ConnectivityManager connectivityManager;
    private Bus bus;
    /**
     * Holds the last event built by either the producer or the broadcast handler; onReceive
     * compares against it to suppress repeated posts.
     */
    private ConnectivityChangeEvent recentEvent;
    private Logger logger;

    @Inject
    public AndroidConnectivityManager(Bus bus, Logger logger) {
        this.bus = bus;
        this.logger = logger;
    }

    public void init(Context context) {
        this.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        bus.register(this);
    }

    @Override
    public boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all, so this check must come
        // before the network is asked for its state.
        boolean networkOnline = networkInfo != null;
        boolean activeOnline = false;
        if(networkOnline){
            activeOnline = networkInfo.isConnectedOrConnecting();
        }
        return networkOnline && activeOnline;
    }

    @Override
    public ConnectionType getConnectionType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null) return ConnectionType.NO_CONNECTION;
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Every mobile network is reported as THREE_G, whatever its subtype.
                return ConnectionType.THREE_G;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.WIFI;
            default:
                return ConnectionType.OTHER;
        }
    }

    @Override
    public boolean isHighSpeed() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null) return false;
        int type = networkInfo.getType();
        int subType = networkInfo.getSubtype();

        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Only these six mobile subtypes count as fast; any other mobile subtype, including
            // one not listed here, returns false.
            return
                    subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA;
        }
        return false;
    }

    @Produce
    @Override
    public ConnectivityChangeEvent getLatestNetworkInfo() {
        // Before init the connectivity service is unknown, so a blank event is returned and
        // recentEvent is left as it was.
        if(this.connectivityManager == null) return new ConnectivityChangeEvent();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        recentEvent = createConnectivityChangeEvent(networkInfo);

        logger.d("Producing " + recentEvent);
        return recentEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the receiver's context rather than the field, so this works even if init was never
        // called.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        ConnectivityChangeEvent event = createConnectivityChangeEvent(networkInfo);

        // Whether a repeated state is suppressed depends on how ConnectivityChangeEvent.equals
        // treats the timestamp set on every new event.
        if(!event.equals(this.recentEvent)) {
            // event detected, post it the bus about the network change
            bus.post(event);
        }
        this.recentEvent = event;
        logger.d("Connectivity Changed : " + event.toString());
    }

    private ConnectivityChangeEvent createConnectivityChangeEvent(NetworkInfo networkInfo) {
        ConnectivityChangeEvent event = new ConnectivityChangeEvent();
        event.setTimestamp(System.currentTimeMillis());
        // With no active network only the timestamp is set, and state, type, subtype and extra
        // keep their defaults.
        if(networkInfo != null) {
            final NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
            if (detailedState != null) {
                event.setState(detailedState.toString());
            }
            event.setType(networkInfo.getTypeName());
            event.setSubType(networkInfo.getSubtypeName());
            event.setExtra(networkInfo.getExtraInfo());
        }
        return event;
    }
}
