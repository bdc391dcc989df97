/*
 * SpinnerInterface that shows nothing and keeps no listener, so no selection or cancel is ever
 * reported.
 */
package net.renroria.mobile.android.spinner;

import java.util.List;

public class DesktopSpinner implements SpinnerInterface {

    public void show(String title, List<String> items) {
    }

    public void show(String title, List<String> items, int selectedItemIndex) {
    }

    public void setSpinnerListener(SpinnerListener listener) {
    }
}
