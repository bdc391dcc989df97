package net.renroria.mobile.android.net;

import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * Ping used until a caller sets its own through setPingInterface: the frame "ping" is answered by
 * the frame "pong", which the socket consumes instead of handing it to the listener.
 */
public class DefaultPingImpl implements PingInterface {

    static final String PING_MESSAGE = "ping";
    static final String PING_RESPONSE = "pong";

    @Override
    public String getPingMessage() {
        return PING_MESSAGE;
    }

    @Override
    public boolean isPingResponse(String response) {
        return PING_RESPONSE.equals(response);
    }
}
