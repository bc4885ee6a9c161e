/*
 * Reads app and server settings from string resources at construction and joins each server path
 * and image folder onto the apps_server base. The fields are public and set only in the
 * constructor, so an instance reflects the resources of the context it was built with. ListAdapter
 * builds one per row to get image_original_folder.
 */
package tv.galvoria.pakistan.server;

import android.annotation.SuppressLint;
import android.content.Context;

import tv.galvoria.pakistan.R;

public class ServerData {
	public String apps_id;
	public String apps_server;
	public String server_get;
	public String server_update;
	public String server_insert;
	public String server_delete;
	public String admob_unit_id;
	public String admob_unit_id_banner;
	
	public String image_original_folder;
	public String image_thumbnail_folder;
	public String image_ads;
	
	@SuppressLint("SdCardPath") 
	public ServerData(Context context) {
		// The ad unit ids are copied as they are, without the server prefix.
		this.admob_unit_id = context.getString(R.string.admob_unit_id);
		this.admob_unit_id_banner = context.getString(R.string.admob_unit_id_banner);
		
		
		this.apps_id = context.getString(R.string.apps_id);
		this.apps_server = context.getString(R.string.apps_server);
		// Plain concatenation with no separator added. A base ending in "/" plus a path "get"
		// gives base + "get"; if neither string supplies the slash, the two run together.
		this.server_get = this.apps_server + context.getString(R.string.server_get);
		this.server_update = this.apps_server + context.getString(R.string.server_update);
		this.server_insert = this.apps_server + context.getString(R.string.server_insert);
		this.server_delete = this.apps_server + context.getString(R.string.server_delete);
		
		this.image_original_folder = this.apps_server + context.getString(R.string.image_original_folder);
		this.image_thumbnail_folder = this.apps_server + context.getString(R.string.image_thumbnail_folder);
		this.image_ads = this.apps_server + context.getString(R.string.image_ads);
	}
	
}
