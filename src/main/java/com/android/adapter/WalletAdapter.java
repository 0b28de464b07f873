/*
 * Lists wallet statement entries, held as Order objects. Each row shows a description, debit and
 * credit amounts, a date and an order number. Rows are recycled through a Holder kept in the
 * view's tag. Tapping a row's container opens OrderDetailActivity with the order number and order
 * date, but only for entries whose order number is nonzero.
 */
package com.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.zalnoto.data.Order;
import com.zalnoto.mobilelo.OrderDetailActivity;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

public class WalletAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Order> entries;
	private LayoutInflater mInflater;
	private String TAG = "MyWalletStateActivity";
	private int res;
	private PrefrencesShared shared;

	public WalletAdapter(Context context, ArrayList<Order> entries,
			int res) {
		this.context = context;
		this.entries = entries;
		this.res = res;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the Holder
		// from their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.wallet_statement_infl,
					null);
			holder.wallet_linear = (LinearLayout) convertView
					.findViewById(R.id.wallet_linear);
			holder.orderno = (TextView) convertView
					.findViewById(R.id.wallet_order);
			holder.lblcredit = (TextView) convertView
					.findViewById(R.id.lblCredit);
			holder.lbldebit = (TextView) convertView
					.findViewById(R.id.lblDebit);
			holder.description = (TextView) convertView
					.findViewById(R.id.wallet_desc);
			holder.date = (TextView) convertView.findViewById(R.id.wallet_date);
			holder.cr = (TextView) convertView.findViewById(R.id.wallet_cr);
			holder.dr = (TextView) convertView.findViewById(R.id.wallet_debit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Order order = (Order) getItem(position);
		holder.description.setText(order.getDescription());
		// For example, a debit of 500 displays as "Rs. 500/-".
		holder.dr.setText("Rs. " + order.getDr() + "/-");
		holder.cr.setText("Rs. " + order.getCr() + "/-");
		holder.date.setText(order.getDate());
		// An entry with no linked order still shows "Order No. is 0".
		holder.orderno.setText("Order No. is " + order.getOrder_no());
		// The listener is replaced on every bind, so a recycled row captures the entry it now
		// shows.
		holder.wallet_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An order number of 0 means the entry has no order to open, so the tap does
				// nothing.
				if (order.getOrder_no() != 0) {
					Intent inte = new Intent(context,
							OrderDetailActivity.class);
					// Only the number and date are sent here, unlike the order list, which also
					// sends bill and status.
					inte.putExtra(context.getString(R.string.ORD_NO),
							order.getOrder_no());
					inte.putExtra(context.getString(R.string.ORD_DATE),
							order.getOrder_date());
					context.startActivity(inte);
				}
			}
		});
		return convertView;

	}

	private class Holder {
		TextView orderno, description, date, dr, cr, lbldebit, lblcredit;
		LinearLayout wallet_linear;
	}

}
