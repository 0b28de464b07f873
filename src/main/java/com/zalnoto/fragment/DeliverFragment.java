/*
 * Shows the delivery step of checkout: the cart items in a list, framed by a header with the
 * shipping address and a footer with the total and a pay button. Cart items, grand total and
 * quantity come from a bundle supplied by the host, which must be an AccountLoginActivity.
 * Pressing pay moves the host to tab 2 once it holds an address. The class also holds a
 * shipping-details dialog with validation, and a background task that posts country, state or city
 * lookups and refills spinners from the JSON reply. Quantity changes reported through the cart
 * callback lower the shown total.
 */
package com.zalnoto.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.adapter.CartAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.webservice.CheckInternetConection;
import com.android.webservice.Webservice;
import com.zalnoto.data.Item;
import com.zalnoto.mobilelo.AccountLoginActivity;
import com.zalnoto.mobilelo.Cart_product_data;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliverFragment extends Fragment implements View.OnClickListener,com.zalnoto.interfce.Response{
	private String TAG="DeliverFragment";
	public final String POPUP_DATA_TITLE="Shipping Data";
	public final String POPUP_DATA_TEXT="Please fill your phone no. and address";
	public final String  PHN_HINT = "PHONE NUMBER";
	public final String  ADD_HINT = "ADDRESS";
	public final String  NAME_HINT = "NAME";
	public final String  EMAIL_HINT="EMAIL";
	public final String  CITY_HINT="CITY";
	public final String  STATE_HINT="STATE";
	public final String  COUNTRY_HINT="COUNTRY";
	public final String  PIN_HINT="PIN";
	private static final int requestCode = 1;
	private static final String ARG_SECTION_NUMBER = "section_number";
	private View rootView;
	private AccountLoginActivity acc;
	private TextView  deliver_time,total_price1,delivery_charge1,item_QTY,add_head,add,change;
	private Context dthis;
	private Button btnPay;
	private Spinner spncountry,spnstate,spncity;
	private TextView lblCartPrice,lblCartPin,lblChange ;
	private PrefrencesShared shared;
	/**
	 * Grand total from the bundle, lowered by AddQty and mirrored in total_price1.
	 */
	private int qty, grandTOtal;
	private CartAdapter adapter;	
	/**
	 * Request fields, rebuilt by each CountryState run in the background and posted right after.
	 */
	private HashMap<String, String> params1;
	private EditText name_edit,phn,email_edit,address,city_edit,state_edit,country_edit,pin_edit;
	Bundle b;
	private ArrayList<Cart_product_data>cartProducts;
	private ArrayList<Item>arrCity,arrState,arrCountry;
	/**
	 * CountryState replaces these arrays with a placeholder followed by the fetched names.
	 */
	private String []arr_city={"Select City"};
	private String []arr_state={"Select State"};
	private String []arr_country={"Select Country","India","Nephal"};
	private ArrayAdapter<String> adapterCity,adapterState,adapterCountry;
	private ListView dellist;
	private TextView name,phon;
	private String net;
	private String Name ;
	private String Quantity ;
	private String Price ;
	private String Id;
	/**
	 * Ids sent as CountryId and StateId by CountryState in modes 5 and 6.
	 */
	private int country,state,city;

	public static  DeliverFragment newInstance(int sectionNumber) {
		DeliverFragment fragment =new DeliverFragment();
		Bundle args = new Bundle();
		// Arguments set through setArguments are kept by the framework when it recreates the
		// fragment.
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_cart, container, false);
		dthis=getActivity();
		// The cast throws ClassCastException for any other host activity. The bundle, the address
		// and tab switching all come through it.
		acc=(AccountLoginActivity) getActivity();
		// Header and footer are inflated without a parent so they can be attached to the list as
		// extra rows.
		View header= inflater.inflate(R.layout.delivery_header,null);
		View footer= inflater.inflate(R.layout.delivery_footer,null);
		b=acc.getBundle();
		// Cart items are a serializable list under the ITEM key, and grand total and quantity
		// default to 0 when absent.
		cartProducts=(ArrayList<Cart_product_data>) b.getSerializable(getString(R.string.ITEM));
		grandTOtal=b.getInt(getString(R.string.GT), 0);
		qty=b.getInt(getString(R.string.QTY), 0);
		shared=new PrefrencesShared(dthis);
		dellist=(ListView)rootView.findViewById(R.id.list_view_cart);
		name=(TextView)header.findViewById(R.id.name);
		name.setText(acc.getAddress());
		deliver_time =(TextView)footer.findViewById(R.id.deliver_time);
		item_QTY =(TextView)footer.findViewById(R.id.item_QTY);
		total_price1 =(TextView)footer.findViewById(R.id.total_price1);
		total_price1.setText(String.valueOf(grandTOtal));
		delivery_charge1 = (TextView)footer.findViewById(R.id.delivery_charge1);
		btnPay=(Button)footer.findViewById(R.id.pay);
		btnPay.setOnClickListener(this);
		// With a missing or empty cart a single text row stands in, so the header and footer still
		// appear around it.
		if(cartProducts!=null&&cartProducts.size()>0)
		{
			adapter=new CartAdapter(dthis, cartProducts, R.layout.cart_inflater, shared, this);
			dellist.setAdapter(adapter);
		}else{
			String[] str={"No Item in Cart"};
			dellist.setAdapter(new ArrayAdapter<String>(dthis, android.R.layout.simple_spinner_dropdown_item, str));
		}
		// Header and footer become list rows, so the address and totals scroll with the items.
		dellist.addHeaderView(header);
		dellist.addFooterView(footer);		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the address whenever the page resumes, so the header reflects an address set
		// elsewhere in the host.
		name.setText(acc.getAddress());

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager creates this page before the address tab hands over the address.
		if (isVisibleToUser && name != null) {
			name.setText(acc.getAddress());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			// Only a null address blocks the switch to tab 2, so an empty string still passes.
			if(acc.getAddress()!=null){	
				acc.changetab(2);			
			}
			else
			{
				Utils.showDialog(dthis, "Please Enter Shiping Address");
			}
			break;			

		default:
			break;
		}

	}
	/**  Country State City JSON Parsing**/
	private ArrayList<Item>parsing_location(String obj){
		// Returns an empty list for null, for the text null, or for a false status. Entries
		// without Id get 0 and entries without Name get an empty string. A reply that fails to
		// parse shows an error dialog and returns whatever items were read before the failure.
		ArrayList<Item>list=new ArrayList<Item>();
		if(obj!=null && !(obj.equals("null"))){
			try {
				JSONObject object=new JSONObject(obj);
				boolean status =object.optBoolean("status");
				if(status){
					JSONArray jarray= object.getJSONArray("DataLocation");
					for(int i=0;i<jarray.length();i++)
					{
						Item item=new Item();
						JSONObject objJson=jarray.getJSONObject(i);
						item.setId(objJson.optInt("Id"));
						item.setName(objJson.optString("Name"));
						list.add(item);	
					}	
					return list;
				}		
			}catch (Exception e) {
				Utils.showDialog(dthis,"Error in Response");
			}

		}
		return list;
	}
	/**  Menual Verification of Detail**/
	private void showChange(final boolean toPayment){
		// Builds the shipping-details dialog from fields made in code. Ok saves all seven fields
		// to preferences when they are valid, and Cancel saves nothing. Both buttons switch to tab
		// 2 only when toPayment is set and validation passes. Builder buttons close the dialog on
		// any press, so an invalid entry closes it and a separate message dialog appears.
		AlertDialog.Builder alert = new AlertDialog.Builder(dthis);
		alert.setTitle(POPUP_DATA_TITLE);
		alert.setMessage(POPUP_DATA_TEXT);		
		name_edit = new EditText(dthis);
		name_edit.setHint(NAME_HINT);
		phn = new EditText(dthis);
		phn.setHint(PHN_HINT);
		phn.setRawInputType(Configuration.KEYBOARD_12KEY);
		email_edit = new EditText(dthis);
		email_edit.setHint(EMAIL_HINT);
		address = new EditText(dthis);
		address.setHint(ADD_HINT);
		city_edit = new EditText(dthis);
		city_edit.setHint(CITY_HINT);
		state_edit = new EditText(dthis);
		state_edit.setHint(STATE_HINT);
		pin_edit = new EditText(dthis);
		pin_edit.setHint(PIN_HINT);
		pin_edit.setRawInputType(Configuration.KEYBOARD_12KEY);
		// Only name, mobile and email are prefilled, so address, city, state and pin start empty
		// each time the dialog opens.
		name_edit.setText(shared.getPrefrenceString(getString(R.string.CST_NAME)));
		phn.setText(shared.getPrefrenceString(getString(R.string.CST_MOB)));
		email_edit.setText(shared.getPrefrenceString(getString(R.string.CST_MAIL)));	
		LinearLayout layout = new LinearLayout(dthis);
		layout.setPadding(8, 8, 8, 8);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name_edit);     
		layout.addView(phn);     
		layout.addView(email_edit);
		layout.addView(address);
		layout.addView(city_edit);
		layout.addView(state_edit);
		layout.addView(pin_edit);
		alert.setView(layout); 
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MsgData msgData= textValidation();
				if(msgData.isValid){					
					shared.setPrefrenceString(getString(R.string.CST_NAME),name_edit.getText().toString());
					shared.setPrefrenceString(getString(R.string.CST_MOB),phn.getText().toString());
					shared.setPrefrenceString(getString(R.string.CST_MAIL),email_edit.getText().toString());
					shared.setPrefrenceString(getString(R.string.CST_ADD),address.getText().toString());
					shared.setPrefrenceString(getString(R.string.CST_CITY),city_edit.getText().toString());
					shared.setPrefrenceString(getString(R.string.CST_STATE),state_edit.getText().toString());
					shared.setPrefrenceString(getString(R.string.CST_PIN),pin_edit.getText().toString());
					if(toPayment)
					{
						((AccountLoginActivity)getActivity()).changetab(2);
					}
				}else {
					Utils.showDialog(dthis,msgData.getMsg());
				}

			}
		});
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MsgData msgData= textValidation();
				if(msgData.isValid){
					if(toPayment)
					{
						((AccountLoginActivity)getActivity()).changetab(2);
					}
					dialog.dismiss();
				}else {
					Utils.showDialog(dthis,msgData.getMsg());		
				}
			}
		});
		alert.show();
	}
	/**
	 * Reads the fields created by showChange, so it must only run after that dialog is built. It
	 * checks city, state, address, then pin, and reports only the first failure. Lengths are taken
	 * after trimming, so spaces alone count as empty. The pin needs at least six characters: 56001
	 * fails and 560001 passes. Name, phone and email are not checked.
	 */
	private MsgData textValidation() {
		MsgData msgData=new MsgData();
		if(city_edit.getText().toString().trim().length()<1){
			msgData.setValid(false);
			msgData.setMsg("Please Enter "+"City");
		}else if(state_edit.getText().toString().trim().length()<1){
			msgData.setValid(false);
			msgData.setMsg("Please enter "+"State");
		}else if(address.getText().toString().trim().length()<1){
			msgData.setValid(false);
			msgData.setMsg("Please Enter "+"Address");
		}
		else if(pin_edit.getText().toString().trim().length()<6){
			msgData.setValid(false);
			msgData.setMsg("Please enter "+"Pin");
		}
		return msgData;
	}
	/**
	 * Validation result that is valid by default, so only a failing check sets it; msg stays null
	 * while valid.
	 */
	private class MsgData{
		private boolean isValid=true;
		private String msg;
		public boolean isValid() {
			return isValid;
		}
		public void setValid(boolean isValid) {
			this.isValid = isValid;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		
	}
	/**
	 * Background location lookup posted to frmRegistation.aspx. Mod 4 asks for countries, mod 5
	 * for the states of country and mod 6 for the cities of state. The reply is parsed on the UI
	 * thread and prefixed with a Select placeholder of id 0. For modes 5 and 6 a new adapter is
	 * set on spn, while mode 4 replaces the country array and notifies adapterCountry.
	 */
	private class CountryState extends AsyncTask<Void,Void,String>{
		ProgressDialog progressDialog;
		Spinner spn;
		ArrayList<Item>list;
		String mod,name;
		public CountryState(String name,Spinner spn,ArrayList<Item>list,String mod) {
			this.name=name;
			this.spn=spn;
			this.list=list;
			this.mod=mod;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the screen stays blocked until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(dthis,"", getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Without connectivity the result is NI. Parsing that text fails, shows the error
			// dialog and leaves only the placeholder.
			String result="";
			if(CheckInternetConection.isInternetConnection(dthis)){
				String url=getString(R.string.url)+"frmRegistation.aspx";
				try{
					params1 = new HashMap<String, String>();
					// Any other mod value posts an empty field map.
					if(mod.equals("4")) {
						params1.put("Mod",mod);
					} else if(mod.equals("5")){
						params1.put("Mod",mod);
						params1.put("CountryId", country+"");
					} else if(mod.equals("6")){
						params1.put("Mod",mod);
						params1.put("StateId", state+"");
					}
				}catch(Exception e){}
				result=Webservice.HttpPostResponse(url, params1);
				Log.i("asdf","asdf"+result);
			}else{
				result="NI";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(mod.equals("4")){
				arrCountry=parsing_location(result);
				Item item=new Item(0, "Select "+name);
				arrCountry.add(0, item);
				arr_country=new String[arrCountry.size()];
				for (int i = 0; i < arrCountry.size(); i++) {
					Item a = arrCountry.get(i);
					arr_country[i] = a.getName();
				}
				adapterCountry.notifyDataSetChanged();
			} else if(mod.equals("5")){
				arrState=parsing_location(result);
				// For a reply with two states and name State, arrState becomes Select State
				// followed by both states, and arr_state holds the three names in that order.
				Item item=new Item(0, "Select "+name);
				arrState.add(0, item);
				arr_state=new String[arrState.size()];
				for (int i = 0; i < arrState.size(); i++) {
					Item a = arrState.get(i);
					arr_state[i] = a.getName();
				}
				adapterState= new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item,arr_state);
				spn.setAdapter(adapterState);
			} else if(mod.equals("6")){
				arrCity=parsing_location(result);
				Item item=new Item(0, "Select "+name);
				arrCity.add(0, item);
				arr_city=new String[arrCity.size()];
				for (int i = 0; i < arrCity.size(); i++) {
					Item a = arrCity.get(i);
					arr_city[i] = a.getName();
				}
				adapterCity= new ArrayAdapter<String>(dthis,android.R.layout.simple_spinner_dropdown_item,arr_city);
				spn.setAdapter(adapterCity);
			}
		}

	}

	@Override
	public void updateCart() {
		
		
	}

	@Override
	public void AddQty(int data) {
		// Subtracts the given amount from the running total and shows the result, so a negative
		// amount raises it. This fragment is handed to CartAdapter as its Response callback.
		grandTOtal-=data;
		total_price1.setText(String.valueOf(grandTOtal));
		
	}

}
