package net.renroria.mobile.android.facebook.events;

/**
 * Posted when the user cancels the Facebook login. It carries no data.
 */
public class FacebookOperationCancelledEvent {
}
