// Stand-in for Facebook Audience Network's interstitial (an ad service, not rebuilt): a load serves a
// blank ad and reports onAdLoaded on the main thread; show() reports onInterstitialDisplayed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        Log.i("FacebookAds", "interstitial loadAd " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        Log.i("FacebookAds", "interstitial show " + placementId);
        listener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        Log.i("FacebookAds", "interstitial destroy " + placementId);
    }
}
