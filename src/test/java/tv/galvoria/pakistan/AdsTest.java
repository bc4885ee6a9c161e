/*
 * Robolectric tests of ad display and ad settings, run against the backend replacement that the
 * Backend rule starts. Each case opens the main menu with a fifteen-entry ads_param list whose
 * first two entries pick the banner and interstitial types. It then checks the banner's child
 * views, the activity started for an interstitial, or the impression and click lines the backend
 * logs. The static interstitial init flags are cleared before every test, since they outlive a
 * single case.
 */
package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.galvoria.pakistan.ads.AppsajaAds;
import tv.galvoria.pakistan.ads.InterstitialMAGAds;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.pages.MainMenu_;

/** Banners and interstitials by type, MAG ads on the backend, ad settings. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final Backend backend = new Backend();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.install();
        StaticData.interstitial_init = false;
        StaticData.interstitial_mc_init = false;
    }

    /** The main menu with these banner and interstitial types and the data file's MAG ads. */
    static MainMenu_ mainMenuWithAds(String banner, String interstitial) {
        // Index 0 is the banner type, 1 the interstitial type and 4 a key. Entries 5 to 7 and 8 to
        // 10 are the banner and interstitial MAG ads' id, image and link.
        ArrayList<String> ads = new ArrayList<>(Arrays.asList(banner, interstitial, "", "", "key",
                "1", "banner_ad.png", "http://www.example.com/banner-promo",
                "2", "interstitial_ad.png", "http://www.example.com/full-promo", "", "", "", ""));
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainMenu_.class)
                .putExtra("conn", 1).putStringArrayListExtra("ads_param", ads));
    }

    static String bannerViews(MainMenu_ menu) {
        ViewGroup banner = menu.findViewById(R.id.magBanner);
        // A hidden banner gets the prefix "hidden:" and support-library class names are shortened,
        // so type "0" yields "hidden:AppCompatImageView".
        StringBuilder views = new StringBuilder(banner.getVisibility() == View.VISIBLE ? "" : "hidden:");
        for (int i = 0; i < banner.getChildCount(); i++) {
            views.append(banner.getChildAt(i).getClass().getName().replace("android.support.v7.widget.", "")).append(' ');
        }
        return views.toString().trim();
    }

    @Test
    public void magBannerRecordsItsImpressionAndClickAndOpensItsLink() throws Exception {
        MainMenu_ menu = mainMenuWithAds("3", "0");
        // writes(1) waits up to two seconds for the first logged line, and that line also serves
        // as the failure message. The impression is already logged once the menu has opened.
        assertTrue(backend.writes(1).get(0), backend.writes().get(0).matches("insert impression .*\"mag_ads_id\": \"1\".*"));

        menu.findViewById(R.id.magBannerImg).performClick();
        // Settling lets the background click task post before the log is read.
        AppHost.settle();
        assertEquals("http://www.example.com/banner-promo", AppHost.nextStarted().getDataString());
        assertTrue(backend.writes(2).get(1), backend.writes().get(1).matches("insert click .*\"apps_id\": \"27\".*"));
    }

    @Test
    public void bannerByType() {
        // Type 0 hides the MAG image and type 1 puts a Google AdView in its place. Type 4 keeps
        // the image beside a Facebook AdView, while an unknown type such as 9 keeps only the image
        // and shows a failure toast.
        assertEquals("hidden:AppCompatImageView", bannerViews(mainMenuWithAds("0", "0")));
        assertEquals("com.google.android.gms.ads.AdView", bannerViews(mainMenuWithAds("1", "0")));
        assertEquals("AppCompatImageView com.facebook.ads.AdView", bannerViews(mainMenuWithAds("4", "0")));
        assertEquals("AppCompatImageView", bannerViews(mainMenuWithAds("9", "0")));
        assertEquals("Show banner ads Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void magInterstitialShowsItsImageAndRecordsImpressionAndClick() throws Exception {
        mainMenuWithAds("0", "3");
        // Type 3 starts InterstitialMAGAds, which the host must open itself.
        Intent intent = AppHost.nextStarted();
        assertEquals(InterstitialMAGAds.class.getName(), intent.getComponent().getClassName());
        InterstitialMAGAds ad = AppHost.open(intent);
        assertTrue(backend.writes(1).get(0), backend.writes().get(0).matches("insert impression .*\"mag_ads_id\": \"2\".*"));

        ad.findViewById(R.id.imgAds).performClick();
        AppHost.settle();
        assertTrue(ad.isFinishing());
        assertEquals("http://www.example.com/full-promo", AppHost.nextStarted().getDataString());
        assertTrue(backend.writes(2).get(1), backend.writes().get(1).matches("insert click .*\"mag_ads_id\": \"2\".*"));

        ad = AppHost.open(intent);
        ad.findViewById(R.id.imgClose).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void interstitialByTypeEndsTheAdDialog() {
        // For each of these types the loading dialog ends and no activity is started; type 9
        // reuses the banner's failure toast.
        for (String type : new String[]{"0", "1", "2", "4", "5"}) {
            mainMenuWithAds("0", type);
            assertFalse("type " + type, ShadowDialog.getLatestDialog().isShowing());
            assertNull("type " + type, AppHost.nextStarted());
        }
        mainMenuWithAds("0", "9");
        assertEquals("Show banner ads Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adSettingsRoundTripThroughPreferences() {
        // Robolectric gives each test fresh preferences, so nothing is saved yet.
        assertNull(AppsajaAds.GetFromPreferences(context));
        AppsajaAds ads = new AppsajaAds(context, 27, 0);
        AppsajaAds.SaveToPreferences(context, ads);
        AppsajaAds saved = AppsajaAds.GetFromPreferences(context);
        assertEquals(27, saved.apps_id);
        assertEquals(ads.asArrayList(), saved.asArrayList());
    }

    @Test
    public void adSettingsFromTheServerAndFromTheirListForm() {
        AppsajaAds ads = new AppsajaAds(context, 27, 0);
        assertEquals("[3, 1, , , supersonic-app-key, 1, banner_ad.png, http://www.example.com/banner-promo, 0, , , , , , ]",
                ads.asArrayList().toString());
        // Rebuilding from the list form gives the same list, so the fifteen entries carry all the
        // settings.
        assertEquals(ads.asArrayList(), new AppsajaAds(ads.asArrayList()).asArrayList());

        // The empty set has zero types and ids and blank strings. It comes back both for 99 as the
        // third argument and when no backend answers.
        String none = "[0, 0, , , , 0, , , 0, , , , , , ]";
        assertEquals(none, new AppsajaAds(context, 27, 99).asArrayList().toString());
        backend.stop();
        assertEquals(none, new AppsajaAds(context, 27, 0).asArrayList().toString());
    }
}
