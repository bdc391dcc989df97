/*
 * Bridges an Otto event bus and the network layer. It sends outgoing socket and HTTP requests
 * taken from the bus, and it posts connection changes, parsed socket responses and HTTP results
 * back onto the bus. connect() registers this object on the bus and starts a background thread
 * that tries each host/port pair in turn, passing this object as the NetworkInterface listener.
 * From then on connected(), disconnected(), messageReceived() and the other callbacks arrive here.
 * With setSecure(true), outgoing text is Base64-encrypted and incoming text decrypted through
 * CryptInterface. Flags track the first connection, manual disconnects and a running connect, and
 * the injected fields must be set before any method runs.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.common.model.Pair;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpRequestFailureEvent;
import net.renroria.mobile.android.net.protocol.HttpRequestHolder;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.HttpResponseHolder;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.PingInterface;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.net.protocol.UndefinedResponse;

public class Messenger implements NetworkInterfaceListener, HttpRequestInterface.HttpRequestListener {

    /**
     * Filled by Messenger$$InjectAdapter after construction. connectionState() is the only method
     * here that checks networkInterface for null.
     */
    @Inject public NetworkInterface networkInterface;
    @Inject public MessageFactoryInterface messageFactory;
    @Inject public Bus bus;
    @Inject public Logger log;
    @Inject public SessionLogger sessionLogger;
    @Inject public HttpRequestInterface httpInterface;
    @Inject public CryptInterface cryptInterface;

    /**
     * disconnected() clears this flag, so connected() reports a plain connect until the first loss
     * and a reconnect after it.
     */
    private boolean firstConnect = true;
    private boolean registeredToBus = false;
    /**
     * disconnect() sets this flag before closing the socket so the later disconnected() callback
     * reports a manual disconnect. connected() clears it again.
     */
    private boolean disconnectedManual = false;
    private boolean secure = false;

    /**
     * Pause in milliseconds after each failed host/port attempt. Any value of 0 or below,
     * including the default -1, means no pause.
     */
    private long connectPairFailBufferTime = -1;

    /** Set while a connect thread runs, so a second connect() does not start another one. */
    private volatile boolean connecting = false;

    /**
     * Returns at once, and the outcome arrives on the bus as a ConnectionEvent. If every pair
     * fails, a failed-to-connect event carries the last IOException. An empty list throws nothing,
     * so no event is posted from this thread.
     */
    public void connect(final List<Pair<String, Integer>> hostPortPairs) {
        registerBusListener();

        NetworkInterface.State state = networkInterface.getState();
        if (connecting || state == NetworkInterface.State.CONNECTED || state == NetworkInterface.State.RECONNECTED) {
            log("Already connected or connecting. Not renewing connection.");
        } else {
            // Set on the calling thread before the worker starts, so a second connect() made
            // before the thread runs is already refused.
            connecting = true;
            Thread connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectWithRetry(hostPortPairs);
                    } catch (IOException e) {
                        // Cleared before the event, so a retry made from it is not refused.
                        connecting = false;
                        ConnectionEvent event = new ConnectionEvent();
                        event.setFailedToConnect(e);
                        bus.post(event);
                    } finally {
                        // The finally also runs after a successful connect or an unchecked
                        // exception, so the flag is cleared whenever the thread ends.
                        connecting = false;
                    }
                }
            });
            connectThread.setName("Connect Thread");
            connectThread.start();
        }
    }

    /**
     * Stops at the first pair whose connect returns normally. For example, with pairs A, B and C
     * where A fails and B succeeds, C is never tried, and with a 500 ms buffer one sleep follows
     * A. The pause also follows the last failed pair, before the exception is rethrown. An
     * interrupt only cuts that sleep short.
     */
    private void connectWithRetry(List<Pair<String, Integer>> hostPortPairs) throws IOException {
        IOException latestException = null;
        for (Pair<String, Integer> pair : hostPortPairs) {
            try {
                String host = pair.left;
                int port = pair.right;
                log("Trying to connect " + host + " : " + port);
                networkInterface.connect(this, host, port);
                return;
            } catch (IOException e) {
                latestException = e;
                log("Failed to connect. Caused by " + latestException.toString());
                if (connectPairFailBufferTime > 0) {
                    try {
                        Thread.sleep(connectPairFailBufferTime);
                    } catch (InterruptedException ignored) {}
                }
            }
        }
        // if every pair failed, throw the last exception
        if (latestException != null) {
            throw latestException;
        }
    }

    // also triggered when connect() is called.
    public void registerBusListener() {
        if (!registeredToBus) {
            // The registration also makes Otto call connectionState() for any already-registered
            // ConnectionEvent subscribers.
            bus.register(this);
            registeredToBus = true;
        }
    }

    // disconnects and marks the disconnection as manual.
    public void disconnect() {
        disconnectedManual = true;
        networkInterface.disconnect();
    }

    public void disconnectIdle() {
        log.d("Messenger - disconnectIdle() called.");
        disconnect();
    }

    @Subscribe
    public void onNewRequest(RequestHolder message) {
        // The plain serialized text goes to both logs before any encryption. If encryption fails,
        // the message is logged and dropped, so it is never sent unencrypted while secure is on.
        String msg = message.getRequest().serialize();
        log.d("Message sent. " + msg);
        sessionLogger.append("REQ : " + msg);

        if (secure) {
            try {
                msg = cryptInterface.encryptBase64(msg);
            } catch (Exception e) {
                log.e("Cannot encrypt message : " + msg, e);
                return;
            }
        }
        networkInterface.send(msg);
    }

    @Subscribe
    public void onNewHttpRequest(HttpRequestHolder request) {
        // Messenger.this is passed as the listener, so the result returns through onHttpResponse
        // or onHttpFailure.
        httpInterface.send(request.getRequest(), Messenger.this);
    }

    @Override
    public void messageReceived(String message) {
        String decrypted;
        if (secure) {
            try {
                // If decryption fails, the error names the raw text, and the factory is then given
                // null.
                decrypted = cryptInterface.decryptBase64(message);
            } catch (Exception e) {
                String error = "Socket Error: Cannot decrypt message: " + message;
                log.e(error, e);
                sessionLogger.append(error);
                decrypted = null;
            }
        } else {
            decrypted = message;
        }
        log.d("Message received '" + decrypted + "'");
        Response response = messageFactory.createResponse(decrypted);

        // The raw, undecrypted text reaches the session log only for an UndefinedResponse that
        // carries an exception. The response is posted in every case, undefined ones included.
        if (response instanceof UndefinedResponse && ((UndefinedResponse) response).getException() != null) {
            sessionLogger.append("Socket Error: Raw: '" + message + "'");
        }
        bus.post(new ResponseHolder(response));
    }

    /**
     * Callback method for processing response from http request
     *
     * @param request the finished request
     * @param statusCode http response status
     * @param responseString response as string
     */
    @Override
    public void onHttpResponse(HttpRequest request, int statusCode, String responseString) {
        // The factory builds the response from the request and the status, and the holder wraps it
        // for bus subscribers.
        HttpResponse response = messageFactory.createHttpResponse(request, statusCode, responseString);
        bus.post(new HttpResponseHolder(response));
    }

    @Override
    public void onHttpFailure(HttpRequest request, Throwable exception) {
        bus.post(new HttpRequestFailureEvent(request, exception));
    }


    @Override
    public void connected(String remoteIp, int remotePort) {
        disconnectedManual = false;
        log.d("Connection established.");
        ConnectionEvent cse = new ConnectionEvent();
        // The first connect posts setConnected. Any connect after a disconnected() callback posts
        // setReconnected.
        if (isFirstConnect()) {
            cse.setConnected(remoteIp, remotePort);
        } else {
            cse.setReconnected(remoteIp, remotePort);
        }
        bus.post(cse);
    }

    @Override
    public void disconnected(boolean socketTimedOut) {
        firstConnect = false;
        log.d("Connection lost.");
        ConnectionEvent cse = new ConnectionEvent();

        // A manual disconnect takes precedence over a timeout: after disconnect(), a timed-out
        // socket still reports manual.
        if (isDisconnectedManual()) {
            // manual disconnection via disconnect()
            cse.setManualDisconnected();
        } else if (socketTimedOut) {
            // socket timed out
            cse.setSocketTimeoutDisconnected();
        } else {
            cse.setDisconnected();
        }
        bus.post(cse);
    }

    /**
     * Otto calls this producer when a ConnectionEvent subscriber registers, handing it the current
     * state. IP and port are not known here, so null and 0 are used. If networkInterface is null,
     * the event goes out with no state set.
     */
    @Produce
    public ConnectionEvent connectionState() {
        ConnectionEvent event = new ConnectionEvent();
        if (networkInterface != null) {
            NetworkInterface.State state = networkInterface.getState();
            switch (state) {
                case CONNECTED:
                    event.setConnected(null, 0);
                    break;
                case RECONNECTED:
                    event.setReconnected(null, 0);
                    break;
                case CONNECTING:
                    event.setConnecting();
                    break;
                case DISCONNECTED:
                    event.setDisconnected();
                    break;
                case INITIAL:
                    event.setInitial();
                    break;
                case FAILED_TO_CONNECT:
                    event.setFailedToConnect(null);
                    break;
            }
        }
        return event;
    }

    @Override
    public void slowConnection() {
        log.w("SLOW CONNECTION");
        bus.post(new SlowConnectionEvent());
    }

    @Override
    public void exception(String reason) {
        log.e(reason);
        sessionLogger.append(reason);
    }

    public void pauseReceivingResponses() {
        // This method and the setters below only forward to NetworkInterface, so they need
        // injection to have happened first.
        networkInterface.pauseReceivingResponses();
    }

    public void resumeReceivingResponses() {
        networkInterface.resumeReceivingResponses();
    }

    public NetworkInterface.State getState() {
        return networkInterface.getState();
    }

    public void setPingInterface(PingInterface pingInterface) {
        networkInterface.setPingInterface(pingInterface);
    }

    public boolean isFirstConnect() {
        return firstConnect;
    }

    public boolean isDisconnectedManual() {
        return disconnectedManual;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setConnectionTimeout(int milisec) {
        networkInterface.setConnectionTimeout(milisec);
    }

    public void setReadTimeout(int milisec) {
        networkInterface.setReadTimeout(milisec);
    }

    public void setKeepAlive(boolean enabled) {
        networkInterface.setKeepAlive(enabled);
    }

    public void setTcpNoDelay(boolean enabled) {
        networkInterface.setTcpNoDelay(enabled);
    }

    public void setThrowExceptionOnSocketClosedByServer(boolean yes) {
        networkInterface.setThrowExceptionOnSocketClosedByServer(yes);
    }

    public void setConnectPairFailBufferTime(long millisecond) {
        // Read by connectWithRetry on the connect thread, and applied at the next failed attempt.
        this.connectPairFailBufferTime = millisecond;
    }

    private void log(String str) {
        // Writes each line to both the debug log and the session log.
        log.d(str);
        sessionLogger.append(str);
    }
}
