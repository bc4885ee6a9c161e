/*
 * Gets a GCM instance-ID token for the sender id in the resources and keeps it in
 * SharedPreferences file "gcm". GcmRegister must run first, because isTokenOnSP and saveTokenOnSP
 * both read the token field it sets. GcmRegister blocks while the token is fetched. On failure it
 * returns a marker string instead of a token.
 */
package tv.galvoria.pakistan.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import tv.galvoria.pakistan.R;

public class GcmMethods {
    public String apps_id;
    private String token;
    public Context context;

    public GcmMethods(String _apps_id, Context _context) {
        apps_id = _apps_id;
        context = _context;
    }

    public String GcmRegister() {
        try {
            int check_google_services = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // Only ConnectionResult.SUCCESS fetches a token; any other status stores the marker
            // "GPlayServiceError" and logs the status code.
            if (check_google_services == ConnectionResult.SUCCESS) {
                InstanceID instanceID = InstanceID.getInstance(context);
                try {
                    token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                } catch (IOException e) {
                    // On an I/O failure the field holds the marker "OIException", so callers can
                    // only tell failure from success by comparing strings; saveTokenOnSP would
                    // store that marker too.
                    token = "OIException";
                    Log.e("TOKEN_ERROR", "error" + e.getMessage());
                }
            } else {
                token = "GPlayServiceError";
                Log.e("TOKEN", "ERROR ON GETTING GOOGLE PLAY SERVICE : " + check_google_services);
            }
            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "error" is returned only when an exception other than the IOException above is thrown.
        return "error";
    }

    /**
     * Returns true only when a token is stored and it equals the current field; before GcmRegister
     * the field is null, so the result is false.
     */
    public Boolean isTokenOnSP (){
        SharedPreferences sp = context.getSharedPreferences("gcm", 0);
        String token_sp = sp.getString("token", null);

        Boolean status = false;
        if (token_sp != null) {
            if (token_sp.equals(token)) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Stores the current token field under key "token"; apply() writes to disk in the background.
     */
    public void saveTokenOnSP () {
        SharedPreferences sp = context.getSharedPreferences("gcm", 0);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("token", token);
        ed.apply();
    }
}
