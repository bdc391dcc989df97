package net.renroria.mobile.android.facebook.events;

/**
 * Posted once AndroidFacebook.initialize has registered the login callback. It carries no data;
 * subscribers ask the session state themselves.
 */
public class FacebookInitializeCompleted {
}
