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
	private int res;

	public NavDrawerListAdapter(Context context, ArrayList<NavigationData> navDrawerItems, int res) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.res = res;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res, parent, false);
		}
		NavigationData data = navDrawerItems.get(position);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imageView1);
		TextView lblName = (TextView) convertView.findViewById(R.id.lblName);
		imgIcon.setImageResource(data.getIconId());
		lblName.setText(data.getName());
		return convertView;
	}
}
