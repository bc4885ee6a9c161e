/*
 * Shows a full-screen splash while ConnectionCheck checks internet and server reach in the
 * background. It also registers for push messages, records the token with the backend on first run
 * and loads ad settings. Whatever the outcome, it opens MainMenu_ with a status code in "conn" and
 * the ad settings (or null) in "ads_param", then finishes.
 */
package tv.galvoria.pakistan.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.ads.AppsajaAds;
import tv.galvoria.pakistan.gcm.GcmMethods;
import tv.galvoria.pakistan.gcm.users.MAGUser;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;


public class SplashScreen extends AppCompatActivity {

    ////GCM///
    GcmMethods GCM;
    Tracker mTracker;
    /**
     * Set in the background task only on full success; onPostExecute reads it to fill ads_param.
     */
    AppsajaAds ads;
    ArrayList imagesOnActivity;
    ImageView imgSplashScreen;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window feature and fullscreen flags come before setContentView, since
        // requestWindowFeature must precede adding content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // NOSENSOR fixes the splash to the device's natural orientation, ignoring rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_splash_screen);
        imagesOnActivity = new ArrayList();
        imgSplashScreen = (ImageView) findViewById(R.id.imgSplashScreen);
        imagesOnActivity.add(imgSplashScreen);
        //GCM
        GCM = new GcmMethods(new ServerData(getApplicationContext()).apps_id, getApplicationContext());

        //Execute
        new ConnectionCheck().execute();

        //Analytics -->/Tracker
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (Splash Screen)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /** Class for Connection Checking **/
    public class ConnectionCheck extends AsyncTask<Void, Void, Integer> {
        public ConnectionCheck() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Codes: 1 success, 0 any failure in registration or ad loading, -1 no internet, -2
            // server unreachable within the 5000 ms timeout, -3 failure while recording the user.
            Integer result;
            if (Methods.hasInternet(SplashScreen.this)) {
                if (Methods.isConnectedToServer(new ServerData(getApplicationContext()).server_get, 5000)) {
                    try {

                        String token = GCM.GcmRegister();

                        // User sync runs only when no token is stored yet; the token is saved
                        // once the sync has run, so a launch whose sync threw tries it again.
                        if (!GCM.isTokenOnSP()) {

                            try {
                                MAGUser maguser = new MAGUser(token, getApplicationContext());
                                // A "no data" reply inserts the user and a "token" reply updates
                                // the stored token; any other reply changes nothing, and the
                                // second test calls isExistInDatabase again.
                                if (maguser.isExistInDatabase(GCM.apps_id).equals("no data")) {

                                    maguser.insertUser(GCM.apps_id);

                                } else if (maguser.isExistInDatabase(GCM.apps_id).equals("token")) {

                                    maguser.updateToken(GCM.apps_id);
                                }
                                GCM.saveTokenOnSP();
                            }catch (Exception e){
                                result = -3;
                                return result;
                            }
                        }

                        // Ad settings load with the apps id from ServerData and 0 as the third
                        // argument; an exception here yields 0 and leaves ads null.
                        ads = new AppsajaAds(getApplicationContext(),Integer.valueOf(new ServerData(getApplicationContext()).apps_id),0);
                        result = 1;
                    } catch (Exception ex) {
                        result = 0;
                    }
                } else {
                    result = -2;
                }
            } else {
                result = -1;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs for every code, so MainMenu_ must handle each conn value and a null ads_param.
            Intent i = new Intent(SplashScreen.this, MainMenu_.class);
            i.putExtra("conn", result);
            if(ads==null){
                i.putStringArrayListExtra("ads_param",null);
            }else {
                i.putStringArrayListExtra("ads_param", ads.asArrayList());
            }
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears each collected image view before the activity goes, then asks for a collection.
        for(Object iv:imagesOnActivity){
            if(iv instanceof ImageView){
                ImageView img = (ImageView)iv;
                img.setImageDrawable(null);
                Drawable d = img.getDrawable();
                if(d instanceof BitmapDrawable) {
                    BitmapDrawable bdw = ((BitmapDrawable) d);
                    Bitmap b = bdw.getBitmap();
                    b.recycle();
                }
            }
        }

        Runtime.getRuntime().gc();
    }
}
