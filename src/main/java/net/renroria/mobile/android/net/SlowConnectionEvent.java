package net.renroria.mobile.android.net;

/**
 * Posted by Messenger when no frame has arrived for the slow connection threshold (15 seconds).
 * It carries nothing; the type alone is the message.
 */
public class SlowConnectionEvent {
}
