/*
 * Shows a web page from the URL extra over a translucent black layer with a centred spinner. It
 * closes itself when the page asks for it, when a page load does not finish within ten seconds, or
 * with a result flag when the page asks to buy coins. The WebViewClient carries all control: a
 * page start arms the timeout, a finished page removes the spinner and disarms it, and URL
 * overrides are matched by suffix.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class MothersDayCampaignActivity extends Activity{


    public static final String MOTHERS_DAY_CAMPAIGN_URL_KEY = "MOTHERS_DAY_CAMPAIGN_URL_KEY";
    public static final String MOTHERS_DAY_CAMPAIGN_RESULT_KEY = "MOTHERS_DAY_CAMPAIGN_RESULT_KEY";
    private RelativeLayout layout;
    ProgressBar progressBar;
    /**
     * Stays true until the first onPageFinished and is never set back, so only loads before the
     * first completed page can close the activity on timeout.
     */
    private boolean timeout = true;
    private static final int TIMEOUT = 10000;
    /**
     * Alpha is on the 0 to 255 scale, so the backdrop is black at 120/255, a little under half
     * opaque.
     */
    private static final float ALPHA_BY_100 = 120f;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar must exist before createLayout adds it to the layout.
        createProgressBar();
        createLayout();
        setContentView(layout);
        WebView view = prepareWebView();
        String url = getIntent().getStringExtra(MOTHERS_DAY_CAMPAIGN_URL_KEY);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched against the end of the URL, so "?closePopup" must be its last
                // characters. Closing this way sets no result, so the caller gets the default
                // RESULT_CANCELED.
                if(url.endsWith("?closePopup")){
                    finish();
                }
                else if(url.endsWith("?openBuyCoins")){
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(MOTHERS_DAY_CAMPAIGN_RESULT_KEY, true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                // Returns true for every URL, so the WebView never follows a link itself; a page
                // can only trigger the two suffixes above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (timeout) {
                            MothersDayCampaignActivity.this.finish();
                        }
                    }
                };
                // Each page start posts its own delayed check on the current looper; a check that
                // runs after timeout was cleared does nothing.
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(runnable, TIMEOUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page; the first one removes the spinner and disarms the
                // timeout for good.
                layout.removeView(progressBar);
                timeout = false;
            }
        };
        // The WebView is added after the progress bar, so it is drawn above the spinner.
        layout.addView(view);
        view.setWebViewClient(webViewClient);
        view.loadUrl(url);
    }

    private void createLayout() {
        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.argb((int) ALPHA_BY_100,0,0,0));
        layout.addView(progressBar);
    }

    private void createProgressBar(){
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams newParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which turns the centring rule on.
        newParam.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        progressBar.setLayoutParams(newParam);
    }

    private WebView prepareWebView() {
        WebView view = new WebView(this);
        view.setInitialScale(5);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Each load bypasses the cache, and the WebView background is fully transparent, so the
        // layout's dark backdrop shows wherever the page draws nothing.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.setBackgroundColor(Color.argb(0,0,0,0));
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        return view;
    }
}
