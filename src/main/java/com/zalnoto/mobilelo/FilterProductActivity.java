/*
 * Presents a product filter screen of seven tabs, each made of a ToggleButton, a ListView and a
 * FilterAdapter that share one array index (0 category, 1 dataSubCategory, 2 price, 3 dataBrand, 4
 * dataSize, 5 dataCamera, 6 dataCapacity). On a fresh start, onCreate builds the category and
 * price lists locally, and onAttachedToWindow runs FilterOptionsTask, whose response
 * parsing(String) turns into the other five lists on the UI thread. When the intent says the
 * filters already exist, all seven lists are read from the intent extras instead. Tab clicks show
 * one list at a time, tracked by lastPos; Cancel clears every selection; Apply packs the lists
 * into a Bundle for ProductListGrid or for the activity result.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.android.adapter.FilterAdapter;
import com.android.utils.Utils;
import com.android.webservice.Webservice;
import com.zalnoto.data.NavigationData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterProductActivity extends ActionBarActivity implements View.OnClickListener {
	private static final String TAG = "FilterProductActivity";
	/**
	 * lastPos is the index of the tab whose list is showing, or -1 when none is; prod_cat_id is
	 * sent to the server and passed on to ProductListGrid.
	 */
	private int lastPos = -1, prod_cat_id;
	private Context dthis;
	private ToggleButton[] togleBtn;
	private Button btnCancel,btnAppy;
	private ListView btnList,list[];

	private FilterAdapter[] adapter;
	private ArrayList<NavigationData> arrSubCat, arrBrand, arrSize, arrCapacity,
			arrCamera, arrColor, arrPrice,arrCategory;
	/**
	 * isExists means the lists arrive in the intent extras rather than from the server; isNew
	 * makes Apply open ProductListGrid itself instead of only handing the filters back.
	 */
	private boolean isExists = false,isNew=false;
	private Bundle bund=null;

	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_product);
		dthis = this;

		// With an extra missing, the field's own value is the default: false, false and 0.
		isExists = getIntent().getBooleanExtra(getString(R.string.ISEXISTS), isExists);
		isNew=getIntent().getBooleanExtra(getString(R.string.KEY_START_NEW), isNew);
		prod_cat_id=getIntent().getIntExtra(getString(R.string.KEY_CAT_ID), prod_cat_id);

		togleBtn = new ToggleButton[7];
		togleBtn[0] = (ToggleButton) findViewById(R.id.button0);
		togleBtn[1] = (ToggleButton) findViewById(R.id.button1);
		togleBtn[2] = (ToggleButton) findViewById(R.id.button2);
		togleBtn[3] = (ToggleButton) findViewById(R.id.button3);
		togleBtn[4] = (ToggleButton) findViewById(R.id.button4);
		togleBtn[5] = (ToggleButton) findViewById(R.id.button5);
		togleBtn[6] = (ToggleButton) findViewById(R.id.button6);
		adapter=new FilterAdapter[7];
		
		if (!isExists) {
			arrSubCat = new ArrayList<NavigationData>();
			arrBrand = new ArrayList<NavigationData>();
			arrSize = new ArrayList<NavigationData>();
			arrCamera = new ArrayList<NavigationData>();
			arrCapacity = new ArrayList<NavigationData>();
			arrPrice = new ArrayList<NavigationData>();
			arrCategory=new ArrayList<NavigationData>();
			
			// Price ranges are fixed here and never fetched, with ids 1 to 9 for consecutive
			// 10000-wide bands.
			arrPrice.add(new NavigationData(1, 1, "0-10000"));
			arrPrice.add(new NavigationData(2, 1, "10000-20000"));
			arrPrice.add(new NavigationData(3, 1, "20000-30000"));
			arrPrice.add(new NavigationData(4, 1, "30000-40000"));
			arrPrice.add(new NavigationData(5, 1, "40000-50000"));
			arrPrice.add(new NavigationData(6, 1, "50000-60000"));
			arrPrice.add(new NavigationData(7, 1, "60000-70000"));
			arrPrice.add(new NavigationData(8, 1, "70000-80000"));
			arrPrice.add(new NavigationData(9, 1, "80000-90000"));
			
			arrCategory.add(new NavigationData(0, 1, "All"));
			arrCategory.add(new NavigationData(1, 1, "Hot Deal"));
			arrCategory.add(new NavigationData(2, 1, "Best Deal"));
			arrCategory.add(new NavigationData(3, 1, "New Arrival"));
			
			adapter[2] = new FilterAdapter(dthis, R.layout.filter_row, arrPrice);
			// The server-backed adapters start without data and are replaced in parsing(String)
			// once the response has filled their lists.
			adapter[1] = new FilterAdapter(dthis, R.layout.filter_row);
			// Only the category adapter gets the extra true argument, in both branches.
			adapter[0] = new FilterAdapter(dthis, R.layout.filter_row, arrCategory,true);
			adapter[3] = new FilterAdapter(dthis, R.layout.filter_row);
			adapter[4] = new FilterAdapter(dthis, R.layout.filter_row);
			adapter[5] = new FilterAdapter(dthis, R.layout.filter_row);
			adapter[6] = new FilterAdapter(dthis, R.layout.filter_row);
		} else {
			// These reads use the same string keys that Apply writes, so a bundle produced by
			// Apply can be read back here.
			bund = getIntent().getExtras();
			arrCategory = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.CAT));
			arrSubCat = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.SUB_CAT));
			arrBrand = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.BRND));
			arrCamera = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.CMRA));
			arrCapacity = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.CAPCT));
			arrPrice = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.PRC));
			arrSize = (ArrayList<NavigationData>) bund
				.getSerializable(getString(R.string.SIZE));
			
			adapter[0] = new FilterAdapter(dthis, R.layout.filter_row, arrCategory,true);
			adapter[1] = new FilterAdapter(dthis, R.layout.filter_row, arrSubCat);
			adapter[2] = new FilterAdapter(dthis, R.layout.filter_row, arrPrice);
			adapter[3] = new FilterAdapter(dthis, R.layout.filter_row, arrBrand);
			adapter[4] = new FilterAdapter(dthis, R.layout.filter_row, arrSize);
			adapter[5] = new FilterAdapter(dthis, R.layout.filter_row, arrCamera);
			adapter[6] = new FilterAdapter(dthis, R.layout.filter_row,arrCapacity);
		}
		
		  btnCancel = (Button) findViewById(R.id.btnCancel);
		  btnAppy = (Button) findViewById(R.id.btnApply);
		list=new ListView[8];
		list[0]=(ListView) findViewById(R.id.listView0);
		list[1]=(ListView) findViewById(R.id.listView1);
		list[2]=(ListView) findViewById(R.id.listView2);
		list[3]=(ListView) findViewById(R.id.listView3);
		list[4]=(ListView) findViewById(R.id.listView4);
		list[5]=(ListView) findViewById(R.id.listView5);
		list[6]=(ListView) findViewById(R.id.listView6);
	}

	/**
	 * Listeners and the first load are set up here, after onCreate has found every view.
	 */
	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();

		togleBtn[0].setOnClickListener(this);
		togleBtn[1].setOnClickListener(this);
		togleBtn[2].setOnClickListener(this);
		togleBtn[3].setOnClickListener(this);
		togleBtn[4].setOnClickListener(this);
		togleBtn[5].setOnClickListener(this);
		togleBtn[6].setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnAppy.setOnClickListener(this);

		if (!isExists) {
			new FilterOptionsTask().execute();
		} else {
			// The restored lists are wired at once, and the category tab is checked and disabled
			// so it opens as the current tab.
			list[0].setAdapter(adapter[0]);
			list[1].setAdapter(adapter[1]);
			list[2].setAdapter(adapter[2]);
			list[3].setAdapter(adapter[3]);
			list[4].setAdapter(adapter[4]);
			list[5].setAdapter(adapter[5]);
			list[6].setAdapter(adapter[6]);
			
			togleBtn[0].setChecked(true);
			togleBtn[0].setEnabled(false);
			lastPos=0;
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute, so it can touch views directly; it relies on the
	 * empty lists created in the fresh branch of onCreate.
	 */
	private void parsing(String obj) {
		try {
			JSONObject object = new JSONObject(obj);
			// A missing or false status yields false and shows the no-data dialog.
			boolean status = object.optBoolean("status");
			if (status) {
				JSONArray datasubcategory = object.optJSONArray("dataSubCategory");
				JSONArray databrand = object.optJSONArray("dataBrand");
				JSONArray dataColor = object.optJSONArray("dataColor");
				JSONArray dataSize = object.optJSONArray("dataSize");
				JSONArray dataCamera = object.optJSONArray("dataCamera");
				JSONArray dataCapacity = object.optJSONArray("dataCapacity");

				list[0].setAdapter(adapter[0]);
				
				togleBtn[0].setChecked(true);
				lastPos = 0;
				
				// Each call appends server items to the list created in onCreate and returns a new
				// adapter over it, replacing the empty placeholder.
				adapter[1] = parsing(datasubcategory,arrSubCat);
				list[1].setAdapter(adapter[1]);
				
				list[2].setAdapter(adapter[2]);
				
				adapter[3] = parsing(databrand,arrBrand);
				list[3].setAdapter(adapter[3]);
				
				adapter[4] =  parsing(dataSize,arrSize);
				list[4].setAdapter(adapter[4]);
				
				adapter[5] = parsing(dataCamera,arrCamera);
				list[5].setAdapter(adapter[5]);
				
				adapter[6] = parsing(dataCapacity,arrCapacity);
				list[6].setAdapter(adapter[6]);
				
				// Tabs with no server items are hidden; category and price keep their tabs because
				// their lists are built locally.
				if (arrSubCat.size() == 0)
					togleBtn[1].setVisibility(View.GONE);
				if (arrBrand.size() == 0)
					togleBtn[3].setVisibility(View.GONE);
				if (arrSize.size() == 0)
					togleBtn[4].setVisibility(View.GONE);
				if (arrCamera.size() == 0)
					togleBtn[5].setVisibility(View.GONE);
				if (arrCapacity.size() == 0)
					togleBtn[6].setVisibility(View.GONE);
			} else
				Utils.showDialog(this, "No Data Exixts");
		} catch (Exception e) {
			// Also reached when the task returns null after a failed request, since parsing null
			// or malformed text throws.
			Utils.showDialog(this, "Error in Response");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.filter_product, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings)
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Cancel resets every selected flag and refreshes each adapter but keeps the activity
		// open.
		if(v.getId()==R.id.btnCancel){
			clearSelection(arrCategory, adapter[0]) ;
			clearSelection(arrSubCat, adapter[1]) ;			
			clearSelection(arrPrice, adapter[2]) ;
			clearSelection(arrBrand, adapter[3]) ;
			clearSelection(arrSize, adapter[4]) ;
			clearSelection(arrCamera, adapter[5]) ;
			clearSelection(arrCapacity, adapter[6]) ;
		}else if(v.getId()==R.id.btnApply){
			Intent intent=new Intent();
			
			bund = new Bundle();
			bund.putSerializable(getString(R.string.CAT), arrCategory);
			bund.putSerializable(getString(R.string.SUB_CAT), arrSubCat);
			bund.putSerializable(getString(R.string.PRC), arrPrice);
			bund.putSerializable(getString(R.string.BRND), arrBrand);
			bund.putSerializable(getString(R.string.SIZE), arrSize);
			bund.putSerializable(getString(R.string.CLOR), arrColor);
			bund.putSerializable(getString(R.string.CMRA), arrCamera);
			bund.putSerializable(getString(R.string.CAPCT), arrCapacity);
			// In the fresh path arrCategory already holds four entries, so this test passes and
			// ProductListGrid is started.
			if(isNew){
				if(arrCategory.size()>0||arrSubCat.size()>0||arrPrice.size()>0||arrBrand.size()>0||arrCamera.size()>0||arrCapacity.size()>0){
				Intent onte = new Intent(dthis, ProductListGrid.class);
				onte.putExtra(getString(R.string.KEY_CAT_ID), prod_cat_id);
				onte.putExtras(bund);
				startActivity(onte);
				}else
					finish();
			
				
			}
			else
				intent.putExtras(bund);
			// When isNew is set, the result intent carries no bundle because the bundle went to
			// ProductListGrid instead.
			setResult(RESULT_OK, intent);			
			finish();
		}else{

		// The previous tab is re-enabled and unchecked before the clicked one takes over.
		if (lastPos > -1) {
			togleBtn[lastPos].setEnabled(true);
			togleBtn[lastPos].setChecked(false);
		}

		switch (v.getId()) {
		// Example: with lastPos 2, clicking button0 hides list 2, sets lastPos to 0 and shows list
		// 0, and the line after the switch disables button0.
		case R.id.button0:
			if (lastPos == 0)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 0)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 0;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		case R.id.button1:
			if (lastPos == 1)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 1)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 1;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		case R.id.button2:
			if (lastPos == 2)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 2)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 2;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		case R.id.button3:
			if (lastPos == 3)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 3)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 3;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		case R.id.button4:
			if (lastPos == 4)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 4)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 4;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		case R.id.button5:
			if (lastPos == 5)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 5)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 5;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		case R.id.button6:
			if (lastPos == 6)
				lastPos = -1;
			if (lastPos > -1 && lastPos != 6)
				list[lastPos].setVisibility(View.GONE);
			lastPos = 6;
			list[lastPos].setVisibility(View.VISIBLE);
			break;
		}
		// Disable the selected button so it stays checked.
		togleBtn[lastPos].setEnabled(false);
		}
	}
	
	
	
	/**
	 * Skips any element that is not a JSON object; missing Id or Count read as 0 and a missing
	 * Name as an empty string; a null array leaves the list unchanged.
	 */
	private FilterAdapter parsing(JSONArray  arrJSON,  ArrayList<NavigationData> arrliast){
		if(arrJSON!=null){
		for (int i = 0; i < arrJSON.length(); i++) {
			NavigationData data = new NavigationData();

			JSONObject objJSON;
			try {
				objJSON = arrJSON.getJSONObject(i);

				data.setId(objJSON.optInt("Id"));
				data.setName(objJSON.optString("Name"));
				data.setCount(objJSON.optInt("Count"));
				data.setSelected(false);

				arrliast.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
		return new FilterAdapter(dthis, R.layout.filter_row, arrliast);
		
	}
	
	/**
	 * Only the items' selected flags change; the lists keep their entries.
	 */
	public void clearSelection(ArrayList<NavigationData> items,FilterAdapter adp){
		for(NavigationData data : items){
			data.setSelected(false);
		}
		adp.notifyDataSetChanged();
	}
	/*************************([ Web :: 	Services ])*************************/
	
	private class FilterOptionsTask extends AsyncTask<Void, Void, String> {
		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cannot be cancelled, so the screen is blocked until
			// onPostExecute dismisses it.
			prg = ProgressDialog.show(dthis, "", "Loading...", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the request throws, which parsing(String) reports as a response error.
			String response = null;

			String url = getString(R.string.url) + "frmProduct.aspx";
			try {
				HashMap<String, String> obj;
				obj = new HashMap<String, String>();
				obj.put("Mod", "1");
				// Mod 1 with the category id asks frmProduct.aspx for this category's filter
				// options.
				obj.put("CategoryId", prod_cat_id+"");

				response = Webservice.HttpPostResponse(url, obj);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prg.dismiss();
			// Called after the dialog is dismissed, so any error dialog from parsing shows on its
			// own.
			parsing(result);
		}
	}

}
