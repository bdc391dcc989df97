/*
 * Lets a connection monitor build its ping text and recognise the reply; the default durations are
 * in milliseconds.
 */
package net.renroria.mobile.android.net.protocol;

public interface PingInterface {
    long DEFAULT_DISCONNECT_DURATION = 30000; // 30 seconds

    long DEFAULT_PING_DURATION = 10000; // 10 seconds

    long DEFAULT_SLOW_CONNECTION_DURATION = 15000; // 15 seconds

    String getPingMessage();

    boolean isPingResponse(String response);
}
