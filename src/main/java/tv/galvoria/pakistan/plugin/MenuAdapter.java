/*
 * Backs the navigation drawer's list from the caller's list of NavItem entries. The count and
 * items come straight from that list, and each row's id is its position. A row view handed back
 * for reuse is kept, and its title and icon are rebound on every call.
 */
package tv.galvoria.pakistan.plugin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.galvoria.pakistan.R;

// The drawer's rows: one NavItem each, with its title and icon.
public class MenuAdapter extends BaseAdapter {
    Activity context;
    /**
     * This is the caller's list itself, so getCount and getView follow any later change the caller
     * makes to it.
     */
    ArrayList<NavItem> mNavItems;

    public MenuAdapter(Activity context, ArrayList<NavItem> navItems) {
        this.context = context;
        this.mNavItems = navItems;
    }

    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.txtNavTitle)).setText(mNavItems.get(position).mTitle);
        ((ImageView) view.findViewById(R.id.imgNavIcon)).setImageResource(mNavItems.get(position).mIcon);
        return view;
    }
}
