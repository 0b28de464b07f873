/*
 * Lists filter options as rows of a name and a checkbox, each backed by the item's selected flag.
 * A checkbox click writes its new state to the item and redraws the rows; in single mode every
 * item is cleared first, so at most one stays selected. insertArrayList swaps in a new list and
 * redraws.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnoto.data.NavigationData;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

	private ArrayList<NavigationData> list;
	private Context mContext;
	private int res;
	private boolean isSingle = false;

	/**
	 * This constructor leaves list null, so insertArrayList must run before the list view calls
	 * getCount or getItem.
	 */
	public FilterAdapter(Context context, int resource) {
		mContext = context;
		res = resource;
	}

	public FilterAdapter(Context context, int resource,
			ArrayList<NavigationData> objects) {
		mContext = context;
		res = resource;
		list = objects;
	}

	public FilterAdapter(Context context, int resource,
			ArrayList<NavigationData> objects, boolean single) {
		mContext = context;
		res = resource;
		list = objects;
		isSingle = single;
	}

	public void setSingle() {
		isSingle = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating with the parent and attachToRoot false gives the row layout params from
			// the parent without adding it twice.
			convertView = inflater.inflate(res, parent, false);
			holder = new Holder();
			holder.lblName = (TextView) convertView
					.findViewById(R.id.lblFiltwer_name);
			holder.chkbox = (CheckBox) convertView
					.findViewById(R.id.chkFilter_chk);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final NavigationData item = (NavigationData) getItem(position);
		holder.lblName.setText(item.getName());
		holder.chkbox.setChecked(item.isSelected());
		// This is a final copy for the listener, which reads the checkbox state after the click
		// has already toggled it.
		final Holder holder1 = holder;
		holder.chkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with A checked, a click on B clears every item and then sets B true;
				// clicking the checked B again clears all and leaves none selected.
				if (isSingle) {
					for (NavigationData data : list) {
						data.setSelected(false);
					}
				}
				item.setSelected(holder1.chkbox.isChecked());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void insertArrayList(ArrayList<NavigationData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class Holder {
		TextView lblName;
		CheckBox chkbox;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
