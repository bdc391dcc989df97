package net.renroria.mobile.android.net;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * Stands in for a real connection. connect and disconnect only update the state and call the
 * listener back synchronously, send only logs the message, and every setter ignores its argument.
 * The state goes from INITIAL to CONNECTING and then CONNECTED within one connect call, and to
 * DISCONNECTED on disconnect.
 */
public class NetworkStub implements NetworkInterface {

  private NetworkInterfaceListener messageListener;
  private State connectionState = State.INITIAL;
  private Logger logger;

  @Inject
  public NetworkStub(Logger logger) {
    this.logger = logger;
  }

  @Override
  public void connect(final NetworkInterfaceListener messageListener, String host, int port) {
    connectionState = State.CONNECTING;
    this.messageListener = messageListener;
    // The listener runs while the state still reads CONNECTING, so a getState call made from
    // inside it returns CONNECTING.
    messageListener.connected(host, port);
    connectionState = State.CONNECTED;
  }

  @Override
  public void disconnect() {
    // Every disconnect reports false to the listener.
    messageListener.disconnected(false);
    connectionState = State.DISCONNECTED;
  }

  @Override
  public void send(String message) {
    logger.d("Sending message " + message);
  }

  @Override
  public State getState() {
    return connectionState;
  }

  @Override
  public void setPingInterface(PingInterface pi) {
  }

  @Override
  public void setConnectionTimeout(int connectionTimeout) {
  }

  @Override
  public void setKeepAlive(boolean keepAlive) {
  }

  @Override
  public void setReadTimeout(int timeoutSeconds) {
  }

  @Override
  public void setTcpNoDelay(boolean noDelay) {
  }

  @Override
  public void setThrowExceptionOnSocketClosedByServer(boolean throwException) {
  }
  
  @Override
  public void resumeReceivingResponses() {
  }

  @Override
  public void pauseReceivingResponses() {
  }
}
