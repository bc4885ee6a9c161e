// Stand-in for Facebook Audience Network's banner (an ad service, not rebuilt): a blank banner-sized view; a load logs one line.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void loadAd() {
        Log.i("FacebookAds", "banner loadAd " + placementId);
    }

    @Override
    public void destroy() {
    }
}
