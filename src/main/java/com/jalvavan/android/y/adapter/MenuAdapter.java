/*
 * Shows each map in the list as a grid cell with an image and a title. The casts require the icon
 * key to hold an Integer drawable resource id and iconStr to hold a String.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.android.app.R;

import java.util.HashMap;
import java.util.List;

/** Cells of the mine tab's grid: the icon (a drawable) and title of each entry, keys icon and iconStr. */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> items;

	public MenuAdapter(Context context, List<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the cell's layout params come from the grid rather than
			// from the item layout's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_gridview, null);
		}
		// Items are read by position on each bind, so changes to the shared list appear once the
		// adapter is notified.
		HashMap<String, Object> item = items.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource((Integer) item.get("icon"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText((String) item.get("iconStr"));
		return convertView;
	}
}
