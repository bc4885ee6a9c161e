/*
 * Shows one content item in a screen reached from a list held in StaticData. onCreate reads the
 * item's fields from the "param" string-list extra and its ad settings from "ads_param". It wires
 * previous/next buttons that reopen this activity for the neighbouring row, and decides between
 * banner-only and banner-plus-interstitial ads using the shared StaticData.clickcount. It then
 * starts GetData, which fetches the item's JSON and fills the text, date, share action and image
 * slider. The neighbour lookup finds the item's index in StaticData.content_list and edits the
 * shared neighbour rows in place, so this screen and the list screen share that state.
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.ads.AppsajaAds;
import tv.galvoria.pakistan.ads.ShowAds;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.plugin.ClickListener;
import tv.galvoria.pakistan.plugin.Dialog;
import tv.galvoria.pakistan.plugin.ImageSlider;
import tv.galvoria.pakistan.plugin.ProgressDialogTimer;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

@EActivity
public class ContentPage extends AppCompatActivity {
    /**
     * progress covers the content download and is dismissed by GetData or the retry path;
     * progress_ads covers ad loading.
     */
    ProgressDialog progress, progress_ads;
    /**
     * imagesOnActivity collects image views whose drawables onDestroy clears; paramFromActivity is
     * the item row, where element 0 is the id, 1 the apps id, 4 the title, 8 an origin marker and
     * 9 is read both as a message and as the ad flag.
     */
    ArrayList imagesOnActivity, paramFromActivity, AdsParam;
    /**
     * Holds element 8 as text; the value "GCM" changes both startup and back navigation.
     */
    String is_from_menu;
    /**
     * Assigned only in GetData.onPostExecute, so onStop checks it for null before stopping
     * auto-cycling.
     */
    SliderLayout sliderShow;
    AppsajaAds page_ads;
    Tracker mTracker;
    /**
     * Set only when the interstitial type is SUPERSONIC; onResume and onPause forward lifecycle
     * calls only while it is non-null.
     */
    Supersonic ss;
    PlusOneButton pob;
    /**
     * Set only on the Facebook interstitial path and destroyed in onDestroy when present.
     */
    InterstitialAd FBInterstitialAd;
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    @ViewById
    ImageButton btnRate, btnShare, btnBack, btnLeft, btnRight;
    @ViewById
    LinearLayout magBanner;
    @ViewById
    TextView txtTitle, txtPrev, txtNext, txtContent, txtError, txtDate;
    @ViewById
    ScrollView svContainer;
    @ViewById
    Button btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of the @ViewById fields, since those are bound as part of
        // setContentView.
        this.setContentView(R.layout.activity_content_page);
        this.paramFromActivity = this.getIntent().getStringArrayListExtra("param");
        this.AdsParam = this.getIntent().getStringArrayListExtra("ads_param");
        final int apps_id = Integer.valueOf(this.getString(R.string.apps_id));
        // Element 0 must parse as an integer, or onCreate throws a NumberFormatException before
        // anything is shown.
        final int content_id = Integer.valueOf(this.paramFromActivity.get(0).toString());
        this.progress = ProgressDialog.show(ContentPage.this, "Loading", "Please wait for content ...", true);
        this.progress_ads = ProgressDialogTimer.show(ContentPage.this, "Loading", "Loading");
        txtNext.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        txtPrev.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        txtDate.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        // Both the image views and the image buttons are kept here so onDestroy can release them;
        // GetData also hands this list to every ImageSlider it creates.
        this.imagesOnActivity = new ArrayList();
        this.imagesOnActivity.add((ImageView) findViewById(R.id.imgNoContent));
        this.imagesOnActivity.add((ImageView) findViewById(R.id.magBannerImg));
        this.imagesOnActivity.add(btnShare);
        this.imagesOnActivity.add(btnRate);
        this.imagesOnActivity.add(btnBack);
        this.imagesOnActivity.add(btnLeft);
        this.imagesOnActivity.add(btnRight);
        pob = (PlusOneButton) findViewById(R.id.plus_one_button);


        // Both tables use Integer 0 as "no neighbour" and an ArrayList row otherwise; the "urutan"
        // entry is the 1-based position of this item in the list.
        final Hashtable<String, Object> detailPrevNext = getPrevNext(content_id);
        final Hashtable<String, Object> detailPrevNextAds = getPrevNextAds(content_id);

        // An Integer here means this is the last item (or the list has at most one entry), so the
        // next controls are hidden rather than wired.
        if (detailPrevNext.get("next") instanceof Integer) {
            btnRight.setVisibility(View.INVISIBLE);
            txtNext.setVisibility(View.INVISIBLE);
        } else {
            // The content row and its matching ads row for the next item are handed to
            // ClickListener, and onClick forwards extra_variable and extra_variable_ads as the new
            // page's extras.
            btnRight.setOnClickListener(
                    new ClickListener((ArrayList) detailPrevNext.get("next"), (ArrayList) detailPrevNextAds.get("next")) {
                        @Override
                        public void onClick(View sender) {
                            ArrayList param = this.extra_variable;
                            ArrayList param_ads = this.extra_variable_ads;
                            Intent i = new Intent(ContentPage.this, ContentPage_.class);
                            i.putStringArrayListExtra("param", param);
                            i.putStringArrayListExtra("ads_param", param_ads);
                            ContentPage.this.startActivity(i);
                            // Finishing this page means stepping through items never stacks
                            // ContentPage instances; back leaves the whole sequence.
                            ContentPage.this.finish();
                            System.gc();
                        }
                    }
            );
        }
        // Mirrors the next-button logic; an Integer means this is the first item, so the previous
        // controls are hidden.
        if (detailPrevNext.get("prev") instanceof Integer) {
            btnLeft.setVisibility(View.INVISIBLE);
            txtPrev.setVisibility(View.INVISIBLE);
        } else {
            btnLeft.setOnClickListener(
                    new ClickListener((ArrayList) detailPrevNext.get("prev"), (ArrayList) detailPrevNextAds.get("prev")) {
                        @Override
                        public void onClick(View sender) {
                            ArrayList param = this.extra_variable;
                            ArrayList param_ads = this.extra_variable_ads;
                            Intent i = new Intent(ContentPage.this, ContentPage_.class);
                            i.putStringArrayListExtra("param", param);
                            i.putStringArrayListExtra("ads_param", param_ads);
                            ContentPage.this.startActivity(i);
                            ContentPage.this.finish();
                            System.gc();
                        }
                    }
            );
        }
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ContentPage.this.onBackPressed();
            }
        });
        this.getSupportActionBar().hide();
        // For example, the third row titled "Intro" shows "3. Intro"; if the id was not found,
        // "urutan" stays 0 and the title starts with "0. ".
        this.txtTitle.setText(detailPrevNext.get("urutan") + ". " + this.paramFromActivity.get(4));
        AutofitHelper.create(txtTitle);
        this.btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Tries the store app through a market URI first; if no activity handles it, the
                // catch below opens the same listing as a web URL.
                Uri uri = Uri.parse("market://details?id=" + ContentPage.this.getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    ContentPage.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    ContentPage.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ContentPage.this.getApplicationContext().getPackageName())));
                }
            }
        });

        //GCM Page

        this.is_from_menu = String.valueOf(this.paramFromActivity.get(8));
        // For rows marked "GCM", element 9 is shown as the message in a Dialog activity launched
        // on top of this page.
        if (this.is_from_menu.equals("GCM")) {

            Intent in = new Intent(this, Dialog.class);
            View imgView = findViewById(R.id.slider);
            Bundle scaleBundle = null;
            // Activity options and the two-argument startActivity need API 16, so older devices
            // start the dialog without the scale-up animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                scaleBundle = ActivityOptions.makeScaleUpAnimation(imgView, 0, 0, imgView.getWidth(), imgView.getHeight()).toBundle();
            }
            in.putExtra("message", String.valueOf(this.paramFromActivity.get(9)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ContentPage.this.startActivity(in, scaleBundle);
            } else {
                ContentPage.this.startActivity(in);
            }
        }
        this.txtError.setVisibility(View.GONE);
        this.btnRetry.setVisibility(View.GONE);
        this.btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh progress dialog is shown, then the error text is displayed when there is
                // no internet, and GetData runs again when there is.
                ContentPage.this.progress = ProgressDialog.show(ContentPage.this, "Retrying", "Waiting for content ... ");
                if (!Methods.hasInternet(ContentPage.this)) {
                    txtError.setText("Koneksi gagal ... ");
                    txtError.setVisibility(View.VISIBLE);
                    ContentPage.this.progress.dismiss();
                } else {
                    new GetData().execute();
                }
            }
        });

        // AdsParam must contain what AppsajaAds expects; every ad decision below reads the fields
        // this object exposes. A page opened from a push message has none, and page_ads stays null.
        this.page_ads = this.AdsParam == null ? null : new AppsajaAds(this.AdsParam);
        // Reads element 9 as the ad flag; for rows reached through the prev/next buttons,
        // getPrevNext and getPrevNextAds have already set this element to 0. A push message's
        // row holds the message there, which counts as no flag.
        int show_ads = this.paramFromActivity.get(9) instanceof Integer ? (int) this.paramFromActivity.get(9) : 0;
        // The shared counter gives an interstitial every fourth page without the flag: starting at
        // 0, pages raise it to 1, 2 and 3, and the next page sees 3, resets it to 0 and shows the
        // interstitial.
        if (show_ads == 1 || StaticData.clickcount == 3) {
            StaticData.clickcount = 0;
            if (this.page_ads == null) {
                this.progress_ads.dismiss();
                Log.e("Ads", "SHOW ADS FAILED");
            } else {
                // A banner type of 0 hides the banner container and zeroes the scroll view's
                // margins so the content uses the freed space.
                if (this.page_ads.banner_type == 0) {
                    this.magBanner.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.svContainer.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    this.svContainer.setLayoutParams(lp);
                } else {
                    ShowAds.Banner adsB = new ShowAds().new Banner();
                    adsB.show(this.magBanner, this, this.getApplicationContext(), this.page_ads.banner_type, this.page_ads.admob_banner, this.page_ads.mag_ads_banner.mag_ads_id, this.page_ads.mag_ads_banner.mag_ads_image_src, this.page_ads.mag_ads_banner.mag_ads_link, apps_id, content_id, this.page_ads.facebook_banner_placement);
                }
                // The Supersonic instance or Facebook interstitial must be prepared before
                // adsI.show, which receives ss and FBInterstitialAd as arguments; other types
                // leave both null.
                if (this.page_ads.interstitial_type == StaticData.ADS_TYPE.SUPERSONIC.getID()) {
                    this.ss = SupersonicFactory.getInstance();
                } else if (this.page_ads.interstitial_type == StaticData.ADS_TYPE.FACEBOOK.getID()) {
                    // An empty placement from the server falls back to the placement stored in the
                    // app's string resources.
                    if (this.page_ads.facebook_interstitial_placement.equals("")) {
                        this.FBInterstitialAd = new ShowAds().loadFacebookInterstitialAd(this.getApplicationContext(), getString(R.string.facebook_interstitial_placement), this.progress_ads);
                    } else {
                        this.FBInterstitialAd = new ShowAds().loadFacebookInterstitialAd(this.getApplicationContext(), page_ads.facebook_interstitial_placement, this.progress_ads);
                    }
                }
                ShowAds.Interstitial adsI = new ShowAds().new Interstitial();
                adsI.show(this, this.getApplicationContext(), this.page_ads.interstitial_type, this.page_ads.admob_interstitial, this.page_ads.mag_ads_interstitial.mag_ads_id, this.page_ads.mag_ads_interstitial.mag_ads_image_src, this.page_ads.mag_ads_interstitial.mag_ads_link, apps_id, content_id, this.page_ads.supersonic_key, this.progress_ads, this.ss, this.FBInterstitialAd, this.page_ads.mobilecore_id);
            }
        } else {
            // Pages without the ad flag only advance the counter and show a banner, so only this
            // path moves clickcount toward 3.
            StaticData.clickcount++;
            if (this.page_ads == null) {
                this.progress_ads.dismiss();
                Log.e("Ads", "SHOW ADS FAILED");
            } else if (this.page_ads.banner_type == 0) {
                this.magBanner.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.svContainer.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                this.svContainer.setLayoutParams(lp);
                this.progress_ads.dismiss();
            } else {
                ShowAds.Banner adsB = new ShowAds().new Banner();
                adsB.show(this.magBanner, this, this.getApplicationContext(), this.page_ads.banner_type, this.page_ads.admob_banner, this.page_ads.mag_ads_banner.mag_ads_id, this.page_ads.mag_ads_banner.mag_ads_image_src, this.page_ads.mag_ads_banner.mag_ads_link, apps_id, content_id, this.page_ads.facebook_banner_placement);
                // Here, as with no banner, the ad progress dialog is dismissed directly, since no
                // interstitial is loaded on this path.
                this.progress_ads.dismiss();
            }
        }

        // The content request starts only after all ad setup; its result arrives in onPostExecute
        // on the main thread.
        new GetData().execute();
    }

    protected void onResume() {
        super.onResume();
        if (this.ss != null) {
            this.ss.onResume(this);
        }
        // Runs on every resume, so the +1 button is initialised again each time the page returns
        // to the foreground.
        this.pob.initialize("https://market.android.com/details?id=" + ContentPage.this.getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // A new tracker is built and a screen view sent on every resume, so returning to this page
        // counts as another view named after the app and element 4.
        mTracker = analytics.newTracker(R.xml.global_tracker); // Get tracker.
        mTracker.setScreenName(getString(R.string.app_name) + " ~ " + this.paramFromActivity.get(4) + " (Content)"); // Set screen name.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build()); // send a hit (to count as a screen view).
    }

    protected void onPause() {
        super.onPause();
        if (this.ss != null) {
            this.ss.onPause(this);
        }
    }

    /**
     * The home/up item goes back; every item is reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * After the normal back handling, a page whose element 8 was "GCM" also opens MainMenu; in
     * both cases the activity finishes.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (this.is_from_menu.equals("GCM")) {
            Intent i = new Intent(this, MainMenu_.class);
            this.startActivity(i);
        }
        this.finish();
        System.gc();
    }

    /**
     * Auto-cycling is stopped before the superclass call so the slider stops advancing images
     * while the page is not visible.
     */
    protected void onStop() {
        if (this.sliderShow != null) {
            this.sliderShow.stopAutoCycle();
        }
        super.onStop();
    }

    /**
     * Cuts text to its first n space-separated words plus " ..."; for example ("one two three", 2)
     * gives "one two ...", while text with n or fewer words is returned unchanged.
     */
    public String getNString(String text, int n) {
        String words[] = text.split(" ");
        if (words.length > n) {
            String firstStrs = "";
            for (int i = 0; i < n; i++) {
                firstStrs += (words[i] + " ");
            }
            text = (firstStrs.trim() + " ...");
        }
        return text;
    }

    /**
     * Scans StaticData.content_list for the row whose element 0 equals cid and returns its
     * neighbours; with no match, or a list of size 0 or 1, all three entries stay at Integer 0.
     */
    public Hashtable getPrevNext(int cid) {
        Hashtable<String, Object> result = new Hashtable<>();
        result.put("prev", 0);
        result.put("next", 0);
        result.put("urutan", 0);
        if (StaticData.content_list.size() > 1) {
            for (int h = 0; h < StaticData.content_list.size(); h++) {
                ArrayList data = (ArrayList) StaticData.content_list.get(h);
                int id_content = Integer.valueOf(data.get(0).toString());
                // The loop does not stop at the first match, so if an id appears twice the last
                // matching position wins.
                if (cid == id_content) {
                    if (h == 0) {
                        result.put("prev", 0);
                        ArrayList next = (ArrayList) StaticData.content_list.get(h + 1);
                        // This writes into the shared row itself: the neighbour's element 9
                        // becomes 0, so the page opened from it takes the no-flag branch of the ad
                        // logic.
                        next.set(9, 0);
                        result.put("next", next);
                    } else if (h == (StaticData.content_list.size() - 1)) {
                        ArrayList prev = (ArrayList) StaticData.content_list.get(h - 1);
                        prev.set(9, 0);
                        result.put("prev", prev);
                        result.put("next", 0);
                    } else {
                        ArrayList next = (ArrayList) StaticData.content_list.get(h + 1);
                        next.set(9, 0);
                        ArrayList prev = (ArrayList) StaticData.content_list.get(h - 1);
                        prev.set(9, 0);
                        result.put("prev", prev);
                        result.put("next", next);
                    }
                    // Stored 1-based, so the first row gets 1; onCreate prints it before the
                    // title.
                    result.put("urutan", h + 1);
                }
            }
        }
        return result;
    }

    /**
     * Finds the position in content_list exactly as getPrevNext does but takes the neighbour rows
     * from StaticData.content_list_ads at the same indices, so the two lists must stay in the same
     * order and content_list_ads must be at least as long.
     */
    public Hashtable getPrevNextAds(int cid) {
        Hashtable<String, Object> result = new Hashtable<>();
        result.put("prev", 0);
        result.put("next", 0);
        result.put("urutan", 0);
        if (StaticData.content_list.size() > 1) {
            for (int h = 0; h < StaticData.content_list.size(); h++) {
                ArrayList data = (ArrayList) StaticData.content_list.get(h);
                int id_content = Integer.valueOf(data.get(0).toString());
                if (cid == id_content) {
                    if (h == 0) {
                        result.put("prev", 0);
                        // As in getPrevNext, the shared ads row is changed in place by setting its
                        // element 9 to 0.
                        ArrayList next = (ArrayList) StaticData.content_list_ads.get(h + 1);
                        next.set(9, 0);
                        result.put("next", next);
                    } else if (h == (StaticData.content_list.size() - 1)) {
                        ArrayList prev = (ArrayList) StaticData.content_list_ads.get(h - 1);
                        prev.set(9, 0);
                        result.put("prev", prev);
                        result.put("next", 0);
                    } else {
                        ArrayList next = (ArrayList) StaticData.content_list_ads.get(h + 1);
                        next.set(9, 0);
                        ArrayList prev = (ArrayList) StaticData.content_list_ads.get(h - 1);
                        prev.set(9, 0);
                        result.put("prev", prev);
                        result.put("next", next);
                    }
                    result.put("urutan", h + 1);
                }
            }
        }
        return result;
    }

    protected void onDestroy() {
        super.onDestroy();
        if (FBInterstitialAd != null) {
            this.FBInterstitialAd.destroy();
        }
        this.progress.dismiss();
        this.progress_ads.dismiss();
        // Clearing drawables from every collected view drops their image references once the page
        // is gone.
        Iterator<Object> it = imagesOnActivity.iterator();
        while (it.hasNext()) {
            Object iv = it.next();
            if (iv instanceof ImageView) {
                ImageView img = (ImageView) iv;
                img.setImageDrawable(null);
            } else if (iv instanceof ImageButton) {
                ImageButton img = (ImageButton) iv;
                img.setImageDrawable(null);
            }
        }
        System.gc();
    }

    /**
     * Inner task that loads the item's JSON off the main thread and updates this activity's views
     * in onPostExecute.
     */
    public class GetData extends AsyncTask<Void, Void, String> {

        public GetData() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Void... arg0) {
            String content_id = String.valueOf(ContentPage.this.paramFromActivity.get(0));
            // The query sends kind=content, the apps id from element 1 and the item id from
            // element 0 as content_headid to the ServerData GET endpoint.
            return Methods.getJSONFromUrl(new ServerData(ContentPage.this.getApplicationContext()).server_get + "?kind=content&apps_id=" + ContentPage.this.paramFromActivity.get(1) + "&content_headid=" + content_id);
        }

        /**
         * Any failure here, such as a null or malformed response or a missing key, falls through
         * to the catch, which shows the connection message and dismisses the progress dialog.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject json = new JSONObject(result);
                String json_code = json.getString("json_code");
                sliderShow = (SliderLayout) ContentPage.this.findViewById(R.id.slider);
                // Only json_code "1" is shown, and it clears an earlier failure's message and
                // Retry; any other code goes to the catch below.
                if (json_code.equals("1")) {
                    txtError.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.GONE);
                    // The server returns the string "no data" in place of an array when there is
                    // nothing to show, so that value is checked before reading it as a JSONArray.
                    if (!json.getString("data").equals("no data")) {
                        JSONArray data = json.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataContent = data.getJSONObject(i);
                            // Only entries of content_type 2 are displayed; each such entry
                            // overwrites the text, share action and date set by an earlier one.
                            if (dataContent.getInt("content_type") == 2) {
                                String content = dataContent.getString("content_description");
                                // The share text embeds the first 20 words of the content via
                                // getNString plus a store link for this package.
                                btnShare.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent sIntent = new Intent();
                                        sIntent.setAction(Intent.ACTION_SEND);
                                        sIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I like to share with you amazing content\n\"" + ContentPage.this.getNString(content, 20) + "\"" + "\nfor futher information you can download " + ContentPage.this.getString(R.string.app_name) + " Apps at playstore\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + ContentPage.this.getApplicationContext().getPackageName()));
                                        sIntent.setType("text/plain");
                                        ContentPage.this.startActivity(Intent.createChooser(sIntent, "Share this Content"));
                                    }
                                });
                                txtContent.setText(content);
                                txtContent.setVisibility(View.VISIBLE);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                                // Takes the third space-separated token of created_date, so a
                                // value with fewer than three tokens throws and lands in the
                                // catch; the label shows today's date followed by that token.
                                String time = dataContent.getString("created_date").split(" ")[2];
                                txtDate.setText("Last Update" + "\n" + sdf.format(new Date()) + " " + time);
                                String json_images = dataContent.getString("images");
                                // "images" uses the same "no data" marker: otherwise each image
                                // becomes a slide, and with no images the slider is hidden and the
                                // placeholder image shown.
                                if (!json_images.equals("no data")) {

                                    JSONArray images = dataContent.optJSONArray("images");
                                    for (int y = 0; y < images.length(); y++) {
                                        JSONObject img = images.getJSONObject(y);
                                        sliderShow.setDuration(5);
                                        sliderShow.setPresetTransformer(SliderLayout.Transformer.Fade);
                                        // Each slide receives imagesOnActivity, and its URL is the
                                        // server's original-image folder plus the image's file
                                        // name.
                                        ImageSlider sliderImg = new ImageSlider(ContentPage.this, imagesOnActivity);
                                        sliderImg.description(img.getString("deskripsi")).image(new ServerData(ContentPage.this.getApplicationContext()).image_original_folder + img.getString("nama_image"));
                                        sliderShow.addSlider(sliderImg);
                                        sliderShow.setVisibility(View.VISIBLE);
                                        ImageView img_no = (ImageView) ContentPage.this.findViewById(R.id.imgNoContent);
                                        img_no.setVisibility(View.GONE);
                                    }
                                } else {
                                    sliderShow.setVisibility(View.GONE);
                                    ImageView img = (ImageView) ContentPage.this.findViewById(R.id.imgNoContent);
                                    img.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // With no data the text and slider are made invisible but keep their
                        // layout space.
                        txtContent.setVisibility(View.INVISIBLE);
                        sliderShow.setVisibility(View.INVISIBLE);
                    }
                    ContentPage.this.progress.dismiss();
                } else {
                    throw new JSONException(json.optString("error_message"));
                }
            } catch (Exception jex) {
                // The stack trace is printed and the user sees a connection message in place of
                // the content text.
                jex.printStackTrace();
                txtError.setText("Connection Problem, please check your connection");
                txtError.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                txtContent.setVisibility(View.GONE);
                ContentPage.this.progress.dismiss();
            }
        }
    }
}
