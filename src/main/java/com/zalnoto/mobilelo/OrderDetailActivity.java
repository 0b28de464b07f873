/*
 * Shows the details of one order. The order number, date, bill number and status come from the
 * launching intent. The order id is posted as JSON through the shared Volley queue. The reply's
 * item and payment arrays are folded into totals and written to the text views. A false status or
 * a malformed reply produces a dialog instead.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends ParrentClassActivity {

	private int orderid;
	private String orderDate;
	private String orderBill;
	private String orderStatus;
	private String TAG = OrderDetailActivity.class.getSimpleName();

	private PrefrencesShared shared;
	private TextView order_detail_no, order_detail_date, order_detail_status,
			order_detail_bill, order_detail_netamt, order_detail_product,
			order_detail_item, order_detail_paymentByCash,
			order_detail_paymentByWallet, order_detail_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shared = new PrefrencesShared(OrderDetailActivity.this);
		setContentView(R.layout.order_detail);

		setBackbauttonEnabled(true);

		// Defaults to 0 when the intent carries no order number, and that 0 is then sent as
		// OrderId.
		orderid = getIntent().getIntExtra(getString(R.string.ORD_NO), 0);
		orderDate = getIntent().getStringExtra(getString(R.string.ORD_DATE));
		orderBill = getIntent().getStringExtra(getString(R.string.ORD_BILL_NO));
		orderStatus = getIntent()
				.getStringExtra(getString(R.string.ORD_STATUS));

		order_detail_no = (TextView) findViewById(R.id.order_detail_no);
		order_detail_date = (TextView) findViewById(R.id.order_detail_date);
		order_detail_status = (TextView) findViewById(R.id.order_detail_status);
		order_detail_bill = (TextView) findViewById(R.id.order_detail_bill);
		order_detail_netamt = (TextView) findViewById(R.id.order_detail_netamt);
		order_detail_product = (TextView) findViewById(R.id.order_detail_product);
		order_detail_item = (TextView) findViewById(R.id.order_detail_item);
		order_detail_paymentByCash = (TextView) findViewById(R.id.order_paymentbycash);
		order_detail_paymentByWallet = (TextView) findViewById(R.id.order_paymentbywallet);

		orderdetail();

	}

	/**
	 * Requests the details of the order as a json object request
	 * */
	public void orderdetail() {
		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmOrderDetail.aspx";
		// The last argument makes this progress dialog cancelable, so the user can dismiss it
		// before the reply arrives.
		final ProgressDialog pDialog = ProgressDialog.show(this, "",
				getString(R.string.progress), true, true);

		JSONObject objJSON = new JSONObject();

		try {
			objJSON.put("OrderId", orderid);

		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
				url, objJSON, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Parsing runs before the dialog is dismissed, so any error dialog from
						// parsing appears while the progress dialog is still up.
						parsing(response);
						pDialog.dismiss();

					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				pDialog.dismiss();
				Utils.showDialog(OrderDetailActivity.this,
						error.getMessage());

			}
		});

		// Adding request to request queue

		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}

	private void parsing(JSONObject Response) {

		try {

			boolean status = Response.optBoolean("status");
			JSONArray arrData = Response.optJSONArray("Data");
			String code, product, price, quantity, netamount;

			JSONArray arrPaymentData = Response.optJSONArray("PaymentData");
			String pays, paymentbywallet, paymentbyCash;

			// Payment amounts default to "0", so a method missing from PaymentData is displayed as
			// "Rs 0/-".
			paymentbywallet = "0";
			paymentbyCash = "0";
			code = "";
			product = "";
			quantity = "";
			price = "";
			netamount = "";

			if (status) {

				// Folds all items into totals. Product names are joined with newlines, quantities
				// are summed and net amounts are summed with BigDecimal. For items (Qty 2,
				// NetAmount "100.50") and (Qty 3, "49.50"), quantity becomes "5" and netamount
				// becomes "150.00". Code and price keep only the last item's values.
				for (int i = 0; i < arrData.length(); i++) {
					JSONObject obj = arrData.optJSONObject(i);
					code = obj.optString("Code");
					product = (i > 0 ? product + "\n" : "") + obj.optString("Product");
					price = obj.optString("Price");
					// Each round parses the running total from the previous string; on the first
					// item there is no total yet, so 0 is used.
					quantity = "" + (obj.optInt("Quantity") + (i > 0 ? Integer.parseInt(quantity) : 0));
					// A missing NetAmount counts as "0". A non-numeric value throws
					// NumberFormatException, which ends in the error dialog.
					netamount = new BigDecimal(obj.optString("NetAmount", "0"))
							.add(i > 0 ? new BigDecimal(netamount) : BigDecimal.ZERO).toPlainString();

				}

				// A null Data or PaymentData array while status is true throws here or in the loop
				// above, and the catch shows an error dialog without filling any view.
				for (int i = 0; i < arrPaymentData.length(); i++) {
					JSONObject payment = arrPaymentData.optJSONObject(i);
					pays = payment.optString("PaymentBy");

					// Matching is exact and case-sensitive: only "wallet" and "Cash" are
					// recognized, and other methods are ignored. If a method appears twice, the
					// later Price wins.
					if (pays.equals("wallet")) {
						paymentbywallet = payment.optString("Price");

					} else if (pays.equals("Cash")) {
						paymentbyCash = payment.optString("Price");
					}

				}
				order_detail_no.setText("" + orderid);
				order_detail_date.setText(orderDate);
				order_detail_status.setText(orderStatus);
				order_detail_bill.setText(orderBill);
				order_detail_netamt.setText("Rs " + netamount + "/-");
				order_detail_product.setText(product);
				order_detail_item.setText("Total " + quantity + " Item");
				order_detail_paymentByCash.setText("Rs " + paymentbyCash
						+ "/-");
				order_detail_paymentByWallet.setText("Rs " + paymentbywallet
						+ "/-");

			} else {
				Utils.showDialog(this,
						Response.optString("msg"));
			}

		} catch (Exception e) {

			Utils.showDialog(this, e.getMessage(),
					"Error in Response");
		}

	}
}
