/*
 * Shows a product catalogue from a web service as a list or a grid, narrowed by category,
 * sub-category, brand, size, camera, capacity, price and view-on-app choices. Filter selections
 * arrive in a Bundle, either from the launching intent or from FilterProductActivity's result.
 * setValues turns them into clause fragments, and ProductDataTask posts these to frmProduct.aspx
 * and rebuilds both adapters over one shared productlist. Scrolling either view to its end runs
 * LoadMoreTask, which posts the same fragments with a raised startIndex and appends the rows to
 * that list. The loading flag stops scroll-triggered loads while a fetch runs, and loadmore plus
 * the item count decide which footer shows.
 */
package com.zalnoto.mobilelo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import com.android.adapter.ListGridAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.webservice.CheckInternetConection;
import com.android.webservice.Webservice;
import com.zalnoto.data.NavigationData;
import com.zalnoto.data.ProductItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListGrid extends ParrentClassActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
	private ListView lsview;
	private PrefrencesShared shared;
	private Context dthis;
	private ArrayList<NavigationData> arrCate;
	/**
	 * Read from the launching intent; 0 leaves setValues with a blank category clause.
	 */
	private int Prod_Cate_Id;
	private int Sub_Cate_Id;
	private String Prod_srch = "";
	/**
	 * Starts from the intent, but setValues overwrites it with the last selected entry of arrCate
	 * when such a list exists.
	 */
	private int Prod_Vu_App;

	/**
	 * Paging offset: setValues resets it to 0, and each LoadMoreTask raises it by increment before
	 * posting, so successive pages ask for 0, 15, 30 and so on.
	 */
	private int startIndex = 0;
	/**
	 * Sent unchanged as the Mod parameter by both tasks.
	 */
	private int mod = 4;
	private int increment = 15;

	private View vlist;
	private Button btnFilter;
	private Button btnSort;
	/**
	 * Tags the FilterProductActivity launch so onActivityResult can recognise its reply.
	 */
	private static final int requestCode = 11;
	/**
	 * Option lists restored from a filter Bundle; when one is null, setValues falls back to one of
	 * the int fields below instead.
	 */
	private ArrayList<NavigationData> arrSubCat;
	private ArrayList<NavigationData> arrBrand;
	private ArrayList<NavigationData> arrSize;
	private ArrayList<NavigationData> arrColor;
	private ArrayList<NavigationData> arrCamera;
	private ArrayList<NavigationData> arrCapacity;
	private ArrayList<NavigationData> arrPrice;
	/**
	 * Fallback ids for setValues; nothing in this class assigns them, so they stay 0 and give a
	 * blank clause.
	 */
	private int Brand;
	private int Size;
	private int Camera;
	private int Capacity;
	private int price;
	/**
	 * Each fragment is a single space, an empty string or text starting with " And ", and is
	 * posted as-is.
	 */
	private String vProductCategoryId;
	private String vSubCategoryId;
	private String vBrand;
	private String vSize;
	private String vCamera;
	private String vCapacity;
	private String vPrice;
	private String vProductViewonApp;
	private String vProductsearch;
	private String vstartIndex;
	private GridView gview;
	private ToggleButton btnListGridToggle;
	/**
	 * One list is shared by both adapters, so rows appended once appear in list and grid after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ProductItem> productlist;
	/**
	 * Both adapters stay null until a ProductDataTask reply succeeds.
	 */
	private ListGridAdapter grid_adapter;
	private ListGridAdapter list_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list_grid);
		shared = new PrefrencesShared(this);
		lsview = (ListView) findViewById(R.id.listView1);
		gview = (GridView) findViewById(R.id.gridview);
		relLoadmore=(RelativeLayout)findViewById(R.id.loadmore);
		dthis = this;
		productlist = new ArrayList<ProductItem>();
		setBackbauttonEnabled(true);
		btnFilter = (Button) findViewById(R.id.btnFilter);
		btnSort = (Button) findViewById(R.id.btnSort);
		btnListGridToggle = (ToggleButton) findViewById(R.id.btnListGridToggle);
		Intent inte = getIntent();
		// The default passed is the field's current value, so a missing extra keeps 0.
		Prod_Cate_Id = inte.getIntExtra(getString(R.string.KEY_CAT_ID), Prod_Cate_Id);
		Prod_Vu_App = inte.getIntExtra(getString(R.string.KEY_VIEWON_APP), Prod_Vu_App);
		// The footer is added to the list view only and stays hidden until a load-more reply sets
		// loadmore.
		vlist=getLayoutInflater().inflate(R.layout.list_grid_footerview, null);
		lsview.addFooterView(vlist);
		vlist.setVisibility(View.GONE);
		// No filter lists exist yet, so only the category and view-on-app ids shape the clauses.
		setValues();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		btnFilter.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		btnListGridToggle.setOnCheckedChangeListener(this);
		// This local b shadows the field, so the field stays null until a filter result arrives.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			getFilterData(b);
		} else {
			new ProductDataTask().execute();
		}
		lsview.setOnScrollListener(this);
		gview.setOnScrollListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.product_list_grid, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnFilter) {
			Intent inte = new Intent(dthis, FilterProductActivity.class);
			inte.putExtra(getString(R.string.KEY_CAT_ID), Prod_Cate_Id);
			if (b != null) {
				inte.putExtra(getString(R.string.ISEXISTS), true);
				inte.putExtras(b);
			} else
				inte.putExtra(getString(R.string.ISEXISTS), false);
			startActivityForResult(inte, ProductListGrid.requestCode);

		} else if (v.getId() == R.id.btnSort) {
			CustomDialog cust = new CustomDialog(dthis);
			cust.showDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(resultcode, requestcode, data);
		switch (requestcode) {
		case ProductListGrid.requestCode:
			if (resultcode == RESULT_OK) {
				b = data.getExtras();
				getFilterData(b);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Holds the last filter result so onClick can send it back to the filter screen.
	 */
	private Bundle b = null;
	/**
	 * Set once a load-more reply leaves 14 or more products and cleared when a reply returns a
	 * true status; gates both footers.
	 */
	private boolean loadmore=false;
	/**
	 * True while a task runs; FireLoad starts nothing while it is set.
	 */
	private boolean loading=false;
	/**
	 * Load-more indicator for the grid; the list uses the vlist footer instead.
	 */
	private RelativeLayout relLoadmore;

	/**
	 * Reads the eight option lists with unchecked casts; a missing key yields null, which
	 * setValues treats as "use the fallback". It then rebuilds the clauses and refetches the first
	 * page.
	 */
	private void getFilterData(Bundle b) {
		if (b != null) {
			arrCate = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.CAT));
			arrSubCat = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.SUB_CAT));
			arrBrand = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.BRND));
			arrCamera = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.CMRA));
			arrCapacity = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.CAPCT));
			arrColor = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.CLOR));
			arrPrice = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.PRC));
			arrSize = (ArrayList<NavigationData>) b.getSerializable(getString(R.string.SIZE));
			setValues();
			new ProductDataTask().execute();
		}
	}

	/**
	 * Joins the ids of selected entries per list, e.g. brands 3 and 7 selected give " And BrandId
	 * in (3,7)", while a list with nothing selected gives "". It also resets paging.
	 */
	private void setValues() {
		vProductCategoryId = Prod_Cate_Id > 0 ? " And CategoryId=" + Prod_Cate_Id : " ";
		if (arrSubCat != null) {
			vSubCategoryId = "";
			for (NavigationData dd : arrSubCat) {
				if (dd.isSelected()) {
					vSubCategoryId = vSubCategoryId.equals("") ? vSubCategoryId + dd.getId() : vSubCategoryId + "," + dd.getId();
				}
			}
			vSubCategoryId = vSubCategoryId.equals("") ? vSubCategoryId : " And SubCategoryId in (" + vSubCategoryId + ")";
		} else
			vSubCategoryId = Sub_Cate_Id > 0 ? " And SubCategoryId in " + Sub_Cate_Id : " ";
		if (arrBrand != null) {
			vBrand = "";
			for (NavigationData dd : arrBrand) {
				if (dd.isSelected()) {
					vBrand = vBrand.equals("") ? vBrand + dd.getId() : vBrand + "," + dd.getId();
				}
			}
			vBrand = vBrand.equals("") ? vBrand : " And BrandId in (" + vBrand + ")";
		} else
			vBrand = Brand > 0 ? " And BrandId in " + Brand : " ";
		if (arrSize != null) {
			vSize = "";
			for (NavigationData dd : arrSize) {
				if (dd.isSelected()) {
					vSize = vSize.equals("") ? vSize + dd.getId() : vSize + "," + dd.getId();
				}
			}
			vSize = vSize.equals("") ? vSize : " And Size in (" + vSize + ")";
		} else
			vSize = Size > 0 ? " And Size in " + Size : " ";
		if (arrCamera != null) {
			vCamera = "";
			for (NavigationData dd : arrCamera) {
				if (dd.isSelected()) {
					vCamera = vCamera.equals("") ? vCamera + dd.getId() : vCamera + "," + dd.getId();
				}
			}
			vCamera = vCamera.equals("") ? vCamera : " And Camera in (" + vCamera + ")";
		} else
			vCamera = Camera > 0 ? " And Camera in " + Camera : " ";
		if (arrCapacity != null) {
			vCapacity = "";
			for (NavigationData dd : arrCapacity) {
				if (dd.isSelected()) {
					vCapacity = vCapacity.equals("") ? vCapacity + dd.getId() : vCapacity + "," + dd.getId();
				}
			}
			vCapacity = vCapacity.equals("") ? vCapacity : " And Capacity in (" + vCapacity + ")";
		} else
			vCapacity = Camera > 0 ? " And Capacity in " + Camera : " ";
		if (arrPrice != null) {
			vPrice = "";
			for (NavigationData dd : arrPrice) {
				if (dd.isSelected()) {
					// Each selected price name must contain "-", or prc[1] throws; "100-500"
					// becomes "(Sp between 100 And 500)", and several ranges are joined with " or
					// ".
					String prc[] = dd.getName().split("-");
					vPrice = vPrice.equals("") ? vPrice + "(Sp between " + prc[0] + " And " + prc[1] + ")" : vPrice + " or " + "(Sp between " + prc[0] + " And " + prc[1] + ")";
				}
			}
			vPrice = vPrice.equals("") ? vPrice : " And (" + vPrice + ")";
		} else
			vPrice = price > 0 ? " And Camera in " + price : " ";
		// With several categories selected, the last selected one wins.
		if (arrCate != null && arrCate.size() > 0) {
			for (NavigationData dd : arrCate) {
				if (dd.isSelected()) {
					Prod_Vu_App = dd.getId();

				}
			}
		}
		vProductViewonApp = Prod_Vu_App > 0 ? " And ViewonApp=" + Prod_Vu_App : " ";
		vProductsearch = Prod_srch.equals("") ? " And Name like '%" + Prod_srch + "%' " : " ";
		// The next ProductDataTask then asks again from the first row.
		startIndex = 0;
		vstartIndex = "" + startIndex;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			gview.setVisibility(View.VISIBLE);
			lsview.setVisibility(View.GONE);
			if(productlist.size()>14&&loadmore)
				relLoadmore.setVisibility(View.VISIBLE);
			else
				relLoadmore.setVisibility(View.GONE);
		}
		else{
			lsview.setVisibility(View.VISIBLE);
			
			gview.setVisibility(View.GONE);
			if(productlist.size()>14 && loadmore)
				vlist.setVisibility(View.VISIBLE);
			else
				vlist.setVisibility(View.GONE);
		}
	}

	// For sorting dialog

	class CustomDialog extends Dialog implements AdapterView.OnItemClickListener {
		/**
		 * Two-entry list of sort choices; picking one only dismisses the dialog.
		 */
		private ListView list;

		public CustomDialog(Context context) {
			super(context);
			setContentView(R.layout.custom_dialog);
			setTitle("Sort By");
			getWindow().setTitleColor(R.drawable.submit_button);
			list = (ListView) findViewById(R.id.listView1);
			String from[] = { "name" };
			int to[] = { R.id.textView1 };
			List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("name", "Price--High to Low");
			fillMaps.add(param);
			param = new HashMap<String, String>();
			param.put("name", "Price--Low to High");
			fillMaps.add(param);
			// SimpleAdapter maps each map's "name" value into textView1 of dialog_list_item.
			list.setAdapter(new SimpleAdapter(dthis, fillMaps, R.layout.dialog_list_item, from, to));
			list.setOnItemClickListener(this);
		}

		public void showDialog() {
			show();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getId() == R.id.listView1) {
			FireLoad(firstVisibleItem,visibleItemCount,totalItemCount);
		} else if (view.getId() == R.id.gridview) {
			FireLoad(firstVisibleItem,visibleItemCount,totalItemCount);
		}
	}

	// Loads the next page once the last item is on screen, one load at a time.
	private void FireLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount){
		final int lastInScreen = firstVisibleItem + visibleItemCount;
		// E.g. first 5, visible 10, total 15 gives 15 == 15 and starts a load; the lastInScreen >
		// 0 check skips an empty view.
		if ((lastInScreen == totalItemCount) && lastInScreen > 0 && !loading) {
			loading = true;
			new LoadMoreTask().execute();
		}
	}
	/**
	 * Fetches the next page with the current clause fragments and appends it to productlist.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String resp = null;
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String url = getString(R.string.url) + "frmProduct.aspx";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("Mod", mod + "");
				param.put("ProductCategoryId", vProductCategoryId);
				param.put("SubCategoryId", vSubCategoryId);
				param.put("Brand", vBrand);
				param.put("Size", vSize);
				param.put("Price", vPrice);
				param.put("Camera", vCamera);
				param.put("Capacity", vCapacity);
				param.put("ProductViewonApp", vProductViewonApp);
				param.put("Productsearch", Prod_srch);
				// The increment happens before the post, so startIndex keeps its raised value
				// whatever the response.
				param.put("startIndex", (startIndex += increment) + "");
				resp = Webservice.HttpPostResponse(url, param);

			} else {
				Utils.showDialog(dthis, getString(R.string.NI));
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading = false;
			if (result == null)
				return;
			try {
				JSONObject objJSON = new JSONObject(result);
				boolean status = objJSON.getBoolean("status");
				// A false status carries rows in Data; a true one ends paging and hides both
				// load-more views.
				if (!status) {
					

					JSONArray arrJSON = objJSON.getJSONArray("Data");
					for (int i = 0; i < arrJSON.length(); i++) {
						JSONObject JSONObj = arrJSON.getJSONObject(i);
						productlist.add(new ProductItem(JSONObj));
					}
					// Both adapters share productlist, so each is told of the appended rows.
					grid_adapter.notifyDataSetChanged();
					list_adapter.notifyDataSetChanged();
					if (productlist.size() >=14 ) {
						loadmore=true;
						// The load-more view shown matches the view the toggle currently displays.
						if(btnListGridToggle.isChecked())
							relLoadmore.setVisibility(View.VISIBLE);
						else
							vlist.setVisibility(View.VISIBLE);
					}
				}
				else{
					loadmore=false;
					vlist.setVisibility(View.GONE);
					relLoadmore.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showDialog(e.getMessage(), "Exception");
			}
		}
	}
	/**
	 * Full reload from startIndex: replaces productlist and builds fresh adapters under a progress
	 * dialog.
	 */
	private class ProductDataTask extends AsyncTask<Void, Void, String> {
		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
			// The dialog is indeterminate and not cancelable, so it blocks the screen until
			// onPostExecute dismisses it.
			prg = ProgressDialog.show(dthis, "", getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resp = null;
			if (CheckInternetConection.isInternetConnection(dthis)) {
				String url = getString(R.string.url) + "frmProduct.aspx";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("Mod", mod + "");
				param.put("ProductCategoryId", vProductCategoryId);
				param.put("SubCategoryId", vSubCategoryId);
				param.put("Brand", vBrand);
				param.put("Size", vSize);
				param.put("Price", vPrice);
				param.put("Camera", vCamera);
				param.put("Capacity", vCapacity);
				param.put("ProductViewonApp", vProductViewonApp);
				param.put("Productsearch", Prod_srch);
				// Posts startIndex without raising it, so after setValues this is 0.
				param.put("startIndex", startIndex + "");
				resp = Webservice.HttpPostResponse(url, param);

			} else {
				Utils.showDialog(dthis, getString(R.string.NI));
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prg.dismiss();
			loading = false;
			if (result == null)
				return;
			try {
				// A reply that is not JSON, or lacks status, falls to the catch block and is
				// reported in a dialog.
				JSONObject objJSON = new JSONObject(result);
				boolean status = objJSON.getBoolean("status");
				// Existing rows are discarded once a reply parses, before its status is checked.
				if (productlist != null)
					productlist.clear();
				if (!status) {
					JSONArray arrJSON = objJSON.getJSONArray("Data");
					for (int i = 0; i < arrJSON.length(); i++) {
						JSONObject JSONObj = arrJSON.getJSONObject(i);
						productlist.add(new ProductItem(JSONObj));
					}

					// New adapters are made on every reload; the grid one gets a type integer, the
					// list one the shared preferences.
					grid_adapter = new ListGridAdapter(dthis, R.layout.grid_inflater, productlist, getResources().getInteger(R.integer.typ_grid));
					gview.setAdapter(grid_adapter);
					list_adapter = new ListGridAdapter(dthis, R.layout.list_inflater, productlist, shared);
					lsview.setAdapter(list_adapter);
					// An empty Data array is reported as no products.
					if (productlist.size() == 0) {
						Utils.showDialog(dthis, getString(R.string.NO_PRODUCT), "INFORMATION");
					}
				} else {
					// A true status shows the server's msg text as an error.
					showDialog(objJSON.getString("msg"), "Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showDialog(e.getMessage(), "Exception");
			}
		}
	}
}
