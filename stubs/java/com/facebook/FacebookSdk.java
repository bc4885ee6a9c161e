// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt): initialising logs one line.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize " + context.getPackageName());
    }
}
