package net.renroria.mobile.android.net.protocol;

/**
 * A message to the server. Messenger sends the text serialize() returns as one socket frame.
 */
public abstract class Request {

    public abstract String serialize();
}
