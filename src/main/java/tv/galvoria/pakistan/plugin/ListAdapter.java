/*
 * Feeds a list of menu rows from a JSON array, one row per entry, showing each entry's
 * content_description and first image. For each row, getView builds a parameter list and an ads
 * list from the entry's fields and adds the row's image view to a list the caller owns. For
 * entries whose content_as is "2", it also appends both lists to StaticData's shared content
 * lists. Tapping a row passes both lists to one of two pages, chosen by content_as.
 */
package tv.galvoria.pakistan.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.pages.ContentPage_;
import tv.galvoria.pakistan.pages.MenuPage;
import tv.galvoria.pakistan.server.ServerData;

public class ListAdapter extends BaseAdapter {
	JSONArray data_menu;
	Context context;
	ArrayList imagesOnActivity;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater=null;
	
	// Constructor
	@SuppressWarnings("rawtypes")
	public ListAdapter(Activity mainActivity, JSONArray data, ArrayList imgList){
        data_menu = data;
        context = mainActivity;
        imagesOnActivity = imgList;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
        return data_menu.length();
	}

	@Override
	public Object getItem(int i) {
        // Returns the position itself, not the JSON entry.
        return i;
	}

	@Override
	public long getItemId(int i) {
        return i;
	}

	public class Holder{
		TextView tv;
		ImageView img;
	}
	
    @SuppressLint("InflateParams") 
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.menu_left, null);
        
        holder.tv=(TextView) rowView.findViewById(R.id.txtContentDescription);
        try {
			holder.tv.setText(data_menu.getJSONObject(position).getString("content_description"));
		} catch (JSONException e1) {
			holder.tv.setText("Load Error");
			e1.printStackTrace();
		}
        
        String images;
        final ArrayList param;
        final ArrayList ads_param;
        
        try {
			// Only checks that the "images" key exists; "no data" marks its absence and decides
			// below whether an image is loaded.
			images = data_menu.getJSONObject(position).getString("images");
		} catch (JSONException e) {
			images = "no data";
			e.printStackTrace();
		}
        
        param = new ArrayList();
        ads_param = new ArrayList();
		// The order of adds fixes the indexes other code reads: 0 content_id through 7
		// created_date, with 3 being content_as, which the click handler checks. Index 8 is "From
		// Menu", 9 is the integer 1, and 10 is the image URL or "no img". If any getString throws,
		// only the entries added before it remain, and the image entry lands at a lower index.
		try {
			param.add(data_menu.getJSONObject(position).getString("content_id"));
	        param.add(data_menu.getJSONObject(position).getString("apps_id"));
	        param.add(data_menu.getJSONObject(position).getString("content_type"));
	        param.add(data_menu.getJSONObject(position).getString("content_as"));
	        param.add(data_menu.getJSONObject(position).getString("content_description"));
	        param.add(data_menu.getJSONObject(position).getString("content_headid"));
	        param.add(data_menu.getJSONObject(position).getString("content_order"));
	        param.add(data_menu.getJSONObject(position).getString("created_date"));
	        param.add("From Menu");
	        param.add(1);
	        
	        ads_param.add(data_menu.getJSONObject(position).getString("banner"));
	        ads_param.add(data_menu.getJSONObject(position).getString("interstitial"));
	        ads_param.add(data_menu.getJSONObject(position).getString("admob_banner"));
	        ads_param.add(data_menu.getJSONObject(position).getString("admob_interstitial"));
	        ads_param.add(data_menu.getJSONObject(position).getString("supersonic"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mag_ads_banner_id"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mag_ads_banner_src"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mag_ads_banner_link"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mag_ads_interstitial_id"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mag_ads_interstitial_src"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mag_ads_interstitial_link"));
	        ads_param.add(data_menu.getJSONObject(position).getString("facebook_app_id"));
	        ads_param.add(data_menu.getJSONObject(position).getString("facebook_banner_placement"));
	        ads_param.add(data_menu.getJSONObject(position).getString("facebook_interstitial_placement"));
	        ads_param.add(data_menu.getJSONObject(position).getString("mobilecore_id"));
		} catch (JSONException je) {
			je.printStackTrace();
		}
        
        // The image URL is image_original_folder followed by the nama_image of the first element
        // of "images". If that array is empty or lacks the key, the exception is caught and no
        // image entry is appended.
        if(!images.equals("no data")){
        	holder.img=(ImageView) rowView.findViewById(R.id.imgMenuIcon);
            try {
            	JSONObject image_data = data_menu.getJSONObject(position).getJSONArray("images").getJSONObject(0);
            	ServerData server_data = new ServerData(context);
                String img_string = server_data.image_original_folder+image_data.getString("nama_image");
                param.add(img_string);
                Glide.with(context).load(img_string).error(R.drawable.arrow).into(holder.img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
        	param.add("no img");
        }
        
        // holder.img is still null when the "images" key is missing, so null is added in that
        // case.
        imagesOnActivity.add(holder.img);
        
        try {
			// contains compares lists element by element, so redrawing a row with unchanged data
			// does not add it again even though new lists are built on every call. Here both
			// shared lists are appended together, so within this code their indexes stay aligned.
			if( data_menu.getJSONObject(position).getString("content_as").equals("2") && !StaticData.content_list.contains(param)){
				StaticData.content_list.add(param);
				StaticData.content_list_ads.add(ads_param);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        rowView.setOnClickListener(new ClickListener(param,ads_param){
        	@SuppressWarnings("rawtypes")
			@Override
        	public void onClick(View sender){
        		ArrayList param = this.extra_variable;
        		ArrayList ads_param = this.extra_variable_ads;
        		// String.valueOf makes the check work whatever type is stored at index 3. A
        		// content_as of "1" opens MenuPage; any other value, including "2", opens
        		// ContentPage_.
        		if(String.valueOf(param.get(3)).equals("1")){
        			Intent i = new Intent(context, MenuPage.class);
    				i.putStringArrayListExtra("param", param);
    				i.putStringArrayListExtra("ads_param", ads_param);
    				context.startActivity(i);
        		} else {
        			Intent i = new Intent(context, ContentPage_.class);
        			i.putStringArrayListExtra("param", param);
        			i.putStringArrayListExtra("ads_param", ads_param);
    				context.startActivity(i);
        		}

        	}
        });
	
		return rowView;
	}

}
