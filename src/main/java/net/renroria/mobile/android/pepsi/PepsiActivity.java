/*
 * Activity that shows a single web page, taken from the URL in its launch intent under
 * APPLICATION_URL_KEY, inside a transparent full-screen wrapper. JavaScript is enabled and the
 * page is scaled to fit the screen width. The page can close the activity by navigating to any URL
 * that ends in "?close"; the WebViewClient catches that URL and calls finish().
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PepsiActivity extends Activity {

    WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The check matches only when "?close" is the very end of the URL, so "?close&x=1"
            // loads as a normal page.
            if (url.endsWith("?close")) {
                finish();
                return true;
            }

            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(PepsiAndroid.APPLICATION_URL_KEY);

        LinearLayout wrapper = new LinearLayout(this);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        wrapper.setLayoutParams(linearLayoutParams);
        wrapper.setBackgroundColor(Color.TRANSPARENT);

        WebView pepsiWebView = new WebView(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pepsiWebView.setLayoutParams(relativeLayoutParams);
        pepsiWebView.getSettings().setJavaScriptEnabled(true);
        pepsiWebView.setWebChromeClient(webChromeClient);
        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        pepsiWebView.getSettings().setUseWideViewPort(true);
        pepsiWebView.getSettings().setLoadWithOverviewMode(true);
        pepsiWebView.loadUrl(url);

        // Alpha 50 of 255 gives the WebView a faint translucent black background.
        pepsiWebView.setBackgroundColor(Color.argb(50, 0, 0, 0));

        pepsiWebView.setWebViewClient(client);
        wrapper.addView(pepsiWebView);

        setContentView(wrapper);
    }
}
