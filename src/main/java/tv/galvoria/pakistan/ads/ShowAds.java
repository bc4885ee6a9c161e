/*
 * Shows an ad from one of several networks, picked by an integer type code: 0 turns ads off, 1 is
 * AdMob, 2 is Supersonic (interstitial only), 3 is the server-hosted MAG ad, 4 is Facebook and 5
 * is MobileCore (interstitial only). Banner.show puts a banner into a LinearLayout.
 * Interstitial.show loads a full-screen ad and dismisses the caller's ProgressDialog once the ad
 * opens or fails. The Supersonic and MobileCore paths share the static flags
 * StaticData.interstitial_init and interstitial_mc_init, so the first call initializes the SDK and
 * later calls only load. loadFacebookInterstitialAd and loadFacebookBannerAd load Facebook ads
 * directly, without a type switch.
 */
package tv.galvoria.pakistan.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.Supersonic;

import java.util.UUID;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

public class ShowAds {

    /**
     * Inner (non-static) class, so it is created through a ShowAds instance, as in new
     * ShowAds().new Banner().
     */
    public class Banner {
        /**
         * ads_container must hold the view with id magBannerImg: type 1 removes it and type 3
         * fills it. Type 2 has no banner case here and goes to default, and mag_ads_* and
         * apps_id/content_id are read only by type 3.
         */
        public void show(LinearLayout ads_container, final Activity activity, final Context context, int type, String admob_id, final int mag_ads_id, final String mag_ads_src, final String mag_ads_link, final int apps_id, final int content_id, String facebook_banner_placement) {
            final ImageView magBannerImg = (ImageView)ads_container.findViewById(R.id.magBannerImg);
            com.google.android.gms.ads.AdView adView;
            adView = new com.google.android.gms.ads.AdView(context);

            switch (type) {
                case 0: {
                    Log.e("Ads Load", "DISABLED");
                    break;
                }
                case 1: {
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

                    // Create an ad request; the emulator is registered as a test device.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();

                    // A null or empty admob_id falls back to the banner unit id in the string
                    // resources.
                    if(admob_id != null && !admob_id.equals("")) {
                        adView.setAdUnitId(admob_id);
                    } else {
                        adView.setAdUnitId(activity.getString(R.string.admob_unit_id_banner));
                    }

                    // The AdMob view is attached before loadAd fetches in the background;
                    // magBannerImg is then removed, so only the AdMob banner stays in the
                    // container.
                    ads_container.addView(adView);

                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);

                    ads_container.removeView(magBannerImg);

                    break;
                }
                case 3: {
                    // The image URL is the ServerData image_ads base joined to mag_ads_src; if
                    // loading fails, the loading drawable is shown.
                    Glide.with(context)
                            .load(new ServerData(context).image_ads + mag_ads_src)
                            .error(R.drawable.loading)
                            .into(magBannerImg);

                    // Each tap records a click on the server and then opens mag_ads_link in
                    // whatever app handles ACTION_VIEW for that Uri.
                    magBannerImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Methods.InsertClick insert = new Methods.InsertClick();
                            // Arguments go in this order: ad id, user email, insert endpoint, apps
                            // id, content id, all as strings; InsertImpression below takes the
                            // same order.
                            insert.execute(String.valueOf(mag_ads_id), Methods.get_email(context), new ServerData(context).server_insert, String.valueOf(apps_id), String.valueOf(content_id));

                            Uri uriUrl = Uri.parse(mag_ads_link);
                            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                            activity.startActivity(launchBrowser);
                        }
                    });

                    // The impression is recorded once per show() call when the banner is set up,
                    // not when Glide finishes loading the image.
                    Methods.InsertImpression insert_im = new Methods.InsertImpression();
                    insert_im.execute(String.valueOf(mag_ads_id), Methods.get_email(context), new ServerData(context).server_insert, String.valueOf(apps_id), String.valueOf(content_id));

                    break;
                }
                case 4: {
                    AdView avFB;

                    // facebook_banner_placement must not be null here, because equals is called on
                    // it; an empty string picks the placement from the string resources.
                    if (facebook_banner_placement.equals("")) {
                        avFB = new AdView(context, activity.getString(R.string.facebook_banner_placement), AdSize.BANNER_HEIGHT_50);
                    } else {
                        avFB = new AdView(context, facebook_banner_placement, AdSize.BANNER_HEIGHT_50);
                    }

                    ads_container.addView(avFB);
                    avFB.loadAd();

                    break;
                }
                // Any code without a case, including 2, ends here and only shows a toast.
                default: {
                    Toast.makeText(context, "Show banner ads Failed", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * Returns the InterstitialAd as soon as loading starts. The listener shows the ad from
     * onAdLoaded and dismisses progress on display or on error, so progress should be showing when
     * this is called.
     */
    public InterstitialAd loadFacebookInterstitialAd(Context context, String placement_id, final ProgressDialog progress) {
        InterstitialAd ads = new InterstitialAd(context, placement_id);

        // The final alias lets the anonymous listener call show() on the same ad object it is
        // listening to.
        final InterstitialAd finalAds = ads;
        finalAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                progress.dismiss();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB_ADS", "ERROR");
                progress.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                finalAds.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        // Loading starts only after the listener is set, so the onAdLoaded callback that calls
        // show() is in place.
        ads.loadAd();

        return ads;
    }

    /**
     * Adds a 50dp-high Facebook banner for the given placement id; unlike Banner.show, there is no
     * fallback for an empty id.
     */
    public void loadFacebookBannerAd (Context context, LinearLayout ads_container, String placement_id) {
        AdView adView = new AdView(context, placement_id, AdSize.BANNER_HEIGHT_50);

        ads_container.addView(adView);
        adView.loadAd();
    }

    /**
     * Inner class like Banner, so it is also created through a ShowAds instance.
     */
    public class Interstitial {
        /**
         * ss is used only for type 2, FBInterstitial only for type 4 and mobilecore_id only for
         * type 5. mobilecore_id must be non-null when type is 5, because equals is called on it.
         */
        public void show(final Activity activity, final Context context, int type, String admob_id, int mag_ads_id, String mag_ads_src, String mag_ads_link, int apps_id, int content_id, String supersonic_key, final ProgressDialog progress, final Supersonic ss, final InterstitialAd FBInterstitial, String mobilecore_id) {

            switch (type) {
                case 0: {
                    progress.dismiss();
                    Log.e("Ads Load", "DISABLED");
                    break;
                }
                case 1: {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();

                    final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(activity);

                    // A null or empty admob_id falls back to the interstitial unit id in the
                    // string resources.
                    if(admob_id == null || admob_id.equals("")) {
                        admob_id = activity.getString(R.string.admob_unit_id);
                    }

                    interstitial.setAdUnitId(admob_id);

                    // The ad is shown as soon as it loads, and progress is dismissed both then and
                    // when the ad opens.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            interstitial.show();
                            progress.dismiss();
                        }

                        @Override
                        public void onAdOpened() {
                            progress.dismiss();
                        }
                    });

                    interstitial.loadAd(adRequest);
                    break;
                }
                case 2: {
                    // The listener is set before init or load, so the callbacks from either call
                    // reach it. The flow is init success, then loadInterstitial, then
                    // onInterstitialReady, then showInterstitial.
                    ss.setInterstitialListener(new InterstitialListener() {
                        /**
                         * Invoked when initInterstitial has finished successfully
                         */
                        @Override
                        public void onInterstitialInitSuccess() {
                            ss.loadInterstitial();
                            // Recording success in the static flag makes later Interstitial.show
                            // calls skip initInterstitial and load directly.
                            StaticData.interstitial_init = true;
                        }

                        /**
                         * Invoked when initInterstitial has failed.
                         *
                         * @param supersonicError - SupersonicError object contains information
                         *                        about the failure.
                         */
                        @Override
                        public void onInterstitialInitFailed(SupersonicError supersonicError) {
                            Log.e("errorInit", supersonicError.getErrorMessage());
                            // Clearing the flag makes the next call try initInterstitial again.
                            StaticData.interstitial_init = false;
                            progress.dismiss();
                        }

                        /**
                         * Invoked right before the Interstitial screen is about to open.
                         */
                        @Override
                        public void onInterstitialOpen() {
                            progress.dismiss();
                        }

                        /**
                         * Invoked when the Interstitial ad view is about to close.
                         */
                        @Override
                        public void onInterstitialClose() {
                            progress.dismiss();
                        }

                        /***
                         * Invoked when an ad has been shown.
                         */
                        @Override
                        public void onInterstitialShowSuccess() {
                            progress.dismiss();
                        }

                        /***
                         * Invoked when an ad fails to be shown.
                         * @param supersonicError - SupersonicError object contains information
                         *                        about the failure.
                         */
                        @Override
                        public void onInterstitialShowFailed(SupersonicError supersonicError) {
                            Log.e("errorLoad", supersonicError.getErrorMessage());
                            progress.dismiss();
                        }

                        /***
                         * Invoked when an ad fails to be loaded.
                         * @param supersonicError - SupersonicError object contains information
                         *                        about the failure.
                         */
                        @Override
                        public void onInterstitialLoadFailed(SupersonicError supersonicError) {
                            Log.e("errorLoad", supersonicError.getErrorMessage());
                            progress.dismiss();
                        }

                        /***
                         * Invoked when the end user clicked on the interstitial ad.
                         */
                        @Override
                        public void onInterstitialClick() {

                        }

                        /**
                         * Invoked when an ad is ready to be shown.
                         */
                        @Override
                        public void onInterstitialReady() {
                            // Readiness is checked again before showing; if the ad is not ready,
                            // nothing is shown here.
                            if(ss.isInterstitialReady()) {
                                ss.showInterstitial();
                            }
                        }
                    });

                    if(StaticData.interstitial_init) {
                        ss.loadInterstitial();
                    } else {
                        // A fresh random UUID string is passed as the third argument on every
                        // init.
                        ss.initInterstitial(activity, supersonic_key, UUID.randomUUID().toString());
                    }

                    break;
                }
                case 3: {
                    // The MAG interstitial is its own activity; it gets the image name, link, ad
                    // id, apps id and content id as extras under these keys, and progress is
                    // dismissed right after the activity starts.
                    Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);
                    ads_intent.putExtra("ads_name", mag_ads_src);
                    ads_intent.putExtra("ads_link", mag_ads_link);
                    ads_intent.putExtra("mag_ads_id", mag_ads_id);
                    ads_intent.putExtra("apps_id", apps_id);
                    ads_intent.putExtra("content_id", content_id);
                    activity.startActivity(ads_intent);

                    progress.dismiss();

                    break;
                }
                case 4: {
                    // FBInterstitial comes from the caller. Its listener is replaced on each call,
                    // and the ad is shown from onAdLoaded.
                    FBInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            progress.dismiss();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("FB_ADS", adError.getErrorMessage());
                            progress.dismiss();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            FBInterstitial.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }
                    });

                    FBInterstitial.loadAd();

                    break;
                }
                case 5: {
                    // Show the interstitial once the ad unit is initialized and ready
                    MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
                        @Override
                        public void onAdUnitEvent(MobileCore.AD_UNITS adUnits, EVENT_TYPE event_type, MobileCore.AD_UNIT_TRIGGER... ad_unit_triggers) {
                            // After init succeeds, the flag is set and the interstitial loads with
                            // the MAIN_MENU trigger; the resulting READY event is handled by the
                            // next branch.
                            if(adUnits == MobileCore.AD_UNITS.INTERSTITIAL && event_type == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED) {
                                StaticData.interstitial_mc_init = true;
                                MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
                            } else if (adUnits == MobileCore.AD_UNITS.INTERSTITIAL && event_type == EVENT_TYPE.AD_UNIT_READY) {
                                // The ad is shown only when MAIN_MENU is among the ready triggers.
                                // progress.dismiss() runs once for each trigger, which has no
                                // effect after the first dismissal.
                                for (MobileCore.AD_UNIT_TRIGGER myTrigger : ad_unit_triggers){
                                    if (myTrigger.equals( MobileCore.AD_UNIT_TRIGGER.MAIN_MENU)) {
                                        MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU, null);
                                        progress.dismiss();
                                    } else {
                                        progress.dismiss();
                                    }
                                }
                            } else {
                                // Any other event, such as a failure or a different ad unit, just
                                // clears the progress dialog.
                                progress.dismiss();
                            }
                        }
                    });

                    // Fall back to the bundled MobileCore app key
                    if(mobilecore_id.equals("")) {
                        mobilecore_id = activity.getString(R.string.mobilecore_id);
                    }

                    // Once init has succeeded in this process, later calls skip MobileCore.init
                    // and only load the ad unit.
                    if(StaticData.interstitial_mc_init) {
                        // Already initialized: just load the ad unit
                        MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
                    } else {
                        // Initialize individual AdUnit
                        MobileCore.init(context, mobilecore_id, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
                    }

                    break;
                }
                // Unknown type codes show a toast and dismiss progress, so the dialog does not
                // stay up.
                default: {
                    Toast.makeText(context, "Show banner ads Failed", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                    break;
                }
            }
        }
    }
}
