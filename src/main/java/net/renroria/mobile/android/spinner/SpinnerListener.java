package net.renroria.mobile.android.spinner;

public interface SpinnerListener {

    /**
     * @param index zero-based index of the picked item
     */
    void itemSelected(int index);

    void onCancel();
}
