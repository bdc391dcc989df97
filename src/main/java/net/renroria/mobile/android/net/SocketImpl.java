/*
 * Runs a TCP connection that exchanges text messages, each ended by a zero byte, using four
 * threads that share two queues. connect opens the socket, then starts the ping thread, the
 * reader, a response thread and the sender. The reader splits incoming characters at each zero and
 * queues frames that are not ping replies. The response thread hands queued frames to the
 * listener, and the sender writes strings queued by send. Read or write failures and ping timeouts
 * converge on closeConnectionAndSendDisconnectEvent, which notifies the listener once, followed by
 * stopThreads.
 */
package net.renroria.mobile.android.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

public class SocketImpl implements NetworkInterface {

    /**
     * Appended after every outgoing message; the reader treats the same zero value as the end of
     * an incoming frame.
     */
    static final byte[] END_OF_COMMAND = {0x00};

    private Socket socket = null;
    private BufferedOutputStream out = null;
    private BufferedReader reader = null;
    private ReaderThread readerThread = null;
    private SendThread sendThread = null;
    private PingThread pingThread = null;
    protected ResponseThread responseThread = null;
    protected NetworkInterfaceListener socketListener = null;

    /**
     * Created fresh in each start method and counted down first thing in run(), so the starting
     * thread can wait until the worker is live.
     */
    private CountDownLatch readThreadReady = null;
    private CountDownLatch sendThreadReady = null;

    /**
     * Filled by send and drained by SendThread; it is null until connect runs, so send needs a
     * prior connect.
     */
    protected LinkedBlockingQueue<String> requestQueue = null;
    /**
     * Filled by handleMessage on the reader thread and drained by ResponseThread.
     */
    protected LinkedBlockingQueue<String> responseQueue = null;

    /**
     * Builds outgoing pings and recognises ping replies so that handleMessage can drop them.
     */
    private PingInterface pingInterface = new DefaultPingImpl();

    /**
     * While true, handleIOException ignores errors, so failures caused by a deliberate close do
     * not raise a second disconnect.
     */
    protected AtomicBoolean disconnectRequested = new AtomicBoolean(false);
    protected State connectionState = State.INITIAL;

    /**
     * Milliseconds: 15 * 1000 = 15000 ms for connecting. The read timeout of 20000 ms means 20 s
     * with no incoming byte raises SocketTimeoutException, which is reported as
     * disconnected(true).
     */
    private int connectionTimeout = 15 * 1000;
    private int readTimeout = 20 * 1000;
    private boolean keepAlive = true;

    private boolean tcpNoDelay = false;
    /**
     * When set, end of stream becomes an IOException, so a server-side close reaches the listener;
     * otherwise the reader simply ends.
     */
    private boolean throwExceptionOnSocketClosedByServer = false;

    protected Logger logger;

    @Inject
    public SocketImpl(Logger logger) {
        super();
        this.logger = logger;
    }

    @Override
    public void connect(NetworkInterfaceListener socketListener, String ip, int port) throws IOException {
        // If any step below throws, the IOException goes to the caller and the state remains
        // CONNECTING.
        connectionState = State.CONNECTING;

        // New queues on every connect, so requests or responses left from an earlier connection
        // are not carried over.
        requestQueue = new LinkedBlockingQueue<String>();
        responseQueue = new LinkedBlockingQueue<String>();
        this.socketListener = socketListener;
        InetSocketAddress sockaddr = new InetSocketAddress(ip, port);
        socket = new Socket();
        // Options are applied before connect so they hold for this socket.
        socket.setSoTimeout(readTimeout);
        socket.setKeepAlive(keepAlive);
        socket.setTcpNoDelay(tcpNoDelay);
        // Blocks for at most connectionTimeout ms.
        socket.connect(sockaddr, connectionTimeout);
        logger.i("Connected to " + sockaddr + " TCP_NODELAY : " + socket.getTcpNoDelay());

        out = new BufferedOutputStream(socket.getOutputStream());

        // Incoming bytes are decoded as UTF-8, so the zero delimiter arrives as char 0.
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        logger.i("Reader created with UTF-8");


        // The ping thread starts first, since the reader resets it on every frame, then the reader,
        // then the sender. The last two return only after their threads have entered run().
        startPingThread();
        startReaderThread();
        startSendThread();

        // CONNECTED is set only after all worker threads have been started.
        connectionState = State.CONNECTED;

        // Cleared here so that, from now on, I/O errors are handled as unexpected disconnects.
        disconnectRequested.set(false);
        this.socketListener.connected(ip, port);
    }

    protected void startPingThread() {
        pingThread = new PingThread();
        pingThread.start();
    }

    protected void startSendThread() {
        sendThreadReady = new CountDownLatch(1);
        sendThread = new SendThread();
        sendThread.start();
        try {
            // If interrupted, the sender may still start, but connect proceeds without knowing
            // whether it is running.
            sendThreadReady.await();
        } catch (InterruptedException e) {
            logger.e("Interrupted while waiting for send thread.", e);
        }
    }

    protected void startReaderThread() {
        readThreadReady = new CountDownLatch(1);
        readerThread = new ReaderThread();
        readerThread.start();
        try {
            // The response thread is created only after the reader is running; if this wait is
            // interrupted, no response thread is created.
            readThreadReady.await();
            responseThread = new ResponseThread();
            responseThread.start();
        } catch (InterruptedException e) {
            logger.e("Interrupted while waiting for reader thread.", e);
        }
    }

    public void disconnect() {
        // Set before closing, so the IOExceptions the reader and sender get from the closed socket
        // do not trigger another disconnect event.
        disconnectRequested.set(true);
        closeConnectionAndSendDisconnectEvent(false);
        stopThreads();
    }

    /**
     * Each stopRunning clears the loop flag and interrupts. A blocked take or sleep then ends with
     * InterruptedException. A reader blocked in a socket read is released by the socket close that
     * both callers perform before this.
     */
    protected void stopThreads() {
        if (readerThread != null) {
            readerThread.stopRunning();
        }
        if (sendThread != null) {
            sendThread.stopRunning();
        }
        if (pingThread != null) {
            pingThread.stopRunning();
        }
        if (responseThread != null) {
            responseThread.stopRunning();
        }
    }

    public void send(String json) {
        // The queue is unbounded, so this returns at once; SendThread does the actual write later.
        requestQueue.add(json);
    }

    class ResponseThread extends Thread {
        private boolean running = true;
        private boolean suspendFlag = false;

        public ResponseThread() {
            super();
            setName("ResponseThread");
        }

        public void run() {
            logger.d("Response thread is running.");
            while(running) {
                try {
                    // The pause is checked before each take, so a pause requested while blocked in
                    // take lets the next message through.
                    blockIfPaused();
                    String response = responseQueue.take();
                    // Listener callbacks run on this thread, one message at a time, in arrival
                    // order.
                    socketListener.messageReceived(response);
                } catch (InterruptedException interruptedException) {
                    // Stopping interrupts take, so a normal stop also reports this message to the
                    // listener before the loop sees running false.
                    debugException("Response thread interrupted.", interruptedException);
                } catch (Exception e) {
                    debugException("Receiving message via socket failed", e);
                }
            }
        }

        public void stopRunning() {
            logger.d("Stopping ResponseThread ");
            running = false;
            interrupt();
        }

        private void blockIfPaused() throws InterruptedException {
            synchronized (this) {
                // The wait sits in a loop so that spurious wakeups re-check the flag; an interrupt
                // during wait leaves through the InterruptedException path.
                while (suspendFlag) {
                    wait();
                }
            }
        }

        public void pauseResponseThread() {
            // Takes effect only when the loop next reaches blockIfPaused.
            suspendFlag = true;
            logger.d("Response thread is paused.");
        }

        public void resumeResponseThread() {
            synchronized (this) {
                // Cleared and notified under the same monitor the waiter holds, so a resume cannot
                // be missed between the flag check and wait().
                suspendFlag = false;
                notifyAll();
            }
            logger.d("Response thread is resumed.");
        }
    }

    class SendThread extends Thread {
        private boolean running = true;

        public SendThread() {
            super();
            setName("SendThread");
        }

        public void stopRunning() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            sendThreadReady.countDown();
            while(running) {
                try {
                    String request = requestQueue.take();
                    // After closeConnection the socket field is null, so requests still queued are
                    // reported to the listener instead of written.
                    if (isConnected()) {
                        try {
                            sendMessage(request);
                        } catch (IOException exception) {
                            handleIOException(exception);
                        }
                    } else {
                        logger.e("Socket is not connected. Can not send message" +
                                "  " + request);
                        socketListener.exception(
                                "Socket is not connected. Can not send message  " +
                                        request);
                    }
                } catch (InterruptedException e) {
                    debugException("Failed to take request from requestQueue", e);
                } catch (Exception e) {
                    debugException("Sending message via socket failed", e);
                }
            }
            logger.i("SendThread exited.");
        }
    }

    public State getState() {
        return connectionState;
    }

    protected boolean isConnected() {
        // Socket.isConnected stays true after close; this check turns false because
        // closeConnection nulls the field.
        return (socket != null) ? socket.isConnected() : false;
    }

    protected void closeConnection() {
        logger.d("Closing connection.");
        if (socket != null) {
            try {
                socket.close();
                // Cleared only when close succeeds; if close throws, the field keeps the closed
                // socket.
                socket = null;
                logger.i("Socket closed.");
            } catch (IOException e) {
                logger.e("Failed to close socket", e);
            }
        }
        // Set even when close failed, so callers always see DISCONNECTED afterwards.
        connectionState = State.DISCONNECTED;
    }

    protected void closeConnectionAndSendDisconnectEvent(boolean causedByTimeout) {
        // Only the caller that moves the state to DISCONNECTED closes and notifies. The lock is not
        // held while closing: Netty's close waits for I/O threads that enter handleIOException.
        synchronized (this) {
            if (connectionState == State.DISCONNECTED) {
                return;
            }
            connectionState = State.DISCONNECTED;
        }
        closeConnection();
        if (socketListener != null) {
            socketListener.disconnected(causedByTimeout);
        }
    }

    class ReaderThread extends Thread {
        private boolean running = true;

        public ReaderThread() {
            super();
            setName("ReaderThread");
        }

        public void run() {
            // Counted down before the first read so that startReaderThread can return.
            readThreadReady.countDown();
            logger.i("ReaderThread started.");
            while(running) {
                try {
                    StringBuilder messageBuilder = new StringBuilder();
                    int oneByte;
                    // Input "ab\0\0cd\0" yields "ab", then an empty frame, then "cd". A read of -1
                    // means the stream ended.
                    while ((oneByte = reader.read()) != 0) {
                        if (oneByte == -1) {
                            // On the plain-return path, no disconnect event is sent and the
                            // connection state is left unchanged.
                            running = false;
                            if (throwExceptionOnSocketClosedByServer) {
                                throw new IOException();
                            } else {
                                return;
                            }
                        }
                        messageBuilder.append((char)oneByte);
                    }
                    // Consecutive zeros produce empty frames, which are dropped here.
                    if (messageBuilder.length() > 0) {
                        String message = messageBuilder.toString();
                        handleMessage(message);
                    }
                } catch (IOException e) {
                    // On a timeout, any partial frame in the builder is discarded, because each
                    // iteration starts a new builder.
                    handleIOException(e);
                } catch (Exception e) {
                    debugException("Exception in ReaderThread", e);
                }
            }
            logger.i("ReaderThread exited.");
        }

        public void stopRunning() {
            running = false;
            interrupt();
        }
    }

    protected void handleMessage(String message) {
        // Every non-empty frame, ping reply or not, is passed to the ping logic as activity.
        pingThread.reset();

        // Ping replies are consumed here and never reach the listener.
        if (!pingInterface.isPingResponse(message)) {
            responseQueue.add(message);
        }
    }

    /**
     * Synchronized on this object, the same monitor used in closeConnectionAndSendDisconnectEvent,
     * and can be entered from the reader, sender and ping threads.
     */
    synchronized void handleIOException(IOException e) {
        debugException("IOException caught", e);
        if (!disconnectRequested.get()) {
            // Only a SocketTimeoutException counts as a timeout; for example, a 20 s silence gives
            // true, while a connection reset gives false.
            closeConnectionAndSendDisconnectEvent(e instanceof SocketTimeoutException);
            // Called from a worker, this also stops the calling thread, whose loop ends once it
            // sees its running flag cleared.
            stopThreads();
        }
    }


    protected void sendMessage(String message) throws IOException {
        // Locking on out serialises SendThread and PingThread writes, so a ping cannot land inside
        // a request.
        synchronized (out) {
            // getBytes() encodes with the platform default charset.
            out.write(message.getBytes());
            out.write(END_OF_COMMAND);
            // Flushes so each message leaves the buffer at once instead of waiting for more data.
            out.flush();
        }
    }

    public void pauseReceivingResponses() {
        // Before connect there is no response thread, so this has no effect; each connect creates
        // a new, unpaused thread.
        if (this.responseThread != null) {
            this.responseThread.pauseResponseThread();
        }
    }

    public void resumeReceivingResponses() {
        logger.d("resumeReceivingResponses");

        if (this.responseThread != null) {
            this.responseThread.resumeResponseThread();
        }
    }

    public void setPingInterface(PingInterface pingInterface) {
        this.pingInterface = pingInterface;
    }

    /**
     * Milliseconds. This value and the other socket options below are read only by connect, so
     * changes apply to the next connection.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {this.tcpNoDelay = tcpNoDelay;}

    public int getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public boolean getTcpNoDelay() { return this.tcpNoDelay; }


    /**
     * Calls PingLogic.update with the wall-clock time about once per second; PingLogic answers
     * through the sendPing, slowConnection and closeConnection callbacks.
     */
    class PingThread extends Thread implements PingLogic.Listener {

        private boolean running = true;
        private PingLogic pingLogic;

        public PingThread() {
            super();
            setName("PingThread");
            pingLogic = new PingLogic(this);
        }

        @Override
        public void run() {
            logger.i("Ping thread started.");
            while (running) {
                pingLogic.update(System.currentTimeMillis());
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    // Interrupted by stopRunning, after which the loop sees running false and
                    // exits.
                    logger.e("Ping thread interrupted.", e);
                }
            }
            logger.i("Ping thread exited.");
        }

        public void stopRunning() {
            running = false;
            interrupt();
        }

        public void reset() {
            pingLogic.reset();
        }

        @Override
        public void sendPing() {
            try {
                // Written on this thread through sendMessage, which shares the lock on out with
                // SendThread.
                sendMessage(pingInterface.getPingMessage());
                logger.d("Ping request sent");
            } catch (IOException e) {
                handleIOException(e);
            }
        }

        @Override
        public void slowConnection() {
            logger.d("Slow connection warning.");
            socketListener.slowConnection();
        }

        @Override
        public void closeConnection() {
            logger.d("Closing connection because of ping timeout");
            disconnect();
        }
    }

    /**
     * Sends the message plus the full stack trace to the listener; it needs socketListener, which
     * is set by connect.
     */
    private void debugException(String message, Exception e) {
        logger.e(message, e);
        StringWriter myStringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(myStringWriter));
        socketListener.exception(message + "\n" + myStringWriter.toString());
    }

    /**
     * Read by ReaderThread on each end of stream, so changes apply to the current connection too.
     */
    public void setThrowExceptionOnSocketClosedByServer(boolean throwExceptionOnSocketClosedByServer){
        this.throwExceptionOnSocketClosedByServer = throwExceptionOnSocketClosedByServer;
    }
}
