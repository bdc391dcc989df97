package net.renroria.mobile.android.net;

/**
 * Callbacks from a NetworkInterface. They arrive on the socket's own threads (reader, response,
 * ping or Netty I/O threads), never on the caller's thread.
 */
public interface NetworkInterfaceListener {

    /**
     * NettySocketImpl reports a null ip and port 0.
     */
    void connected(String remoteIp, int remotePort);

    /**
     * socketTimedOut is true only when a blocked read ran past the read timeout.
     */
    void disconnected(boolean socketTimedOut);

    void messageReceived(String message);

    void slowConnection();

    void exception(String reason);
}
