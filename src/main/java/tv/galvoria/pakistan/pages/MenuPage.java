/*
 * Shows one menu screen. It reads a positional string list from the launching intent and uses it
 * to set the title and icon. It then starts GetData to fetch the menu's items from the server and
 * fill the list with them. In parallel it sets up banner and interstitial ads from a second intent
 * list. Two progress dialogs cover the content load and the ad load. When opened from a push
 * message ("GCM"), it first shows the message in Dialog, and on back it reopens MainMenu instead
 * of just closing.
 */
package tv.galvoria.pakistan.pages;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.ads.AppsajaAds;
import tv.galvoria.pakistan.ads.ShowAds;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.plugin.Dialog;
import tv.galvoria.pakistan.plugin.ListAdapter;
import tv.galvoria.pakistan.plugin.ProgressDialogTimer;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

public class MenuPage extends AppCompatActivity {

    /**
     * Image views handed to ListAdapter and cleared in onDestroy; the list is untyped, so
     * onDestroy filters it with instanceof.
     */
    ArrayList imagesOnActivity;
    /**
     * Origin flag from param index 8; the value "GCM" triggers the message dialog in onCreate and
     * the MainMenu relaunch in onBackPressed.
     */
    String is_from_menu;
    Tracker mTracker;

    AppsajaAds page_ads;
    ProgressDialog progress_content;
    ProgressDialog progress_ads;
    PlusOneButton pob;

    /**
     * Positional string extras: index 0 is the content head id, 1 the apps id, 4 the menu name, 8
     * the origin flag, 9 the push message and 10 an image URL or "no img". It is null when the
     * intent has no "param" extra, and onCreate then throws at the first get.
     */
    public ArrayList paramFromActivity;
    /**
     * Ad settings passed to AppsajaAds; when null, a toast is shown and every ad step is skipped.
     */
    public ArrayList AdsParam;
    // Request code for the +1 button
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * Created only for the Supersonic interstitial type; onResume and onPause forward the
     * lifecycle to it only when it is non-null.
     */
    Supersonic ss;
    InterstitialAd FBInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-in animations pair with the right-hand slides applied in onBackPressed.
        overridePendingTransition(R.anim.slidein, R.anim.slideout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);

        //Action Bar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this screen's
        // theme must provide one.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(getString(R.string.app_name));
        imagesOnActivity = new ArrayList();
        // The same three views go to ListAdapter and are cleared in onDestroy.
        imagesOnActivity.add((ImageView) findViewById(R.id.imgMenu));
        imagesOnActivity.add((ImageView) findViewById(R.id.magBannerImg));
        imagesOnActivity.add((ImageView) findViewById(R.id.imgTitle));

        // Indeterminate dialog held until GetData's onPostExecute dismisses it.
        progress_content = ProgressDialog.show(MenuPage.this, "Loading", "Please wait for content ...", true);
        pob = (PlusOneButton) findViewById(R.id.plus_one_button);

        paramFromActivity = getIntent().getStringArrayListExtra("param");
        AdsParam = getIntent().getStringArrayListExtra("ads_param");

        // Both ids must be decimal strings, or Integer.valueOf throws NumberFormatException; they
        // are parsed here because the ad calls below take them as ints.
        int apps_id = Integer.valueOf(getString(R.string.apps_id));
        int content_id = Integer.valueOf(paramFromActivity.get(0).toString());

        TextView txtMenuName = (TextView) findViewById(R.id.txtMenuName);
        txtMenuName.setText((String) paramFromActivity.get(4));

        is_from_menu = String.valueOf(paramFromActivity.get(8));
        // Index 10 holds either an image URL or the literal "no img"; Glide shows the app icon
        // when loading fails.
        if (!paramFromActivity.get(10).toString().equals("no img")) {
            CircularImageView imgMenu = (CircularImageView) findViewById(R.id.imgMenu);
            Glide.with(getApplicationContext()).load(paramFromActivity.get(10).toString()).error(R.drawable.icon).into(imgMenu);
        }

        // Push-launched screens show the message from param index 9 in the Dialog activity on top
        // of this one.
        if (is_from_menu.equals("GCM")) {

            Intent in = new Intent(MenuPage.this, Dialog.class);
            View imgView = findViewById(R.id.imgTitle);
            Bundle scaleBundle=null;
            // makeScaleUpAnimation and startActivity with an options bundle need API 16, so older
            // devices start the dialog without the scale effect.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                scaleBundle = ActivityOptions.makeScaleUpAnimation(imgView, 0, 0, imgView.getWidth(), imgView.getHeight()).toBundle();
            }
            in.putExtra("message", String.valueOf(paramFromActivity.get(9)));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(in, scaleBundle);// start Intent
            }
            else{
                startActivity(in);
            }
        }

        TextView txtConn = (TextView) findViewById(R.id.txtError);
        Button btnRetryMenu = (Button) findViewById(R.id.btnRetry);
        // Error text and retry button start hidden; GetData reveals them on a "no data" reply or
        // on any exception.
        txtConn.setVisibility(View.GONE);
        btnRetryMenu.setVisibility(View.GONE);

        btnRetryMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new GetData().execute();
            }
        });

        // Runs the fetch off the main thread while the ad setup below proceeds.
        new GetData().execute();

        /** Ads Section **/
        LinearLayout magBanner = (LinearLayout) findViewById(R.id.magBanner);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Second dialog covers ad loading; it is passed to the Facebook loader and the
        // interstitial call, and is dismissed right here when AdsParam is null.
        progress_ads = ProgressDialogTimer.show(MenuPage.this, "Loading", "Loading");
        if(AdsParam==null){
            Toast.makeText(getApplicationContext(), "Load Ads Failed", Toast.LENGTH_LONG).show();
            progress_ads.dismiss();
        }else {
            page_ads = new AppsajaAds(AdsParam);
            // banner_type 0 means no banner: the banner strip is hidden and the container's
            // margins are zeroed so it takes the freed space.
            if (page_ads.banner_type == 0) {
                magBanner.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                container.setLayoutParams(lp);
            } else {
                ShowAds showAds = new ShowAds();
                showAds.new Banner().show(magBanner, MenuPage.this, getApplicationContext(), page_ads.banner_type, page_ads.admob_banner, page_ads.mag_ads_banner.mag_ads_id, page_ads.mag_ads_banner.mag_ads_image_src, page_ads.mag_ads_banner.mag_ads_link, apps_id, content_id,page_ads.facebook_banner_placement);
            }
            // Supersonic needs its singleton and Facebook needs a preloaded ad; both go to
            // Interstitial.show, which gets null for whichever was not created.
            if(page_ads.interstitial_type== StaticData.ADS_TYPE.SUPERSONIC.getID()) {
                ss = SupersonicFactory.getInstance();
            }else if (page_ads.interstitial_type == StaticData.ADS_TYPE.FACEBOOK.getID()) {
                // An empty placement from the server falls back to the placement in string
                // resources.
                if(page_ads.facebook_interstitial_placement.equals("")) {
                    ShowAds showAds = new ShowAds();
                    FBInterstitialAd = showAds.loadFacebookInterstitialAd(getApplicationContext(), getString(R.string.facebook_interstitial_placement), progress_ads);
                }else {
                    ShowAds showAds = new ShowAds();
                    FBInterstitialAd = showAds.loadFacebookInterstitialAd(getApplicationContext(), page_ads.facebook_interstitial_placement, progress_ads);
                }
            }
            // Called for every interstitial type; it receives the type together with every
            // provider's settings, the ad dialog and both provider objects.
            ShowAds showAds = new ShowAds();
            showAds.new Interstitial().show(MenuPage.this, getApplicationContext(), page_ads.interstitial_type, page_ads.admob_interstitial, page_ads.mag_ads_interstitial.mag_ads_id, page_ads.mag_ads_interstitial.mag_ads_image_src, page_ads.mag_ads_interstitial.mag_ads_link, apps_id, content_id, page_ads.supersonic_key,progress_ads,ss,FBInterstitialAd,page_ads.mobilecore_id);
        }
    }
    /** End Ads Section **/


    /** Overriden Activity Section **/
    @Override
    protected void onResume() {
        super.onResume();
        if(ss!=null) {
            ss.onResume(this);
        }


        //Google Plus
        pob.initialize("https://market.android.com/details?id=" + getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);

        //Analytics -->/Tracker
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        // The tracker is rebuilt on every resume, so each return to this screen sends a new screen
        // view named from the app name and param index 4.
        mTracker.setScreenName(getString(R.string.app_name) + " ~ " + paramFromActivity.get(4) + " (Menu)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ss!=null) {
            ss.onPause(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up button has an action; returning true marks any item as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes this screen; the reverse slide then replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);

        // For push-launched screens, back also opens MainMenu rather than only closing.
        if (is_from_menu.equals("GCM")) {
            //Intent if it's from GCM Section
            //Move to Main Menu
            Intent i = new Intent(this, MainMenu_.class);
            startActivity(i);
        }
        finish();
        // Only a request for collection; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }
    /** End Overriden Activity Section **/


    /** Menu Section **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        //Reload params from the launching intent
        paramFromActivity = getIntent().getStringArrayListExtra("param");

        // locate MenuItem Share
        MenuItem share_item = menu.findItem(R.id.menu_item_share);
        // Shares plain text with the menu name from param index 4 and a store link through the
        // system chooser; returning false lets normal item handling run as well.
        share_item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Intent sIntent = new Intent();
                sIntent.setAction(Intent.ACTION_SEND);
                sIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I like to share with you " + paramFromActivity.get(4).toString() + " from " + getString(R.string.app_name) + "\nfor futher information you can download " + getString(R.string.app_name) + " Apps at playstore" + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                sIntent.setType("text/plain");
                startActivity(Intent.createChooser(sIntent, "Share this Content"));
                return false;
            }
        });

        MenuItem rate_item = menu.findItem(R.id.menu_item_rate);
        rate_item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK lets it
                // open as its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Devices with no handler for market: links get the web store page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                return false;
            }
        });

        return true;
    }
    /** End Menu Section **/


    /** Retrieve Content **/
    public class GetData extends AsyncTask<Void, Void, String> {
        public GetData() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Builds the request from ServerData's server_get with kind=menu, apps id from param
            // index 1 and head id from index 0. For example, apps 7 and head 12 give
            // "?kind=menu&apps_id=7&content_headid=12". The raw response string goes to
            // onPostExecute.
            ServerData data = new ServerData(getApplicationContext());

            // Making a request to url and getting response
            return Methods.getJSONFromUrl(data.server_get + "?kind=menu&apps_id=" + paramFromActivity.get(1) + "&content_headid=" + paramFromActivity.get(0));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Runs on the main thread; a null or non-JSON result throws here and lands in the
                // catch block.
                JSONObject json = new JSONObject(result);
                String result_code = json.getString("json_code");

                // json_code "1" marks a usable reply, whose data is either the string "no data" or
                // the array of menu items.
                if (result_code.equals("1")) {
                    // getString returns an array value as its JSON text, so this check only
                    // singles out the "no data" marker.
                    String result_content = json.getString("data");

                    if (!result_content.equals("no data")) {
                        // Shared static lists are reset before the adapter is built from the new
                        // data.
                        StaticData.content_list = new ArrayList();
                        StaticData.content_list_ads = new ArrayList();

                        JSONArray data_menu = json.optJSONArray("data");

                        //ListView
                        ListView listContent = (ListView) findViewById(R.id.listContent);

                        // ListAdapter builds rows from the JSON array and receives this screen's
                        // image views.
                        ListAdapter adapterContent = new ListAdapter(MenuPage.this, data_menu, imagesOnActivity);
                        listContent.setAdapter(adapterContent);
                        findViewById(R.id.txtError).setVisibility(View.GONE);
                        findViewById(R.id.btnRetry).setVisibility(View.GONE);
                        progress_content.dismiss();
                    } else {
                        TextView txtConn = (TextView) findViewById(R.id.txtError);
                        Button btnRetryMenu = (Button) findViewById(R.id.btnRetry);
                        txtConn.setText("No Data on Server");
                        txtConn.setVisibility(View.VISIBLE);
                        btnRetryMenu.setVisibility(View.VISIBLE);
                        progress_content.dismiss();
                    }
                } else {
                    // Any other code is logged and shown as no data, with the retry button.
                    Log.e("ND_ERROR", "No Data on Main Menu Error! Pls insert data in our backend system");
                    ((TextView) findViewById(R.id.txtError)).setText("No Data on Server");
                    findViewById(R.id.txtError).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
                    progress_content.dismiss();
                }
            } catch (Exception jex) {
                // Any exception, including a JSON error or a null response, is shown as a
                // connection problem with the retry button.
                jex.printStackTrace();

                TextView txtConn = (TextView) findViewById(R.id.txtError);
                Button btnRetryMenu = (Button) findViewById(R.id.btnRetry);
                txtConn.setText("Connection Problem, please check your connection");
                txtConn.setVisibility(View.VISIBLE);
                btnRetryMenu.setVisibility(View.VISIBLE);
                progress_content.dismiss();
            }
        }
    }
    /** End Retrieve Content **/

    /** Other Method **/
    protected void onDestroy() {
        super.onDestroy();

        // Exists only when the Facebook interstitial type was chosen in onCreate.
        if(FBInterstitialAd!=null){
            FBInterstitialAd.destroy();
        }
        progress_content.dismiss();
        progress_ads.dismiss();

        // Clearing each drawable drops the images the views still hold before the activity goes
        // away.
        for(Object iv:imagesOnActivity){
            if(iv instanceof ImageView){
                ImageView img = (ImageView)iv;
                img.setImageDrawable(null);
            }
        }

        Runtime.getRuntime().gc();
    }
}
