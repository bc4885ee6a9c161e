// Stand-in for Google+'s +1 button (a sign-in service, not rebuilt): a plain view that layouts can hold.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PlusOneButton extends View {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        Log.i("PlusOne", "initialize " + url);
    }
}
