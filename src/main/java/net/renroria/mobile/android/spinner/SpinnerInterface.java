/*
 * Contract for showing a titled pick list, optionally with a preselected index, and reporting
 * picks.
 */
package net.renroria.mobile.android.spinner;

import java.util.List;

public interface SpinnerInterface {
    void show(String title, List<String> items);
    void show(String title, List<String> items, int selectedItemIndex);
    void setSpinnerListener(SpinnerListener listener);
}
