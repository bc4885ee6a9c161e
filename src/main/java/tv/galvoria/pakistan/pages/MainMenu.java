/*
 * Builds the main menu screen from a connection status code and an ad parameter list passed in the
 * launching intent. onCreate either shows an error with a retry button, or starts the GetData task
 * and sets up banner and interstitial ads. GetData fetches the menu JSON in the background and,
 * back on the UI thread, fills listContent or falls back to the error state. A side drawer offers
 * an about dialog and store links, and the rate icon opens the app's store page. onResume and
 * onPause pass lifecycle calls to the Supersonic instance when one exists, and onDestroy releases
 * the ad, the dialogs and the image drawables.
 */
package tv.galvoria.pakistan.pages;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.ads.AppsajaAds;
import tv.galvoria.pakistan.ads.ShowAds;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.plugin.Dialog;
import tv.galvoria.pakistan.plugin.ListAdapter;
import tv.galvoria.pakistan.plugin.MenuAdapter;
import tv.galvoria.pakistan.plugin.NavItem;
import tv.galvoria.pakistan.plugin.ProgressDialogTimer;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

@EActivity
public class MainMenu extends AppCompatActivity {

    /**
     * Request code handed to the +1 button each time the screen resumes.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    @ViewById
    Button btnRetry;

    @ViewById
    TextView txtAppsName, txtAN, txtError;

    @ViewById
    LinearLayout magBanner, container;

    @ViewById
    RelativeLayout line;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    DrawerLayout mDrawerLayout;
    /**
     * The order of additions fixes drawer positions: position 0 opens the about dialog, and every
     * later position opens its item's link.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Stays null unless the status is 1 and the intent carried ads_param.
     */
    AppsajaAds page_ads;
    /**
     * Recreated on every onResume, so each resume sends a fresh screen view hit.
     */
    Tracker mTracker;

    @ViewById
    ListView listContent;

    @ViewById
    ImageView imgRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The home button shows the menulist icon, and its taps reach the drawer toggle through
        // onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menulist);

        setContentView(R.layout.activity_main_menu);

        // The Slide transition class needs API 21, so older devices skip the exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupWindowAnimations();
        }

        // These four images are handed to ListAdapter and have their drawables cleared in
        // onDestroy.
        imagesOnActivity = new ArrayList<ImageView>();
        imagesOnActivity.add((ImageView) findViewById(R.id.imgRate));
        imagesOnActivity.add((ImageView) findViewById(R.id.iconDrawer));
        imagesOnActivity.add((ImageView) findViewById(R.id.magBannerImg));
        imagesOnActivity.add((ImageView) findViewById(R.id.imgTitle));

        pob = (PlusOneButton)
                findViewById(R.id.plus_one_button);

        // 999 is the fallback when no "conn" extra exists, so a missing extra ends in the default
        // branch and its generic error message.
        final int connStatus = getIntent().getIntExtra("conn", 999);
        final ArrayList<String> ads_param = getIntent().getStringArrayListExtra("ads_param");

        // Shown before the switch so every branch can close it: the error branches dismiss it at
        // once, while status 1 leaves it open until GetData.onPostExecute.
        progress_content = ProgressDialog.show(this, "Loading", "Please wait for content ...", true);

        txtAppsName.setText("Main Menu");
        txtAN.setText(getString(R.string.app_name));

        // Codes -4 to 0 show the connection error, 1 loads content and ads, and any other value,
        // such as 999, shows the data access error.
        switch (connStatus) {
            case -1:
            case -2:
            case -3:
            case -4:
            case 0:
                txtError.setText("Koneksi gagal ... ");
                txtError.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                progress_content.dismiss();
                break;
            case 1:
                // success
                new GetData().execute();
                txtError.setVisibility(View.GONE);
                btnRetry.setVisibility(View.GONE);
                // A second dialog that covers ad loading; it is passed on to the interstitial
                // loaders, and is dismissed here only when no ad parameters arrived.
                progress_ads = ProgressDialogTimer.show(this, "Loading", "Loading");

                if (ads_param == null) {
                    Toast.makeText(this.getApplicationContext(), "Load Ads Failed", Toast.LENGTH_LONG).show();
                    progress_ads.dismiss();
                } else {
                    page_ads = new AppsajaAds(ads_param);

                    // A banner_type of 0 hides the divider and the banner strip and zeroes the
                    // container margins, so the list takes their space.
                    if (page_ads.banner_type == 0) {
                        line.setVisibility(View.GONE);
                        magBanner.setVisibility(View.GONE);

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                        lp.setMargins(0, 0, 0, 0);
                        container.setLayoutParams(lp);
                    } else {
                        // The apps_id resource is parsed with Integer.valueOf, which throws
                        // NumberFormatException if the string is not numeric.
                        new ShowAds().new Banner().show(magBanner, this, getApplicationContext(),
                                page_ads.banner_type,
                                page_ads.admob_banner,
                                page_ads.mag_ads_banner.mag_ads_id,
                                page_ads.mag_ads_banner.mag_ads_image_src,
                                page_ads.mag_ads_banner.mag_ads_link,
                                Integer.valueOf(getString(R.string.apps_id)),
                                0,
                                page_ads.facebook_banner_placement);
                    }

                    // For any other interstitial type, ss and FBInterstitialAd stay null, which is
                    // why onResume, onPause and onDestroy check them first.
                    if (page_ads.interstitial_type == StaticData.ADS_TYPE.SUPERSONIC.getID()) {
                        ss = SupersonicFactory.getInstance();
                    } else if (page_ads.interstitial_type == StaticData.ADS_TYPE.FACEBOOK.getID()) {
                        // An empty placement from the server falls back to the placement id stored
                        // in resources.
                        if (page_ads.facebook_interstitial_placement.equals("")) {
                            FBInterstitialAd = new ShowAds().loadFacebookInterstitialAd(getApplicationContext(),
                                    getString(R.string.facebook_interstitial_placement), progress_ads);
                        } else {
                            FBInterstitialAd = new ShowAds().loadFacebookInterstitialAd(getApplicationContext(),
                                    page_ads.facebook_interstitial_placement, progress_ads);
                        }
                    }

                    // Receives every provider's settings together with ss and FBInterstitialAd,
                    // and either of those two may be null at this point.
                    new ShowAds().new Interstitial().show(this,
                            getApplicationContext(),
                            page_ads.interstitial_type,
                            page_ads.admob_interstitial,
                            page_ads.mag_ads_interstitial.mag_ads_id,
                            page_ads.mag_ads_interstitial.mag_ads_image_src,
                            page_ads.mag_ads_interstitial.mag_ads_link,
                            Integer.valueOf(getString(R.string.apps_id)),
                            0,
                            page_ads.supersonic_key,
                            progress_ads,
                            ss,
                            FBInterstitialAd,
                            page_ads.mobilecore_id);
                }

                break;
            default:
                txtError.setText("Kesalahan terjadi saat akses data");
                txtError.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                progress_content.dismiss();
                break;
        }

        // Retry checks connectivity before reloading, and it reloads only the menu content; the ad
        // setup above is not repeated.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_content = ProgressDialog.show(MainMenu.this, "Loading",
                        "Please wait for content ...", true);

                if (!Methods.hasInternet(MainMenu.this)) {
                    txtError.setText("Koneksi gagal ... ");
                    txtError.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    progress_content.dismiss();
                } else {
                    new GetData().execute();
                }
            }
        });

        mNavItems.add(new NavItem("About Us", R.drawable.about, ""));
        mNavItems.add(new NavItem("Free Apps & Games", R.drawable.more,
                "http://play.google.com/store/apps/developer?id=Sample+Studio"));
        mNavItems.add(new NavItem("Rate ", R.drawable.rateblack, "market://details?id=" + getApplicationContext()
                .getPackageName()));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
        MenuAdapter adapter = new MenuAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 matches the "About Us" item added first above.
                if (position == 0) {

                    String message = "All rights reserved \u00a9 2016 DemoTV";
                    Intent in = new Intent(MainMenu.this, Dialog.class);

                    View source = findViewById(R.id.imgTitle);
                    Bundle bundle = null;
                    // ActivityOptions.makeScaleUpAnimation needs API 16, so older devices start
                    // the dialog without the scale-up bundle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        bundle = ActivityOptions.makeScaleUpAnimation(source, 0, 0,
                                source.getWidth(), source.getHeight()).toBundle();
                    }
                    in.putExtra("message", message);
                    in.putExtra("appsaja", "Demo TV");


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startActivity(in, bundle);
                    } else {
                        startActivity(in);
                    }
                } else {
                    String url = mNavItems.get(position).link;
                    Uri uriUrl = Uri.parse(url);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    try {
                        startActivity(launchBrowser);
                    } catch (ActivityNotFoundException e) {
                        // With no store app, a market: link opens the store's web page.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url.replace("market://", "http://play.google.com/store/apps/"))));
                    }
                }
            }
        });

        // Invalidating the options menu on open and close makes the action bar rebuild its menu
        // for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        // Without this listener the toggle would not track drawer slides or receive open and close
        // events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Show a message passed in the launching intent
        Bundle extras = getIntent().getExtras();
        // A "message" extra in the launching intent is forwarded to the Dialog activity, which
        // then opens on top of this screen.
        if (extras != null && extras.containsKey("message")) {
            // The containsKey check above means "No Message" applies only when the key is present
            // but maps to null.
            String message = extras.getString("message", "No Message");
            Intent in = new Intent(this, Dialog.class);

            View source = findViewById(R.id.imgTitle);
            Bundle bundle = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                bundle = ActivityOptions.makeScaleUpAnimation(source, 0, 0,
                        source.getWidth(), source.getHeight()).toBundle();
            }
            in.putExtra("message", message);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(in, bundle);
            } else {
                startActivity(in);
            }
        }

        imgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name makes the link point at this app's own store listing.
                final Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Prevents returning to application when back button pressed in the Android Market application
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getApplicationContext().getPackageName())));

                }

            }
        });
    }

    /**
     * Takes no parameters; its result is the raw response string that onPostExecute parses on the
     * UI thread.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {

            // Builds the request as server_get + "?kind=main_menu&apps_id=" + apps_id, creating
            // one ServerData for each of the two values.
            return Methods.getJSONFromUrl(
                    new ServerData(getApplicationContext()).server_get +
                            "?kind=main_menu&apps_id=" +
                            new ServerData(getApplicationContext()).apps_id);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or malformed response, or a missing json_code, throws here and is handled
                // by the catch below.
                JSONObject json = new JSONObject(result);

                // Only the string "1" counts as success; in that case both shared static lists are
                // reset to empty before the new adapter is attached.
                if (json.getString("json_code").equals("1")) {
                    StaticData.content_list = new ArrayList<>();
                    StaticData.content_list_ads = new ArrayList<>();

                    // optJSONArray returns null when "data" is missing or is not an array, and
                    // that null is passed to ListAdapter as it is.
                    JSONArray main_menu = json.optJSONArray("data");
                    listContent.setAdapter(new ListAdapter(MainMenu.this, main_menu, imagesOnActivity));
                    txtError.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.GONE);
                    progress_content.dismiss();
                } else {
                    txtError.setText("No data on Server ... ");
                    txtError.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    progress_content.dismiss();
                    Log.e("ND_ERROR", "No Data on Main Menu Error! Pls insert data in our backend system");
                }
            } catch (Exception jex) {
                txtError.setText("Koneksi Gagal ... ");
                txtError.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                progress_content.dismiss();
                jex.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // ss is set only when the interstitial type is Supersonic.
        if (ss != null) {
            ss.onResume(this);
        }

        /**START GOOGLE+*/
        pob.initialize("https://market.android.com/details?id=" + getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        /***END GOOGLE+***/

        /**START GA*/
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        // The screen name combines the app name with the " ~ (Main Menu)" suffix.
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (Main Menu)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        /*END GA*/
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (ss != null) {
            ss.onPause(this);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, and then a garbage collection is
        // requested.
        super.onBackPressed();
        finish();
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps on the home button are taken by the drawer toggle first; other items go to the
        // default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @TargetApi(21)
    private void setupWindowAnimations() {
        // A one-second slide is used as the exit transition when this activity starts another.
        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setExitTransition(slide);
    }

    /**
     * progress_content is set in onCreate on every path, while progress_ads is set only when the
     * status is 1.
     */
    ProgressDialog progress_content, progress_ads;
    Supersonic ss;
    InterstitialAd FBInterstitialAd;
    /**
     * A raw list, which is why onDestroy checks each element with instanceof before clearing it.
     */
    ArrayList imagesOnActivity;
    PlusOneButton pob;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (FBInterstitialAd != null) {
            FBInterstitialAd.destroy();
        }
        // No null check is needed, since onCreate always creates progress_content; progress_ads
        // may never have been created.
        progress_content.dismiss();
        if (progress_ads != null) {
            progress_ads.dismiss();
        }

        // Setting each drawable to null drops the views' references to their images before the
        // activity goes away.
        for (Object iv : imagesOnActivity) {
            if (iv instanceof ImageView) {
                ((ImageView) iv).setImageDrawable(null);
            }
        }

        Runtime.getRuntime().gc();
    }
}
