// Stand-in for Amazon Mobile Ads' InterstitialAd (not served); called members only. A load always
// succeeds; a show expands and is dismissed at once. Callbacks arrive on the main thread.
// Nothing is fetched.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean loadAd() {
        if (loading) return false;
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this, new AdProperties());
            }
        });
        return true;
    }

    /** Shows only a loaded ad; the ad is used up by the show. */
    public boolean showAd() {
        if (!loaded) return false;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onAdExpanded(InterstitialAd.this);
                listener.onAdDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
