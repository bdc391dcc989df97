package net.renroria.mobile.android.net;

import java.io.IOException;

import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * Defines a text connection: connect with a listener, send strings, disconnect and query the
 * State. It also has setters for timeouts, keep-alive, TCP no-delay and ping handling, plus calls
 * to pause and resume delivery of responses. NetworkStub implements it without a real socket.
 */
public interface NetworkInterface {
  enum State { 
    INITIAL, 
    CONNECTING, 
    FAILED_TO_CONNECT, 
    CONNECTED, 
    DISCONNECTED, 
    MANUAL_DISCONNECTED,
    RECONNECTED };

  void connect(NetworkInterfaceListener socketListener, String host, int port) throws IOException;
  void disconnect();
  void send(String message);
  NetworkInterface.State getState();
  
  // Public properties
  void setPingInterface(PingInterface pi);
  void setConnectionTimeout(int connectionTimeout);
  void setKeepAlive(boolean keepAlive);
  void setReadTimeout(int timeoutSeconds);
  void setTcpNoDelay(boolean noDelay);
  void setThrowExceptionOnSocketClosedByServer(boolean throwException);
  void resumeReceivingResponses();
  void pauseReceivingResponses();
}
