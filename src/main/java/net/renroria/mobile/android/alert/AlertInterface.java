package net.renroria.mobile.android.alert;

public interface AlertInterface {

    /**
     * Title that AndroidAlert uses when init was not given one.
     */
    static final String DEFAULT_TITLE = "PEAK GAMES";

    /**
     * Displays alert.
     * @param alertMsg message of alert to be displayed.
     * @param okButtonText text of ok button in the alert.
     */
    public void show(String alertMsg, String okButtonText);

    /**
     * Displays alert.
     * @param title title of alert to be displayed.
     * @param alertMsg message of alert to be displayed.
     * @param okButtonText text of ok button in the alert.
     */
    public void show(String title, String alertMsg, String okButtonText);

}
