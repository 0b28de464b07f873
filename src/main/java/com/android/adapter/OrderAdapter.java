/*
 * Binds a list of Order objects to list rows that show net amount, bill, status, date and order
 * number, each with a cancel button and a view-detail button. View-detail opens
 * OrderDetailActivity with the order's number, bill, status and date as extras. Cancel posts the
 * order's id and status as JSON to the server's order-cancel page through the app-wide Volley
 * queue, with a progress dialog shown until the reply. parsing_cancel then reads the reply and
 * updates the Order in place. The adapter keeps the caller's list reference rather than a copy, so
 * status changes made here are seen by the list's owner.
 */
package com.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.data.Order;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.OrderDetailActivity;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Order> orders;
	private LayoutInflater mInflater;
	private String TAG = "MyOrderActivity";
	private int res;
	private PrefrencesShared shared;

	public OrderAdapter(Context context, ArrayList<Order> orders,
			int res) {
		this.context = context;
		this.orders = orders;
		this.res = res;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its child views looked up only once, then cached in a Holder
		// stored as the view's tag; a recycled row gets that Holder back instead of searching
		// again.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.orderlist_inflater, null);
			holder.id = (TextView) convertView
					.findViewById(R.id.delivered_order);
			holder.netamt = (TextView) convertView
					.findViewById(R.id.netamt_order);
			holder.bill_order = (TextView) convertView
					.findViewById(R.id.bill_order);
			holder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.order_date = (TextView) convertView
					.findViewById(R.id.order_date);

			holder.cancel_orderbtn = (Button) convertView
					.findViewById(R.id.cancel_orderbtn);
			holder.view_detail = (Button) convertView
					.findViewById(R.id.view_detail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Order data = (Order) getItem(position);
		// For example, a net amount of 250 displays as "250 Rs.".
		holder.netamt.setText(data.getNetamt() + " Rs.");
		holder.bill_order.setText(data.getBill_order());
		holder.order_status.setText(data.getOrder_status());
		holder.order_date.setText(data.getOrder_date());
		// Concatenating with "" turns the number into text; passing an int to setText would be
		// read as a string resource id.
		holder.id.setText("" + data.getOrder_no());
		// Listeners are set on every bind, not only on inflate, so a recycled row's buttons act on
		// the position it currently shows.
		holder.cancel_orderbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelorder(position,holder);
			}
		});
		
		holder.view_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(context, OrderDetailActivity.class);
				inte.putExtra(context.getString(R.string.ORD_NO), data.getOrder_no());
				inte.putExtra(context.getString(R.string.ORD_BILL_NO), data.getBill_order());
				inte.putExtra(context.getString(R.string.ORD_STATUS), data.getOrder_status());
				inte.putExtra(context.getString(R.string.ORD_DATE), data.getOrder_date());
				context.startActivity(inte);
			}
		});
		return convertView;

	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class Holder {
		TextView cancel, id, netamt, bill_order, order_status,
				order_date, qty;

		ImageView imgIcon;
		Button cancel_orderbtn, view_detail, track;

	}

	/**
	 * Sends the cancel request asynchronously and returns at once; the reply or the error arrives
	 * later on a listener.
	 */
	public void cancelorder(int pos, final Holder hold) {
		String tag_string_req = "string_req";
		String url = context.getString(R.string.url) + "frmOrderCancel.aspx";
		// The final argument makes the progress dialog cancelable; both response paths dismiss it.
		final ProgressDialog pDialog = ProgressDialog.show(context, "",
				"Loading...", true, true);
		// The Order is taken now, so the reply updates this object even if the row is later
		// rebound to another position.
		Order da = (Order) getItem(pos);
		JSONObject objJSON = new JSONObject();
		// If building the JSON fails, the trace is printed and the request still goes out with
		// whatever fields were added.
		try {
			objJSON.put("Id", da.getOrder_no());
			objJSON.put("status", da.getOrder_status());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
				url, objJSON, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parsing_cancel(response, hold, da);
						pDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error, the message is logged and also shown to
						// the user; the Order is left unchanged.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						pDialog.dismiss();
						Utils.showDialog(context, error.getMessage());
					}
				});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}

	/**
	 * A missing or non-boolean "status" reads as false and shows the cannot-cancel message. On
	 * success the Order's status becomes "Cancelled", and the list shows it on the order's row.
	 */
	private void parsing_cancel(JSONObject Response, final Holder hol, Order ord) {
		try {
			boolean status = Response.optBoolean("status");
			if (status) {
				Utils.showDialog(context, "Product has been cancelled");
				ord.setOrder_status("Cancelled");
				notifyDataSetChanged();
			} else {
				Utils.showDialog(context,
						"Product has been approved you can't cancel");
			}
		} catch (Exception ex) {
			// Any exception raised while handling the reply is passed to Utils.showDialog together
			// with the text "Error in Response".
			Utils.showDialog(context, ex.getMessage(), "Error in Response");
		}
	}
}
