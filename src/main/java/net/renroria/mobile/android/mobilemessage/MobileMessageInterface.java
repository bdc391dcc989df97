package net.renroria.mobile.android.mobilemessage;

/**
 * Shows a message whose buttons open links.
 */
public interface MobileMessageInterface {

    void showMessage(String title, String buttonText, String link);

    void showMessage(String title, String button1Text, String button2Text, String link1, String link2);

    /**
     * Shows a message whose only button just closes it.
     */
    void showEmptyMessage(String title, String buttonText);
}
