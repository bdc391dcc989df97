/*
 * Wraps a real NetworkInterface and forwards every call to it. After connect it also starts a
 * background thread that listens on loopback port 10201. Lines received on that port are echoed
 * back and then either handed to the listener as if they came from the server, or, for
 * "disconnect", passed to the wrapped SocketImpl as a synthetic IOException. The serverSocket
 * field is written by that thread and closed by disconnect.
 */
package net.renroria.mobile.android.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

public class DebugSocketImpl implements NetworkInterface {

    public static final int SERVER_SOCKET_PORT = 10201;

    private static final String DISCONNECT_REQUEST = "disconnect";

    public enum ClientType {
        SOCKET,
        NETTY
    }
    private Logger log;
    private ServerSocket serverSocket;

    private NetworkInterface networkInterface;

    @Inject
    public DebugSocketImpl(Logger logger) {
        this.log = logger;
        // The injectable constructor always picks the plain SocketImpl client.
        networkInterface = new SocketImpl(this.log);
    }

    public DebugSocketImpl(ClientType type, Logger logger) {
        this.log = logger;
        switch (type) {
            case SOCKET:
                networkInterface = new SocketImpl(this.log);
                break;
            case NETTY:
                networkInterface = new NettySocketImpl(this.log);
                break;
            // Both enum constants are handled above, so this branch is not reached for the current
            // constants.
            default:
                break;
        }
    }

    @Override
    public void connect(NetworkInterfaceListener messageListener, String urlString, int port) throws IOException {
        // The real connection is opened first. If it throws, the exception propagates and no debug
        // thread starts.
        networkInterface.connect(messageListener, urlString, port);

        // A failure to start the debug thread is only logged, so connect still succeeds.
        try {
            startDebugSocketThread(messageListener);
        } catch (Exception e) {
            this.log.e("Failed to start debug socket thread.", e);
        }
    }

    private void startDebugSocketThread(final NetworkInterfaceListener messageListener) {
        final Thread debugSocketThread = new Thread(new Runnable() {
            public void run() {
                String inputLine;
                Socket clientSocket = null;
                try {
                    // InetAddress.getByName(null) gives the loopback address, so only local
                    // clients can connect, with a backlog of 50. A second connect while the port
                    // is still bound fails here with an IOException, which is logged.
                    serverSocket = new ServerSocket(SERVER_SOCKET_PORT, 50, InetAddress.getByName(null));
                    log.i("Debug socket is listening on port " + SERVER_SOCKET_PORT);
                    // Only one client is accepted. When its stream ends the thread exits, and the
                    // server socket stays open until disconnect closes it.
                    clientSocket = serverSocket.accept();
                    // Autoflush is on, so each echo line is sent immediately.
                    PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                    while ((inputLine = in.readLine()) != null) {
                        // For example, the input "ping" is answered with "DebugSocket ping
                        // received" before it is dispatched.
                        out.println("DebugSocket " + inputLine + " received");

                        // The "disconnect" command simulates a dropped connection by passing a
                        // synthetic IOException to the wrapped socket's handler. It is not
                        // forwarded to the listener.
                        if (DISCONNECT_REQUEST.equals(inputLine)) {
                            ((SocketImpl)networkInterface).handleIOException(new IOException("Fake IO Exception."));
                        } else {
                            messageListener.messageReceived(inputLine);
                        }
                    }
                } catch (IOException e) {
                    // Bind, accept and read failures end the thread here. Closing serverSocket
                    // from disconnect while accept is blocked also lands here.
                    log.e("Exception caught while listening on port " + SERVER_SOCKET_PORT, e);
                } finally {
                    if (clientSocket != null) {
                        try {
                            clientSocket.close();
                        } catch (IOException e) {
                            log.e("Failed to close debug client socket.", e);
                        }
                    }
                }
            }
        });
        debugSocketThread.setName("DebugSocketThread");
        debugSocketThread.start();
    }

    @Override
    public void disconnect() {
        this.networkInterface.disconnect();
        // serverSocket is null if the debug thread has not yet created it.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                this.log.e("Failed to close debug server socket.", e);
            }
        }
    }

    @Override
    public void send(String text) {
        networkInterface.send(text);
    }

    /**
     * This method and the rest below only forward to the wrapped interface.
     */
    @Override
    public NetworkInterface.State getState() {
        return this.networkInterface.getState();
    }

    @Override
    public void pauseReceivingResponses() {
        this.networkInterface.pauseReceivingResponses();
    }

    @Override
    public void resumeReceivingResponses() {
        this.networkInterface.resumeReceivingResponses();
    }

    @Override
    public void setPingInterface(PingInterface pingInterface) {
        this.networkInterface.setPingInterface(pingInterface);
    }

    @Override
    public void setConnectionTimeout(int connectionTimeout) {
        this.networkInterface.setConnectionTimeout(connectionTimeout);
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.networkInterface.setReadTimeout(readTimeout);
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        this.networkInterface.setKeepAlive(keepAlive);
    }

    @Override
    public void setTcpNoDelay(boolean noDelay) {
        this.networkInterface.setTcpNoDelay(noDelay);
    }

    @Override
    public void setThrowExceptionOnSocketClosedByServer(boolean throwExceptionOnSocketClosedByServer) {
        this.networkInterface.setThrowExceptionOnSocketClosedByServer(throwExceptionOnSocketClosedByServer);
    }
}
