/*
 * Shows a GDPR page in a full-screen WebView over a dimmed background. onCreate builds only the
 * layout and a centred spinner. Each Intent that reaches onNewIntent is decoded into type, data,
 * PIN, language and banned flag, turned into a URL by GDPRView.prepareWebViewUrl, and loaded into
 * a fresh WebView that replaces any earlier one. Links on the page either close the activity or
 * open outside the app.
 */
package net.renroria.mobile.android.gdpr.view.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.renroria.mobile.android.gdpr.model.ParcelableGDPRData;
import net.renroria.mobile.android.gdpr.view.GDPRView;

public class GDPRActivity extends Activity {

    public static final String GDPR_DATA = "GDPR_DATA";
    public static final String GDPR_TYPE = "GDPR_TYPE";
    public static final String GDPR_PIN = "GDPR_PIN";
    public static final String GDPR_LANGUAGE = "GDPR_LANGUAGE";
    public static final String GDPR_BANNED_USER = "GDPR_BANNED_USER";
    private static final int GDPR_INVALID = -1;
    /**
     * Alpha on the 0-255 scale, so 70 gives black at about 27% opacity.
     */
    private static final float ALPHA = 70f;

    private RelativeLayout layout;
    ProgressBar progressBar;
    private boolean webViewLoaded;
    /**
     * Kept so the next Intent can remove and destroy the previous WebView.
     */
    private WebView currentWebView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar must exist before createLayout, which adds it to the layout.
        createProgressBar();
        createLayout();
        setContentView(layout);
    }

    private void createLayout() {
        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.argb((int)ALPHA, 0, 0, 0));
        layout.addView(progressBar);
    }

    private void createProgressBar() {
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An Intent with no type extra closes the activity instead of loading a page.
        int gdprType = intent.getIntExtra(GDPR_TYPE, GDPR_INVALID);
        if (gdprType == GDPR_INVALID) {
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra(GDPR_DATA);
        ParcelableGDPRData parcelableGDPRData = bundle.getParcelable(GDPR_DATA);
        String pin = intent.getStringExtra(GDPR_PIN);
        String language = intent.getStringExtra(GDPR_LANGUAGE);
        // Defaults to false when absent, as in the Intent built for the suspended page.
        boolean bannedUser = intent.getBooleanExtra(GDPR_BANNED_USER, false);

        WebView webView = prepareWebView();

        String webViewUrl = GDPRView.prepareWebViewUrl(parcelableGDPRData, gdprType, pin, language, bannedUser);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is intercepted: a URL ending in ?close finishes the activity,
                // and any other URL is handed to the system as a VIEW Intent.
                if (url.endsWith("?close")) {
                    finish();
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Needed because the Intent is started from the application context rather
                        // than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    } catch (Exception e) {
                        // URLs that cannot be opened are ignored
                    }

                }
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is removed once a page finishes; later calls find it already gone.
                layout.removeView(progressBar);
            }
        };

        // The old WebView is detached and destroyed before the new one is added, so at most one
        // sits in the layout.
        if (currentWebView != null) {
            layout.removeView(currentWebView);
            currentWebView.destroy();
        }
        currentWebView = webView;
        layout.addView(webView);
        // The client is set before loadUrl so that the first page's load and its links go through
        // it.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(webViewUrl);
    }

    private WebView prepareWebView() {
        WebView webView = new WebView(this);
        webView.setInitialScale(5);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on and caching is off, so each load fetches the page afresh.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Fully transparent, so the dimmed layout shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        return webView;
    }
}
