package net.renroria.mobile.android.net;

import java.io.IOException;

/**
 * Connection state posted by Messenger. Each setter picks the kind; remoteIp and remotePort are
 * set only by setConnected and setReconnected, exception only by setFailedToConnect.
 */
public class ConnectionEvent {

    public enum Type {
        INITIAL,
        CONNECTING,
        CONNECTED,
        RECONNECTED,
        DISCONNECTED,
        MANUAL_DISCONNECTED,
        SOCKET_TIMEOUT_DISCONNECTED,
        FAILED_TO_CONNECT
    }

    private Type type = Type.INITIAL;
    private String remoteIp;
    private int remotePort;
    private IOException exception;

    public void setInitial() {
        type = Type.INITIAL;
    }

    public void setConnecting() {
        type = Type.CONNECTING;
    }

    public void setConnected(String remoteIp, int remotePort) {
        type = Type.CONNECTED;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
    }

    public void setReconnected(String remoteIp, int remotePort) {
        type = Type.RECONNECTED;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
    }

    public void setDisconnected() {
        type = Type.DISCONNECTED;
    }

    public void setManualDisconnected() {
        type = Type.MANUAL_DISCONNECTED;
    }

    public void setSocketTimeoutDisconnected() {
        type = Type.SOCKET_TIMEOUT_DISCONNECTED;
    }

    /**
     * exception is the last failure of the connect attempts; it is null when the event comes from
     * the state alone.
     */
    public void setFailedToConnect(IOException exception) {
        type = Type.FAILED_TO_CONNECT;
        this.exception = exception;
    }
}
