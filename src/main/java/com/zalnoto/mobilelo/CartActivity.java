/*
 * Shows the cart for the customer id stored under CSTID as a list with a header and a footer,
 * loading it from the server whenever the window is attached. loadCart posts the id. parsing turns
 * each DataCartDetail row into a Cart_product_data and sums the grand total and the quantity. The
 * footer shows the total, and Place Order hands the list and both sums to AccountLoginActivity.
 * When AddQty is called, it takes the given amount off the shown total and lowers the quantity.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.CartAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.interfce.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends ParrentClassActivity implements
		View.OnClickListener, Response {
	private String TAG = CartActivity.class.getSimpleName();
	private ListView cartList;
	private CartAdapter adapter;
	private TextView lblCartPrice,lblChange,lblCartPin;
	private Context dthis;
	private Button btnPlaceOrder, btnContinueShopping;
	/**
	 * Kept across loads and handed whole to checkout. parsing appends to it.
	 */
	private ArrayList<Cart_product_data> cartProducts;
	/**
	 * Sums from the last parse, later adjusted by AddQty. Both are sent to checkout as GT and QTY.
	 */
	private int grandTOtal,qty;

	private PrefrencesShared shared;
	private String Id, Price, Quantity, Name,net;
	
	private static final int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		setBackbauttonEnabled(true);
		dthis = this;
		shared = new PrefrencesShared(this);
		cartList = (ListView) findViewById(R.id.list_view_cart);
		cartProducts = new ArrayList<Cart_product_data>();

		LayoutInflater inflater = getLayoutInflater();

		View header = inflater.inflate(R.layout.cart_header, null);
		View footer = inflater.inflate(R.layout.cart_footer, null);

		lblCartPrice = (TextView) footer.findViewById(R.id.price_cart);
		btnPlaceOrder = (Button) footer.findViewById(R.id.place_order);

		btnContinueShopping = (Button) header
				.findViewById(R.id.btnContinueshopping);

		btnContinueShopping.setOnClickListener(this);
		btnPlaceOrder.setOnClickListener(this);

		// Header and footer are added here, before parsing sets any adapter, because on older
		// platforms ListView rejects them once an adapter is set.
		cartList.addHeaderView(header);
		cartList.addFooterView(footer);

	}
	
	/**
	 * The load starts once the window is attached, after onCreate has wired the list, header and
	 * footer. Each new attach runs it again.
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadCart();
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cart, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// R.id.home is the app's own id. When it matches, the screen finishes and the item still
		// goes on to super.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		} else if (id == R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadCart() {

		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmCartGet.aspx";
		// Indeterminate and cancelable by the user. Both request callbacks dismiss it.
		final ProgressDialog pDialog = ProgressDialog.show(dthis, "",
				getString(R.string.progress), true, true);
		// The body is {"Mod":"0","CustomerId":<stored int>}, with Mod sent as a string.
		JSONObject json = new JSONObject();
		try {
			json.put("Mod", "0");
			json.put("CustomerId",
					shared.getPrefrenceInt(getString(R.string.CSTID)));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url,
				json, new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					
						// parsing catches its own exceptions, so the dismiss after it always runs.
						parsing(response);
						pDialog.dismiss();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						pDialog.dismiss();
						Utils.showDialog(dthis, error.getMessage());
					}
				});
		// Queued with the tag string_req on the shared AppController queue.
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}

	private void parsing(JSONObject Response) {

		try {

			// A missing or false "status" shows the empty-cart row. If status is true but
			// "DataCartDetail" is absent, the array is null and the catch below reports it.
			boolean status = Response.optBoolean("status");
			JSONArray DataCartDetail = Response.optJSONArray("DataCartDetail");
			// Totals restart at zero on every response. cartProducts is not cleared here.
			grandTOtal=0;
			qty = 0;	
			if (status) {
				for (int i = 0; i < DataCartDetail.length(); i++) {
					JSONObject JSONObj = DataCartDetail.getJSONObject(i);
					Cart_product_data prod = new Cart_product_data(JSONObj);
					cartProducts.add(prod);
					// Example: rows with net 200 and Quantity 2, and net 150 and Quantity 1, give
					// grandTOtal 350 and qty 3.
					grandTOtal += prod.getTotal_price();
					qty += prod.getCount_product();
				

				}
				// A new adapter is built over the whole list each time, with the preferences
				// passed along.
				adapter = new CartAdapter(dthis, cartProducts,
						R.layout.cart_inflater, shared);
				cartList.setAdapter(adapter);
				lblCartPrice.setText(String.valueOf(grandTOtal));
			} else {
				// The placeholder is a one-row string adapter. lblCartPrice is not touched on this
				// path, so it keeps whatever it showed before.
				final String str[] = { "No Item in Cart" };
				cartList.setAdapter(new ArrayAdapter<String>(dthis,
						android.R.layout.simple_spinner_dropdown_item, str));
			}
		} catch (Exception e) {
			// Any parse failure ends in this dialog, and the list keeps its previous adapter.
			Utils.showDialog(dthis, e.getMessage(), "Error in Response");
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.place_order) {

			// Checkout opens with POS 0, so AccountLoginActivity adds ISBACK to these extras and
			// gives them to its first page. The list travels as a Serializable, which
			// Cart_product_data implements.
			Intent inte = new Intent(this, AccountLoginActivity.class);
			Bundle bund = new Bundle();
			bund.putSerializable(getString(R.string.ITEM), cartProducts);
			bund.putInt(getString(R.string.GT), grandTOtal);
			bund.putInt(getString(R.string.QTY), qty);
			inte.putExtra(getString(R.string.POS), 0);
			inte.putExtras(bund);
			startActivityForResult(inte, getResources().getInteger(R.integer.request_code));
		} else if (btnContinueShopping.getId() == v.getId()) {
			Intent inte = new Intent(dthis, HomeScreenActivity.class);
			// CLEAR_TOP reuses the home screen if it is already on the back stack and drops the
			// screens above it. finish also closes the cart.
			inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inte);
			finish();
		}
	}

	@Override
	public void AddQty(int data) {

		// Example: total 350 and data 150 give 200. qty drops by exactly one per call, whatever
		// data is.
		grandTOtal -= data;
		lblCartPrice.setText(String.valueOf(grandTOtal));
		qty--;
		setCartItem();
		
	}

	@Override
	public void updateCart() {
		
		// Only refreshes through setCartItem and leaves the totals as they are.
		setCartItem();
	}

}
