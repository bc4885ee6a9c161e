// Stand-in for Google's InstanceID (a push service, not rebuilt): a push token made once per install
// and kept in the app's preferences, so it stays the same for the same install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, android.os.Bundle extras) throws IOException {
        String token = store.getString(authorizedEntity + "/" + scope, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString(authorizedEntity + "/" + scope, token).apply();
        }
        Log.i("InstanceID", "getToken " + token);
        return token;
    }
}
