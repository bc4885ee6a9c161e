/*
 * Holds one app's ad setup: banner and interstitial type codes, ad network keys and placement ids,
 * and two MAG_ADS entries that each carry an image source and a link. An instance comes from a
 * server lookup keyed by apps_id and content_id, from a 15-element string list in the order
 * asArrayList writes, or empty for GetFromPreferences to fill. SaveToPreferences and
 * GetFromPreferences store and restore it in the "appsajaads" preferences file. The server
 * constructor sets context first, because each nonzero MAG_ADS id starts its own lookup that reads
 * that outer context. Its failure paths fall back to type 0 and empty strings instead of throwing.
 */
package tv.galvoria.pakistan.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

public class AppsajaAds {

    /**
     * apps_id and content_id are set only by the server constructor and by GetFromPreferences; the
     * list constructor leaves them at 0.
     */
    public int content_id, apps_id;
    public int banner_type, interstitial_type;
    public String admob_banner, admob_interstitial;
    public String supersonic_key;
    /**
     * MAG_ADS is an inner class, so each entry holds a reference to this object and reads its
     * context field when it looks up a nonzero id.
     */
    public MAG_ADS mag_ads_banner, mag_ads_interstitial;
    public String facebook_app_id, facebook_banner_placement, facebook_interstitial_placement;
    public String mobilecore_id;
    public Context context;

    public AppsajaAds()
    {

    }

    /**
     * Reads 15 positional strings in the order asArrayList produces: 0 and 1 are the type codes, 5
     * to 7 the banner id, image and link, 8 to 10 the interstitial ones, and 11 to 14 the
     * remaining keys. For example, a list whose index 5 is "12" gives mag_ads_banner.mag_ads_id
     * 12. A shorter list throws IndexOutOfBoundsException and a non-numeric entry at 0, 1, 5 or 8
     * throws NumberFormatException; neither is caught here.
     */
    public AppsajaAds(ArrayList<String> ads){
        banner_type=Integer.valueOf(ads.get(0)); interstitial_type=Integer.valueOf(ads.get(1));
        admob_banner=String.valueOf(ads.get(2)); admob_interstitial=String.valueOf(ads.get(3));
        supersonic_key=String.valueOf(ads.get(4));
        // The no-argument MAG_ADS constructor runs no lookup, so name and description stay null.
        mag_ads_banner=new MAG_ADS();
        mag_ads_banner.mag_ads_id=Integer.valueOf(String.valueOf(ads.get(5)));
        mag_ads_banner.mag_ads_image_src=String.valueOf(ads.get(6));
        mag_ads_banner.mag_ads_link=String.valueOf(ads.get(7));
        mag_ads_interstitial=new MAG_ADS();
        mag_ads_interstitial.mag_ads_id=Integer.valueOf(String.valueOf(ads.get(8)));
        mag_ads_interstitial.mag_ads_image_src=String.valueOf(ads.get(9));
        mag_ads_interstitial.mag_ads_link=String.valueOf(ads.get(10));
        facebook_app_id=String.valueOf(ads.get(11));
        facebook_banner_placement=String.valueOf(ads.get(12));
        facebook_interstitial_placement=String.valueOf(ads.get(13));
        mobilecore_id=String.valueOf(ads.get(14));
    }

    /**
     * Builds the request from ServerData.server_get; for apps_id 3 and content_id 7 the query is
     * ?kind=apps_ads&apps_id=3&content_id=7. The reply must be a JSON object with string fields
     * json_code and data.
     */
    public AppsajaAds(Context context, int apps_id, int content_id)
    {
        try
        {
            // These three are assigned before anything that can throw, so they keep their values
            // when the catch resets the rest, and context is in place before the MAG_ADS lookups
            // below read it.
            this.context=context;
            this.content_id=content_id;
            this.apps_id=apps_id;
            ServerData serverData=new ServerData(this.context);
            String url=serverData.server_get+"?kind=apps_ads&apps_id="+apps_id+"&content_id="+content_id;
            String data_ads= Methods.getJSONFromUrl(url);
            JSONObject apps_ads=new JSONObject(data_ads);
            // A json_code of "0" is the error signal; throwing here routes it into the catch below
            // so the same defaults apply.
            if(apps_ads.getString("json_code").equals("0"))
            {
                Log.e("ERROR_ON_LOAD_DATA", apps_ads.getString("error_message"));
                throw new JSONException(apps_ads.getString("error_message"));
            }
            else
            {
                String data=apps_ads.getString("data");
                // The literal "no data" means no setup exists for this pair, so every ad is turned
                // off with type 0 and empty keys.
                if(data.equals("no data"))
                {
                    this.banner_type=0; this.interstitial_type=0;
                    this.admob_banner=""; this.admob_interstitial="";
                    this.supersonic_key="";
                    this.mag_ads_banner=new MAG_ADS(0);
                    this.mag_ads_interstitial=new MAG_ADS(0);
                    this.facebook_app_id=""; this.facebook_banner_placement=""; this.facebook_interstitial_placement="";
                    this.mobilecore_id="";
                }
                else
                {
                    // data is itself a JSON array held as a string; only its first element is
                    // read, and an empty array throws and lands in the catch.
                    JSONArray dataCollection=new JSONArray(data);
                    JSONObject appsajaads=new JSONObject(dataCollection.getString(0));
                    this.banner_type=appsajaads.getInt("banner_type"); this.interstitial_type=appsajaads.getInt("interstitial_type");
                    this.admob_banner=appsajaads.getString("admob_banner"); this.admob_interstitial=appsajaads.getString("admob_interstitial");
                    this.supersonic_key=appsajaads.getString("supersonic_key");
                    // Each nonzero id here starts a further lookup inside the MAG_ADS constructor,
                    // so one call can issue up to three requests.
                    this.mag_ads_banner=new MAG_ADS(appsajaads.getInt("mag_ads_banner"));
                    this.mag_ads_interstitial=new MAG_ADS(appsajaads.getInt("mag_ads_interstitial"));
                    this.facebook_app_id=appsajaads.getString("facebook_app_id");
                    this.facebook_banner_placement=appsajaads.getString("facebook_banner_placement");
                    this.facebook_interstitial_placement=appsajaads.getString("facebook_interstitial_placement");
                    this.mobilecore_id=appsajaads.getString("mobilecore_id");
                }
            }
        }
        catch(Exception ex)
        {
            // Any failure, such as a missing key or bad JSON, overwrites every ad field with the
            // off defaults, so no partly parsed reply survives.
            this.banner_type=0; this.interstitial_type=0;
            this.admob_banner=""; this.admob_interstitial="";
            this.supersonic_key="";
            this.mag_ads_banner=new MAG_ADS(0);
            this.mag_ads_interstitial=new MAG_ADS(0);
            this.facebook_app_id=""; this.facebook_banner_placement=""; this.facebook_interstitial_placement="";
            this.mobilecore_id="";
            ex.printStackTrace();
        }
    }

    /**
     * Stores each scalar field plus the id, image source and link of both MAG_ADS entries; names
     * and descriptions are not kept. Both entries must be non-null or this throws
     * NullPointerException.
     */
    public static void SaveToPreferences(Context context, AppsajaAds appsajaAds)
    {
        SharedPreferences pref=context.getSharedPreferences("appsajaads", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putInt("apps_id", appsajaAds.apps_id);
        editor.putInt("content_id", appsajaAds.content_id);
        editor.putInt("banner_type",appsajaAds.banner_type);
        editor.putInt("interstitial_type",appsajaAds.interstitial_type);
        editor.putString("admob_banner",appsajaAds.admob_banner);
        editor.putString("admob_interstitial",appsajaAds.admob_interstitial);
        editor.putString("supersonic_key",appsajaAds.supersonic_key);
        editor.putString("facebook_app_id",appsajaAds.facebook_app_id);
        editor.putString("facebook_banner_placement",appsajaAds.facebook_banner_placement);
        editor.putString("facebook_interstitial_placement",appsajaAds.facebook_interstitial_placement);
        editor.putString("mobilecore_id",appsajaAds.mobilecore_id);

        editor.putInt("mag_ads_banner_id",appsajaAds.mag_ads_banner.mag_ads_id);
        editor.putString("mag_ads_banner_src", appsajaAds.mag_ads_banner.mag_ads_image_src);
        editor.putString("mag_ads_banner_link",appsajaAds.mag_ads_banner.mag_ads_link);
        editor.putInt("mag_ads_interstitial_id",appsajaAds.mag_ads_interstitial.mag_ads_id);
        editor.putString("mag_ads_interstitial_src",appsajaAds.mag_ads_interstitial.mag_ads_image_src);
        editor.putString("mag_ads_interstitial_link",appsajaAds.mag_ads_interstitial.mag_ads_link);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a GetFromPreferences call right after sees the new values.
        editor.apply();
    }


    /**
     * Returns null when nothing was saved, using an apps_id of -1 as the marker; a stored apps_id
     * of -1 therefore reads the same as no saved data.
     */
    public static AppsajaAds GetFromPreferences(Context context)
    {
        AppsajaAds appsajaAds=null;
        SharedPreferences pref=context.getSharedPreferences("appsajaads", Context.MODE_PRIVATE);
        if(pref.getInt("apps_id", -1)!=-1)
        {
            appsajaAds=new AppsajaAds();
            appsajaAds.apps_id=pref.getInt("apps_id",-1);
            appsajaAds.content_id=pref.getInt("content_id", -1);
            appsajaAds.banner_type=pref.getInt("banner_type",-1);
            appsajaAds.interstitial_type=pref.getInt("interstitial_type", -1);
            appsajaAds.admob_banner=pref.getString("admob_banner",null);
            appsajaAds.admob_interstitial=pref.getString("admob_interstitial", null);
            appsajaAds.supersonic_key=pref.getString("supersonic_key",null);
            appsajaAds.facebook_app_id=pref.getString("facebook_app_id",null);
            appsajaAds.facebook_banner_placement=pref.getString("facebook_banner_placement", null);
            appsajaAds.facebook_interstitial_placement=pref.getString("facebook_interstitial_placement", null);
            appsajaAds.mobilecore_id=pref.getString("mobilecore_id", null);

            // The appsajaAds.new form is needed because MAG_ADS is bound to an enclosing instance;
            // the no-argument constructor avoids a lookup.
            appsajaAds.mag_ads_banner=appsajaAds.new MAG_ADS();
            appsajaAds.mag_ads_banner.mag_ads_id=pref.getInt("mag_ads_banner_id", -1);
            appsajaAds.mag_ads_banner.mag_ads_image_src=pref.getString("mag_ads_banner_src",null);
            appsajaAds.mag_ads_banner.mag_ads_link=pref.getString("mag_ads_banner_link", null);
            appsajaAds.mag_ads_interstitial=appsajaAds.new MAG_ADS();
            appsajaAds.mag_ads_interstitial.mag_ads_id=pref.getInt("mag_ads_interstitial_id", -1);
            appsajaAds.mag_ads_interstitial.mag_ads_image_src=pref.getString("mag_ads_interstitial_src", null);
            appsajaAds.mag_ads_interstitial.mag_ads_link=pref.getString("mag_ads_interstitial_link", null);
        }
        return appsajaAds;
    }

    /**
     * Produces the 15-element layout the list constructor reads back; apps_id, content_id and the
     * MAG_ADS names and descriptions are left out. A null string field is added as null, which the
     * list constructor turns into the text "null" through String.valueOf.
     */
    public ArrayList<String> asArrayList(){
        ArrayList<String> result = new ArrayList<>();
        result.add(String.valueOf(banner_type));
        result.add(String.valueOf(interstitial_type));
        result.add(admob_banner);
        result.add(admob_interstitial);
        result.add(supersonic_key);
        result.add(String.valueOf(mag_ads_banner.mag_ads_id));
        result.add(mag_ads_banner.mag_ads_image_src);
        result.add(mag_ads_banner.mag_ads_link);
        result.add(String.valueOf(mag_ads_interstitial.mag_ads_id));
        result.add(mag_ads_interstitial.mag_ads_image_src);
        result.add(mag_ads_interstitial.mag_ads_link);
        result.add(facebook_app_id);
        result.add(facebook_banner_placement);
        result.add(facebook_interstitial_placement);
        result.add(mobilecore_id);
        return result;
    }

    public class MAG_ADS
    {
        public int mag_ads_id;
        public String mag_ads_name, mag_ads_description, mag_ads_image_src, mag_ads_link;

        public MAG_ADS()
        {

        }

        /**
         * With id 0 it only sets empty strings; otherwise it queries ?kind=mag_ads_info for that
         * id. Unlike the outer lookup, data here is parsed as a single JSON object, and its
         * mag_ads_image key fills mag_ads_image_src.
         */
        public MAG_ADS(int mag_ads_id)
        {
            this.mag_ads_id=mag_ads_id;
            if(mag_ads_id==0)
            {
                this.mag_ads_name="";
                this.mag_ads_description="";
                this.mag_ads_image_src="";
                this.mag_ads_link="";
            }
            else
            {
                try
                {
                    // context belongs to the enclosing AppsajaAds and is set only by its server
                    // constructor.
                    ServerData serverData=new ServerData(context);
                    String data_ads= Methods.getJSONFromUrl(serverData.server_get+"?kind=mag_ads_info&mag_ads_id="+mag_ads_id);
                    JSONObject apps_ads=new JSONObject(data_ads);
                    if(apps_ads.getString("json_code").equals("0"))
                    {
                        Log.e("ERROR_ON_LOAD_DATA", apps_ads.getString("error_message"));
                        throw new JSONException(apps_ads.getString("error_message"));
                    }
                    else
                    {
                        String data=apps_ads.getString("data");
                        if(data.equals("no data"))
                        {
                            this.mag_ads_name="";
                            this.mag_ads_description="";
                            this.mag_ads_link="";
                            this.mag_ads_image_src="";
                        }
                        else
                        {
                            JSONObject appsajaads=new JSONObject(data);

                            this.mag_ads_name=appsajaads.getString("mag_ads_name");
                            this.mag_ads_description=appsajaads.getString("mag_ads_description");
                            this.mag_ads_link=appsajaads.getString("mag_ads_link");
                            this.mag_ads_image_src=appsajaads.getString("mag_ads_image");
                        }
                    }
                }
                catch(Exception ex)
                {
                    // On any failure the id is kept but every text field becomes empty.
                    this.mag_ads_name="";
                    this.mag_ads_description="";
                    this.mag_ads_link="";
                    this.mag_ads_image_src="";
                    ex.printStackTrace();
                }
            }
        }

    }


}
