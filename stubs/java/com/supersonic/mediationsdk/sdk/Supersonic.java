// Stand-in for the Supersonic mediation SDK (an ad service, not rebuilt): init succeeds, a load serves
// a blank ad and reports it ready, and showing it reports open and shown, each on the main thread.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Supersonic {
    private InterstitialListener listener;
    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    Supersonic() {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        Log.i("Supersonic", "initInterstitial " + appKey);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialInitSuccess();
            }
        });
    }

    public void loadInterstitial() {
        Log.i("Supersonic", "loadInterstitial");
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialReady();
            }
        });
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    public void showInterstitial() {
        Log.i("Supersonic", "showInterstitial");
        ready = false;
        listener.onInterstitialOpen();
        listener.onInterstitialShowSuccess();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
