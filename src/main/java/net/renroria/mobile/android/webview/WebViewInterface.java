/*
 * Declares opening a dialog for a URL and closing it.
 */
package net.renroria.mobile.android.webview;

public interface WebViewInterface {

    public void showDialog(String url);
    public void closeDialog();
}
