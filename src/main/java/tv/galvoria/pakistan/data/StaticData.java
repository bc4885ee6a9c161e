/*
 * Holds process-wide static state: content lists, a click counter, and the Supersonic and
 * MobileCore init flags that ShowAds.Interstitial reads and sets. ADS_TYPE names the numeric codes
 * 1–4 used by ShowAds' switches.
 */
package tv.galvoria.pakistan.data;

import java.util.ArrayList;

public class StaticData {

    public enum ADS_TYPE {
        ADMOB(1),
        SUPERSONIC(2),
        MAG(3),
        FACEBOOK(4);

        private int id;

        ADS_TYPE(int _id) {
            this.id = _id;
        }

        public int getID() {
            return this.id;
        }
    }

    public static ArrayList content_list = new ArrayList();

    public static ArrayList content_list_ads = new ArrayList();

    public static int clickcount = 0;

    public static boolean interstitial_init = false;

    public static boolean interstitial_mc_init = false;
}
