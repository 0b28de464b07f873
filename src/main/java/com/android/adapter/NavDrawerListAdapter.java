/*
 * Feeds a ListView from a list of NavigationData, one row per entry showing its icon resource and
 * name. getCount and getItem read the caller's list by reference, so its later changes show once
 * the view refreshes. getView inflates the res layout only for a new row and otherwise reuses a
 * recycled row together with the Holder stored in its tag.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoto.data.NavigationData;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

/**
 * Drawer rows: each entry's icon and name.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NavigationData> navDrawerItems;
	/**
	 * Layout inflated for each new row; it must contain imageView1 and lblName or binding the
	 * first row fails.
	 */
	private int res;
	private LayoutInflater mInflater;

	public NavDrawerListAdapter(Context context, ArrayList<NavigationData> navDrawerItems, int res) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.res = res;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// attachToRoot is false because the ListView adds the row itself; parent only supplies
			// the layout params.
			convertView = mInflater.inflate(res, parent, false);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its Holder, so the two findViewById lookups are
			// skipped for it.
			holder = (Holder) convertView.getTag();
		}
		NavigationData data = navDrawerItems.get(position);
		holder.imgIcon.setImageResource(data.getIconId());
		holder.lblName.setText(data.getName());
		return convertView;
	}

	private class Holder {
		ImageView imgIcon;
		TextView lblName;
	}
}
