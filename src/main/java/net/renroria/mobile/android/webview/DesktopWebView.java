/*
 * Implements the web view interface with methods that do nothing.
 */
package net.renroria.mobile.android.webview;

public class DesktopWebView implements WebViewInterface {
   public void showDialog(String url) { }
   public void closeDialog() { }
}
