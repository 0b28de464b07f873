/*
 * Binds a list of cart entries to rows that show the name, unit price, quantity and line total,
 * and gives each row a remove button. A tap on remove calls removeFromcart, which posts the
 * entry's id and the stored customer id to the cart endpoint while a progress dialog is up. On
 * success the entry leaves the shared list, the stored cart count is set to the new size, and the
 * fragment (or else the context) is told through its Response interface to adjust its total and
 * refresh. On error the dialog closes, the message is shown and the list stays as it was.
 */
package com.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.Cart_product_data;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so removals made here also change the caller's list.
	 */
	private ArrayList<Cart_product_data> cartProducts;
	private int res;
	/**
	 * Supplies the customer id for each request and stores the cart count after each removal.
	 */
	private PrefrencesShared shared;
	private String TAG = "CartActivity";
	/**
	 * When set, frag rather than context receives the AddQty and updateCart callbacks after a
	 * removal.
	 */
	private Fragment frag = null;
	private boolean bool = false;
	
	public CartAdapter(Context context, ArrayList<Cart_product_data> cartProducts,int resource,PrefrencesShared shared) {
		this.context = context;
		this.cartProducts = cartProducts;
		res = resource;
		this.mInflater = (LayoutInflater) context
	    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.shared = shared;
	}
	public CartAdapter(Context context, ArrayList<Cart_product_data> cartProducts,int resource,PrefrencesShared shared,Fragment frag) {
		this.context = context;
		this.cartProducts = cartProducts;
		this.frag = frag;
		res = resource;
		this.mInflater = (LayoutInflater) context
	    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.shared = shared;
	}

	@Override
	public int getCount() {
		return cartProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return cartProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The row's views are inflated and looked up only once; a recycled row gets its Holder
		// back from the view tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.cart_inflater, null);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.count_product = (TextView) convertView
					.findViewById(R.id.count_product);
			holder.total_price = (TextView) convertView
					.findViewById(R.id.total_price);
			holder.btnremove = (Button) convertView.findViewById(R.id.btnRemove);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		Cart_product_data data = (Cart_product_data) getItem(position);
		holder.product_name.setText(data.getProduct_name());
		holder.price.setText("" + data.getPrice());
		holder.count_product.setText("" + data.getCount_product());
		holder.total_price.setText("" + data.getTotal_price());
		// A new listener is set on each bind, so a recycled row removes the entry now at its
		// position, not the one it first showed.
		holder.btnremove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeFromcart(position);
			}
		});
		return convertView;
		
}
	private class Holder {
		ImageView imgIcon;
		TextView product_name;
		TextView price;
		TextView count_product;
		TextView total_price;
		Button btnremove;
	}
	public void removeFromcart(final int pos) {
		String tag_string_req = "string_req";
		String url = context.getString(R.string.url)+"frmCartPost.aspx";
		// The dialog is indeterminate and cancelable, so the user can close it before the reply
		// arrives; the request is not cancelled by that, and both callbacks still dismiss it.
		final ProgressDialog pDialog = ProgressDialog.show(context, "", context.getString(R.string.progress), true, true);
		final Cart_product_data data = (Cart_product_data) getItem(pos);
		JSONObject json = new JSONObject();
		// A JSONException here is only printed, and the request still goes out with whatever keys
		// were put before the failure.
		try {
			json.put("Mod", "2");
			json.put("CustomerId", shared.getPrefrenceInt(context.getString(R.string.CSTID)));
			json.put("Id", data.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest strReq = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						com.zalnoto.interfce.Response rep;
						// The fragment if given, else the context, must implement
						// com.zalnoto.interfce.Response, or this cast throws
						// ClassCastException.
						if(frag != null)
							rep = (com.zalnoto.interfce.Response)frag;
						else
							rep = (com.zalnoto.interfce.Response)context;
						// The tapped row itself goes, wherever an earlier removal has moved it, and
						// its total comes off.
						rep.AddQty(data.getTotal_price());
						// ArrayList.remove(Object) drops the first element equal to data, and
						// notifyDataSetChanged then rebinds the visible rows with their new
						// positions.
						cartProducts.remove(data);
						notifyDataSetChanged();
						// The stored count follows the list size and is written before updateCart
						// runs; for example, removing one of three entries stores 2.
						shared.setPrefrenceInt(context.getString(R.string.CART_COUNT), cartProducts.size());
						rep.updateCart();
						pDialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						pDialog.dismiss();
						Utils.showDialog(context, error.getMessage());
					}
				});
		// The request joins the app's shared Volley queue under the tag string_req, and Volley
		// delivers both callbacks on the main thread, so the list and view changes in them run on
		// the UI thread.
		AppController.getInstance().addToRequestQueue(strReq,
				tag_string_req);

	}
	}
