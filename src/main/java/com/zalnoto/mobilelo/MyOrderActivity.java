/*
 * Order history screen: onCreate calls loadOrders, which posts the stored customer id as JSON and
 * shows a cancellable progress dialog. On a reply, parsing turns each element of "Data" into an
 * Order and shows the list through an OrderAdapter; errors and empty results are shown in a
 * dialog.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.OrderAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.data.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends ParrentClassActivity {
	private PrefrencesShared shared;
	private Context dthis;
	private TextView cancel;
	private ListView order_list;
	private ArrayList<Order> arritem;
	private String TAG = "MyOrderActivity";
	private Button cancel_order;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new PrefrencesShared(this);
		setContentView(R.layout.activity_my_order);
		setBackbauttonEnabled(true);
		dthis = this;
		arritem = new ArrayList<Order>();
		order_list = (ListView) findViewById(R.id.list_view_order);
		loadOrders();
	}

	/**
	 * Posts the stored customer id to the order list page and fills the list from the reply. The
	 * progress dialog can be cancelled by the user and is dismissed on both success and error.
	 */
	public void loadOrders() {

		String tag_string_req = "string_req";

		String url = (getString(R.string.url))
				+ "frmOrderlist.aspx";

		// Indeterminate and cancellable, so the user can dismiss it while the request is still
		// pending.
		final ProgressDialog pDialog = ProgressDialog.show(dthis, "", getString(R.string.progress), true, true);

		JSONObject objJSON = new JSONObject();

		try {
			objJSON.put("CustomerId", shared.getPrefrenceInt(getString(R.string.CSTID)));
 
		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url,
				objJSON, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// parsing catches every exception itself, so the dismiss below is always
						// reached after a reply.
						parsing(response);


						pDialog.dismiss();
					}
				}, new Response.ErrorListener() { 

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						pDialog.dismiss();
						Utils.showDialog(dthis, error.getMessage());

					}
				});

		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}

	private void parsing(JSONObject response) {
		try {
			// optBoolean gives false when "status" is missing, so such a reply shows "No
			// Transaction".
			boolean status = response.optBoolean("status");
			// optJSONArray gives null when "Data" is absent; with status true, order.length() then
			// throws and the catch below shows the error dialog.
			JSONArray order = response.optJSONArray("Data");

			if (status) {

				for (int i = 0; i < order.length(); i++) {
					JSONObject obj = order.optJSONObject(i);
					Order item = new Order();
					// optInt gives 0 when the field is missing or not a number.
					item.setOrder_no(obj.optInt("Id"));
					item.setQty(obj.optInt("Quantity"));

					// Kept as the server's text, so 149.5 stays 149.5.
					item.setNetamt(obj.optString("NetAmount"));
					item.setBill_order(obj.optString("BillNo"));
					item.setOrder_status(obj.optString("statuss"));
					item.setOrder_date(obj.optString("Date"));

					// arritem is only ever appended to, so each loadOrders call adds to the orders
					// loaded earlier.
					arritem.add(item);
				}
				// A new adapter over the whole list is set on each successful reply.
				OrderAdapter adaptero = new OrderAdapter(dthis, arritem, R.layout.orderlist_inflater);
				order_list.setAdapter(adaptero);
			} else {
				Utils.showDialog(dthis, "No Transaction");
			}
		} catch (Exception e) {
			Utils.showDialog(dthis, e.getMessage(), "Error in Response");
		}

	}

}
