/*
 * Implements the message interface without any UI: each method writes its arguments to the debug
 * log. Nothing is shown and no link is opened.
 */
package net.renroria.mobile.android.mobilemessage;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class DesktopMobileMessage implements MobileMessageInterface {

    private Logger log;

    @Inject
    public DesktopMobileMessage(Logger log) {
        this.log = log;
    }

    @Override
    public void showMessage(String title, String buttonText, String link) {
        // Null arguments are simply logged as "null" by string concatenation.
        log.d("show mobile message : title : " + title + ", buttonText : " + buttonText + ", link : " + link);
    }

    @Override
    public void showMessage(String title, String button1Text, String button2Text, String link1, String link2) {
        log.d("show mobile message : title : " + title + ", button 1 text : " + button1Text + ", link1 : " + link1 + ", button 2 text : " + button2Text + ", link2: " + link2);
    }

    @Override
    public void showEmptyMessage(String title, String buttonText) {
        log.d("show empty mobile message, title : " + title + " button text : " + buttonText);
    }
}
