package net.renroria.mobile.android.net;

/**
 * Tracks the time since the last reset and raises ping, slow-connection and timeout events through
 * a Listener as each threshold passes. The caller drives it by calling update with the current
 * time, and calls reset to start a new cycle.
 */
public class PingLogic {
  
  public static final long SEND_PING_THRESHOLD = 10000;
  public static final long PING_TIMEOUT_THRESHOLD = 20000;
  public static final long SLOW_CONNECTION_WARNING_THRESHOLD = 15000;

  private volatile long elapsedTime;
  private volatile long startTime;
  private boolean pingSent;
  private boolean slowConnectionOccurred;
  private boolean pingTimeoutOccurred;
  
  private Listener listener;
  
  public PingLogic(Listener listener) {
    this.listener = listener;
  }
  
  public void update(long currentTime) {
    // A zero startTime marks a new cycle, so the first update after construction or reset only
    // starts the clock.
    if (startTime == 0) {
      startTime = currentTime;
    }
    
    elapsedTime = currentTime - startTime;
    
    // The else-if chain fires at most one event per call, and each event at most once per cycle.
    // For example, a first update at 1000 and a second at 21000 give an elapsed time of 20000,
    // which fires only sendPing. slowConnection and closeConnection then fire on the next two
    // calls.
    if (!pingSent && elapsedTime >= SEND_PING_THRESHOLD) {
      pingSent = true;
      listener.sendPing();
    } else if (!slowConnectionOccurred && elapsedTime >= SLOW_CONNECTION_WARNING_THRESHOLD ) {
      slowConnectionOccurred = true;
      listener.slowConnection();
    } else if (!pingTimeoutOccurred && elapsedTime >= PING_TIMEOUT_THRESHOLD) {
      pingTimeoutOccurred = true;
      listener.closeConnection();
    }
  }
  
  public void reset() {
    pingSent = false;
    slowConnectionOccurred = false;
    pingTimeoutOccurred = false;
    
    elapsedTime = 0;
    startTime = 0;
  }
  
   interface Listener {
    void sendPing();
    void slowConnection();
    void closeConnection();
  }
}
