/*
 * Takes the cart that the hosting AccountLoginActivity passes in its bundle and lets the user pay
 * for it by cash on delivery, from the wallet, or by splitting the total between the two. Every
 * button click goes through onClick, which first requires a shipping address. The wallet button
 * runs WalletTask to fetch the balance and then opens Walid_Dialog, where the entered deduction is
 * stored in dedected_Amount and appended to pays. Choosing cash on delivery adds the remaining
 * amount to pays and, once confirmed, placeOrder posts the customer, the cart lines and every
 * entry of pays to the sale service. Because pays and dedected_Amount are shared fields, a wallet
 * part only reaches the same order if it is recorded before cash on delivery is confirmed.
 */
package com.zalnoto.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.webservice.Webservice;
import com.zalnoto.data.PaymentWay;
import com.zalnoto.mobilelo.AccountLoginActivity;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.Cart_product_data;
import com.zalnoto.mobilelo.MyOrderActivity;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentFragment extends Fragment implements View.OnClickListener{
	private static final String ARG_SECTION_NUMBER = "section_number";
	private View rootView;
	private Button btnMyWallet, btnCradiCard, btnNetBanking, btnEmi, btnDebitCard,btnCod,btnEGV;
	private Context dthis;
	/**
	 * grandTOtal and qty come from the bundle; dedected_Amount is the wallet part the user
	 * entered, stays 0 until set, and is reset to 0 whenever an entry is rejected.
	 */
	private int grandTOtal,qty,dedected_Amount;
	private ArrayList<Cart_product_data> cartProducts;
	private PrefrencesShared shared;
	private String TAG = "PaymentFragment";
	/**
	 * Wallet balance returned by WalletTask; Walid_Dialog reads it when it is constructed.
	 */
	private double amt;
	private Walid_Dialog dialog;
	private int Payment=0;
	private static final int STARTED = 1;
	private static final int UNDER_PROCESS = 2;
	private static final int COMPLETED = 3;
	private String Adress=null;
	/**
	 * Payment parts that placeOrder sends as DataSalePayment; gateway type 0 marks a wallet part
	 * and 1 a cash-on-delivery part.
	 */
	private ArrayList<PaymentWay> pays;
	private AccountLoginActivity acc;
	private Bundle b;
	
	/**
	 * Only the section number goes into the arguments; onCreateView takes its cart data from the
	 * activity's bundle instead.
	 */
	public static PaymentFragment newInstance(int sectionNumber) {
		PaymentFragment fragment = new PaymentFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payment, container,
				false);
		
		dthis = getActivity();
		// The cast requires the host to be an AccountLoginActivity, otherwise a ClassCastException
		// is thrown here.
		acc = (AccountLoginActivity) getActivity();
		b = acc.getBundle();
		Payment=1;
		pays = new ArrayList<PaymentWay>();
		// If the bundle holds no cart under this key the list is null, and both order builders
		// fail when they iterate it.
		cartProducts = (ArrayList<Cart_product_data>) b
				.getSerializable(getString(R.string.ITEM));
		// A missing total or quantity defaults to 0.
		grandTOtal = b.getInt(getString(R.string.GT), 0);
		qty = b.getInt(getString(R.string.QTY), 0);
		shared = new PrefrencesShared(dthis);
		btnMyWallet = (Button) rootView.findViewById(R.id.btnMyWallet);
		btnCradiCard = (Button) rootView.findViewById(R.id.btnCraditCard);
		btnNetBanking = (Button) rootView.findViewById(R.id.btnNetBanking);
		btnEmi = (Button) rootView.findViewById(R.id.btnEMI);
		btnDebitCard = (Button) rootView.findViewById(R.id.btnDebitCard);
		btnCod = (Button) rootView.findViewById(R.id.btnCOD);
		btnEGV = (Button)rootView.findViewById(R.id.btnEGV);

		btnCod.setOnClickListener(this);
		btnMyWallet.setOnClickListener(this);
		btnCradiCard.setOnClickListener(this);
		btnDebitCard.setOnClickListener(this);
		btnEGV.setOnClickListener(this);
		btnEmi.setOnClickListener(this);
		btnNetBanking.setOnClickListener(this);
		// placeOrder_cod sends this copy taken at view creation, while onClick and placeOrder read
		// acc.getAddress() again at click time.
		Adress = acc.getAddress();
		return rootView;
	}
	/**
	 * Builds the same sale request as placeOrder, but takes the shop details from shared
	 * preferences and uses the cached address. It writes one fixed payment entry per cart line
	 * (PaymentBy 1, Price 0) rather than the pays list, and each line's NetAmount is the unit
	 * price.
	 */
	public void placeOrder_cod(){
		String tag_string_req = "string_req";
        String url = getString(R.string.url)+"frmSale.aspx";

        final ProgressDialog pDialog = ProgressDialog.show(dthis, "", getString(R.string.progress), true, true);
        JSONObject objJSON = new JSONObject();
        try {
        	objJSON.put("CustomerId", shared.getPrefrenceInt(getString(R.string.CSTID)));	//Customer id
			objJSON.put("Quantity", qty);
			objJSON.put("Amount", grandTOtal);
			objJSON.put("TaxAmount",0);	
			objJSON.put("NetAmount", grandTOtal);
			objJSON.put("Shop_Name", shared.getPrefrenceString(getString(R.string.CST_SHP_NAME)));	
			objJSON.put("Shop_Address", Adress);
			objJSON.put("Shop_Email", shared.getPrefrenceString(getString(R.string.CST_SHP_MAIL)));
			objJSON.put("Shop_Mobile", shared.getPrefrenceString(getString(R.string.CST_SHP_MOB)));	
			
			JSONArray jsonDataSal= new JSONArray();
			//Loop to add data of the product which are purchased.
			for(int i=0;i<cartProducts.size();i++){
				Cart_product_data data = cartProducts.get(i);
				JSONObject obj = new JSONObject(); 
				obj.putOpt("ProductId", data.getId());
				obj.putOpt("Price",data.getPrice());
				obj.putOpt("Quantity",data.getCount_product());
				obj.putOpt("Amount",data.getTotal_price());
				obj.putOpt("TaxAmount",0);
				obj.putOpt("NetAmount",data.getPrice());	
				jsonDataSal.put(obj);
			}
			objJSON.putOpt("DataSaleDetail", jsonDataSal);
			/*Type of Payment Json Object Starts*/
			JSONArray jsonDataSalPayment= new JSONArray();
			for(int i=0;i<cartProducts.size();i++){
				JSONObject obj = new JSONObject();
				obj.putOpt("PaymentBy", 1);
				obj.putOpt("Price", 0);
				obj.putOpt("IsAprove", 0);
				jsonDataSalPayment.put(obj);
			}
			objJSON.putOpt("DataSalePayment", jsonDataSalPayment);
			/*Type of Payment Json Object Ends*/
		} catch (Exception e) {
			e.printStackTrace();
		}
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                url,objJSON, 
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       parsing_cod(response);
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
        // Volley delivers both callbacks on the main thread, so they can dismiss the progress
        // dialog and show dialogs directly.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

		
	}
	
	/**
	 * A missing status reads as false through optBoolean and shows msg. On success the order
	 * number is saved under ORDERID before MyOrderActivity starts and the host activity is
	 * finished.
	 */
	private void parsing_cod(JSONObject Response){
		try {
			boolean status = Response.optBoolean("status");
			String order = Response.optString("Orderno");
			if(status){
				Utils.showDialog(dthis, "Your Generated Order No is COD"+" : "+order);
				shared.setPrefrenceString("ORDERID", order);
				startActivity(new Intent(dthis, MyOrderActivity.class));
				getActivity().finish();
			}
			else{
				Utils.showDialog(dthis, Response.optString("msg"));
			}
		} catch (Exception e) {
			Utils.showDialog(dthis, e.getMessage(), "Error in Response");
		}
	}

	@Override
	public void onClick(View v) {
		// No payment option proceeds until the activity holds a shipping address.
		if(acc.getAddress()!=null){
			PaymentWay pay;
			switch(v.getId()){
			case R.id.btnMyWallet:
				Payment=2;
				new WalletTask().execute();
				// Disabling the button after starting the task prevents a second wallet lookup
				// from this screen.
				btnMyWallet.setEnabled(false);
				break;
			case R.id.btnCraditCard:
				Utils.showDialog(dthis, "Not Working");
				break;
			case R.id.btnNetBanking:
				Utils.showDialog(dthis, "Not Working");
				break;
			case R.id.btnEMI:
				Utils.showDialog(dthis, "Not Working");
				break;
			case R.id.btnDebitCard:
				Utils.showDialog(dthis, "Not Working");
				break;
			case R.id.btnCOD:
				pay = new PaymentWay();
				// The cash part is whatever the wallet did not cover; for example, a total of 1500
				// with 500 taken from the wallet records 1000 here.
				pay.setAmt(grandTOtal-dedected_Amount);
				pay.setGatewaytype(1);
				pays.add(pay);
				String paymentstr;
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				// The wallet line appears in the confirmation only when a wallet part has been
				// stored.
				if(dedected_Amount>0){
					paymentstr = "Payment From Wallet : "+dedected_Amount+"\n Payment from Cod : "+(grandTOtal-dedected_Amount)+"\n Are you Sure you want to proceed";  
				}else{
					paymentstr = "Payment from Cod : "+(grandTOtal-dedected_Amount)+"\n Are you Sure you want to proceed";
				}
				alert.setMessage(paymentstr);
				alert.setTitle("Information");
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// placeOrder sends every entry in pays, including any wallet part added
						// earlier.
						placeOrder();
						dialog.dismiss();
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelling removes only this cash entry, so pressing the button again
						// does not leave duplicates, and an earlier wallet part stays in the list.
						pays.remove(pay);
						dialog.dismiss();
					}
				});
				alert.show();
				break;
			case R.id.btnEGV:
				Utils.showDialog(dthis, "Not Working");
				break;

			}
		}else{
			Utils.showDialog(dthis, "Please Enter Shipping Address");
		}
	}
	/**
	 * Posts the order to frmSale.aspx using shop details from AccountLoginActivity's static
	 * getters and the current address. It adds one DataSaleDetail per cart line, where NetAmount
	 * is the line total, and one DataSalePayment per entry in pays with its gateway type, amount
	 * and IsAprove 0.
	 */
	public void placeOrder(){
		String tag_string_req = "string_req";
        String url = getString(R.string.url)+"frmSale.aspx";
        
        final ProgressDialog pDialog = ProgressDialog.show(dthis, "", getString(R.string.progress), true, true);
        JSONObject objJSON = new JSONObject();
        try {
        	objJSON.put("CustomerId", shared.getPrefrenceInt(getString(R.string.CSTID)));	//Customer id
			objJSON.put("Quantity", qty);
			objJSON.put("Amount", grandTOtal);
			objJSON.put("TaxAmount",0);	
			objJSON.put("NetAmount", grandTOtal);
			objJSON.put("Shop_Name", AccountLoginActivity.getName());	
			objJSON.put("Shop_Address", acc.getAddress());
			objJSON.put("Shop_Email", AccountLoginActivity.getMail());
			objJSON.put("Shop_Mobile", AccountLoginActivity.getMobile());	
			
			JSONArray jsonDataSal= new JSONArray();
			//Loop to add data of the product which are purchased.
			for(int i=0;i<cartProducts.size();i++){
				Cart_product_data data = cartProducts.get(i);
				JSONObject obj = new JSONObject(); 
				obj.putOpt("ProductId", data.getId());
				obj.putOpt("Price",data.getPrice());
				obj.putOpt("Quantity",data.getCount_product());
				obj.putOpt("Amount",data.getTotal_price());
				obj.putOpt("TaxAmount",0);
				obj.putOpt("NetAmount",data.getTotal_price());	
				jsonDataSal.put(obj);
			}
			objJSON.putOpt("DataSaleDetail", jsonDataSal);
			/*Type of Payment Json Object Starts*/
			JSONArray jsonDataSalPayment= new JSONArray();
			// For example, 500 from the wallet followed by cash on delivery gives {0, 500} and {1,
			// 1000} for a total of 1500, while a full wallet payment gives the single entry {0,
			// 1500}.
			for (PaymentWay pay : pays) {
				JSONObject obj = new JSONObject();
				obj.putOpt("PaymentBy", pay.getGatewaytype());
				obj.putOpt("Price", pay.getAmt());
				obj.putOpt("IsAprove", 0);
				jsonDataSalPayment.put(obj);
			}
			objJSON.putOpt("DataSalePayment", jsonDataSalPayment);
			/*Type of Payment Json Object Ends*/
		} catch (Exception e) {
			e.printStackTrace();
		}
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                url,objJSON, 
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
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
	/**
	 * Same handling as parsing_cod; only the label in the success message differs.
	 */
	private void parsing(JSONObject Response){
		try {
			boolean status = Response.optBoolean("status");
			String order = Response.optString("Orderno");
			if(status){
				Utils.showDialog(dthis, "Your Generated Order No is Wallet"+" : "+order);
				shared.setPrefrenceString("ORDERID", order);
				startActivity(new Intent(dthis, MyOrderActivity.class));
				getActivity().finish();
			}
			else{
				Utils.showDialog(dthis, Response.optString("msg"));
			}
		} catch (Exception e) {
			Utils.showDialog(dthis, e.getMessage(), "Error in Response");
		}
	}
	/**
	 * Posts Mod 7 and the customer id to frmRegistation.aspx off the main thread. Back on the main
	 * thread it stores the balance in amt and opens Walid_Dialog, then registers itself as that
	 * dialog's dismiss listener.
	 */
	private  class WalletTask extends AsyncTask<Void, Void, String> implements DialogInterface.OnDismissListener{
		ProgressDialog prg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This progress dialog cannot be cancelled, so the screen stays blocked until
			// onPostExecute dismisses it.
			prg = ProgressDialog.show(dthis, "", getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {

			String url = getString(R.string.url)+"frmRegistation.aspx";
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("Mod", "7");
			params1.put("Id", shared.getPrefrenceInt(getString(R.string.CSTID))+"");
			return Webservice.HttpPostResponse(url, params1);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prg.dismiss();
			try {
				// A null or malformed response throws here and falls into the catch, which asks
				// the user to pick another option.
				JSONObject objJSON = new JSONObject(result);
				if(objJSON.optBoolean("status")){
					amt = objJSON.optDouble("WalletAmount");
					dialog= new Walid_Dialog(getActivity());
					dialog.show();
					// The listener is attached after show, but before any button can dismiss the
					// dialog.
					dialog.setOnDismissListener(this);
				} else {
					Utils.showDialog(dthis, objJSON.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showDialog(dthis, "Error in using wallet Please select another option");
			}
			
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			// This runs on every dismissal, so the prompt appears whenever a positive deduction is
			// stored at that moment.
			if(dedected_Amount>0){
				Utils.showDialog(getActivity(), "Please Select another Option for Rest of Payment");
			}
		}

	}
	/**
	 * Shows the wallet balance against the order total and takes the amount to deduct. Since it
	 * reads amt and grandTOtal in its constructor, WalletTask must set amt before creating it.
	 */
	private class Walid_Dialog extends Dialog implements android.view.View.OnClickListener {
		Context con;
		EditText deduct;
		Button btnCancel,btnOk;
		LinearLayout linBalance;
		TextView lblWalletAmt,lblProdAmt,lblBalanceAmt,lblMessage;
		
		public Walid_Dialog(Context context) {
			super(context);
			setContentView(R.layout.warning);
			setTitle("Information");
			con = context;
			deduct = (EditText) findViewById(R.id.deductamt);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnOk = (Button) findViewById(R.id.btnOk);
			linBalance = (LinearLayout) findViewById(R.id.linBalance);
			lblWalletAmt = (TextView) findViewById(R.id.balanceAmt);
			lblProdAmt = (TextView) findViewById(R.id.lblProductAmt);
			lblBalanceAmt = (TextView) findViewById(R.id.lblBalanceAmt);
			lblMessage = (TextView) findViewById(R.id.lblmessage);
			btnCancel.setOnClickListener(this);
			btnOk.setOnClickListener(this);
			lblWalletAmt.setText(amt+"");
			lblProdAmt.setText(""+grandTOtal);
			// When the balance covers the total, the remaining balance is shown; for example, a
			// balance of 2000 and a total of 1500 shows 500.0. Otherwise the balance row is
			// hidden.
			if(grandTOtal>amt){
				linBalance.setVisibility(View.GONE);
			}else{
				lblBalanceAmt.setText((amt-grandTOtal)+"");
				lblMessage.setText("Are you Sure You want to proceed");
			}
			
		}

		@Override
		public void onClick(View arg) {
			
				switch(arg.getId()){
				case R.id.btnCancel:
					dismiss();
					break;
				case R.id.btnOk:
					// Empty input does nothing and leaves the dialog open.
					if(deduct.getText().length()>0){
						PaymentWay pay;
						// Text that is not an integer, such as "12.5", throws a
						// NumberFormatException that this method does not catch.
						dedected_Amount = Integer.parseInt(deduct.getText().toString());
						// An amount above the balance is rejected and the dialog stays open for
						// another entry.
						if(dedected_Amount>amt){
							Utils.showDialog(getActivity(), "You can't enter Amount more than wallet amount");
							dedected_Amount=0;
						}
						else if(amt>=grandTOtal){
							if(dedected_Amount==grandTOtal){
								pay = new PaymentWay();
								pay.setAmt(dedected_Amount);
								pay.setGatewaytype(0);
								pays.add(pay);
								placeOrder();
								dismiss();
							}else if(dedected_Amount<grandTOtal){
								pay = new PaymentWay();
								pay.setAmt(dedected_Amount);
								pay.setGatewaytype(0);
								pays.add(pay);
								dismiss();
							}else if(dedected_Amount>grandTOtal){
								Utils.showDialog(getActivity(), "You can't pay more then Product Amount");
								dedected_Amount=0;
								
							}
						}else if (amt<grandTOtal){
							pay = new PaymentWay();
							pay.setAmt(dedected_Amount);
							pay.setGatewaytype(0);
							pays.add(pay);
							dismiss();
						}
					}
					break;
				}
		}

		
	}

}
