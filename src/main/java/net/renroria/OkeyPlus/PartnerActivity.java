/*
 * Shows the partner page named by the EXTRA_PARTNER_URL extra in a JavaScript-enabled WebView over
 * a semi-transparent background. Link clicks never navigate inside the view: a URL ending in
 * ?close closes the partner popup and this activity, and any other URL has its redirect_url target
 * opened in the external browser. Every page start schedules a 10-second check that finishes the
 * activity unless a page has finished by then. SSL errors raise a dialog and cancel the load.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PartnerActivity extends Activity {
	
	private static final String REDIRECT_URL = "redirect_url=";
	private WebView webView;
	/**
	 * Milliseconds a started page may take before the activity closes itself.
	 */
	private static final int TIMEOUT = 10000;
    /**
     * Initial zoom of 5 percent, used together with the wide viewport.
     */
    private static final int SCALE_PERCENT = 5;
    /**
     * Cleared by the first finished page and never set again, so every later timer does nothing.
     */
    private boolean timeout = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebChromeClient client = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress overlay is hidden once loading reports 100 and stays hidden.
                if (newProgress == 100) {
                    findViewById(R.id.progressLayout).setVisibility(View.GONE);
                }
            }
        };

		String url = getIntent().getStringExtra("EXTRA_PARTNER_URL");
		setContentView(R.layout.partner_webview );
		webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(client);

        webView.getSettings().setUseWideViewPort(true);
		WebViewClient webViewClient = new WebViewClient() 
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {		
				// Returning true for every URL keeps all links out of this WebView; each link
				// either closes the activity or is handed to the browser.
				if ( url.endsWith("?close") ) {
					OkeyPlusPurchase.closePartnerPopup();
					PartnerActivity.this.finish();
				}
				else 
				{
					final String finalUrl = getRedirectUrl(url);
					// URLs that have no redirect parameter are ignored.
					if ( !finalUrl.isEmpty() )
					{
						OkeyPlusActivity.openWebBrowser(finalUrl);
					}
				}	
				return true;
			}
			
			@Override
	        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(PartnerActivity.this);
	            builder.setTitle(R.string.ssl_header);
	            builder.setMessage(R.string.ssl_text);
	            // Both buttons cancel the load, so a page with a certificate error is never shown.
	            builder.setPositiveButton(R.string.ssl_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which)  {
	                    handler.cancel();	                    
	                }
	            });
	            builder.setNegativeButton(R.string.ssl_cancel, new DialogInterface.OnClickListener() {				
				@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stop loading the page with the SSL error
						handler.cancel();
					}
				});
	            
	            final AlertDialog dialog = builder.create();
	            dialog.show();
	        }
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Runnable runnable = new Runnable() {
                	@Override
                    public void run() {
                    	if(timeout) {
                    		PartnerActivity.this.finish();
                    	}
                    }
                };
                // Bound to the current thread's looper; each page start schedules its own check.
                new Handler(Looper.myLooper()).postDelayed(runnable, TIMEOUT);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				timeout = false;
			}
		};
		webView.loadUrl(url);
        webView.setBackgroundColor(0x88000000);
        webView.setWebViewClient(webViewClient);
        webView.setInitialScale(SCALE_PERCENT);
	}
	
	/**
	 * Decodes the whole URL, then returns the text after the first redirect_url= up to any next
	 * occurrence. For example, a?redirect_url=b%3Dc gives b=c. A missing marker or a decode
	 * failure returns an empty string.
	 */
	private static String getRedirectUrl(final String url)
	{
		try 
		{
			final String decodedUrl = URLDecoder.decode(url, "UTF-8");
			final String results[] = decodedUrl.split(REDIRECT_URL);
			if ( results.length > 1)
			{
				return results[1];					
			}			
		}
		catch (UnsupportedEncodingException e) 
		{
			OkeyPlusActivity.getInstance().sessionLogger.append("Can not decode url. Url : " + url);
		}		
		return "";
	}

}
