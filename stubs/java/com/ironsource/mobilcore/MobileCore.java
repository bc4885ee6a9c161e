// Stand-in for MobileCore (an ad service, not rebuilt): init reports the unit initialised, a load serves
// a blank ad and reports it ready for its trigger, each on the main thread; showing it logs one line.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MobileCore {
    public enum AD_UNITS { INTERSTITIAL }

    public enum AD_UNIT_TRIGGER { MAIN_MENU }

    public enum LOG_TYPE { DEBUG }

    private static AdUnitEventListener listener;

    public static void setAdUnitEventListener(AdUnitEventListener eventListener) {
        listener = eventListener;
    }

    public static void init(Context context, String appKey, LOG_TYPE logType, AD_UNITS... adUnits) {
        Log.i("MobileCore", "init " + appKey);
        for (AD_UNITS unit : adUnits) {
            report(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED);
        }
    }

    public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
        Log.i("MobileCore", "loadAdUnit " + adUnit + " " + trigger);
        report(adUnit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY, trigger);
    }

    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Object callback) {
        Log.i("MobileCore", "showInterstitial " + trigger);
    }

    private static void report(final AD_UNITS unit, final AdUnitEventListener.EVENT_TYPE event, final AD_UNIT_TRIGGER... triggers) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdUnitEvent(unit, event, triggers);
            }
        });
    }
}
