package net.renroria.mobile.android.facebook.events;

/**
 * Posted by DesktopFacebook.logout. It carries no data.
 */
public class FacebookLogoutEvent {
}
