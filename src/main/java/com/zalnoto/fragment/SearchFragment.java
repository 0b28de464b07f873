/*
 * Runs a product search for the text passed in the fragment arguments and lists the matches.
 * onCreateView reads the search text and starts ProductDataTask. The task posts a filter request
 * to the product service in the background, then on the main thread turns the returned Data array
 * into ProductItem objects shown through ListGridAdapter.
 */
package com.zalnoto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.adapter.CartAdapter;
import com.android.adapter.ListGridAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.android.webservice.CheckInternetConection;
import com.android.webservice.Webservice;
import com.zalnoto.data.ProductItem;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.Cart_product_data;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
	private String TAG="HomeActivity",search;
	private View rootView;
	private LayoutInflater inflater;
	private Context dthis;
	private ListView listview;
	private ImageLoader imgloarder;
	private CartAdapter cartadapter; 
	private ListGridAdapter list_adapter;
	private ArrayList<Cart_product_data> arrlist;
	private PrefrencesShared shared = null;
	private ArrayList<ProductItem> productlist;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_search, container, false);
		Bundle b = getArguments();
		dthis = getActivity();
		listview = (ListView)rootView.findViewById(R.id.listView1);
		// The arguments must be set before the view is created; a missing SEARCHTEXT entry leaves
		// search null, which the task turns into an empty pattern.
		search = b.getString(dthis.getString(R.string.SEARCHTEXT));
		imgloarder = AppController.getInstance().getImageLoader();
		new ProductDataTask().execute();
		return rootView;
	}

	/**
	 * Fetches the search results off the main thread and fills the list view once they arrive.
	 */
	private class ProductDataTask extends AsyncTask<Void, Void, String> {
		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg = ProgressDialog.show(dthis, "", getString(R.string.progress), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resp = null;
			// Without a connection resp stays null, and onPostExecute only dismisses the progress
			// dialog.
			if (CheckInternetConection.isInternetConnection(dthis)) {

				String url = getString(R.string.url) + "frmProduct.aspx";
				// The search text goes as a value of its own, which the server binds to the
				// fragment's placeholder
				String likeSearch = "%" + (search == null ? "" : search) + "%";
				HashMap<String, String> param = new HashMap<String, String>();
				// Every other filter is sent empty, and startIndex 0 asks for the first block of
				// results.
				param.put("Mod", "4");
				param.put("ProductCategoryId", "");
				param.put("SubCategoryId", "");
				param.put("Brand", "");
				param.put("Size", "");
				param.put("Price", "");
				param.put("Camera", "");
				param.put("Capacity", "");
				param.put("ProductViewonApp", "");
				param.put("Productsearch", " And Name like ? ");
				param.put("ProductsearchValue", likeSearch);
				param.put("startIndex", "0");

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
			if (result == null)
				return;
			productlist = new ArrayList<ProductItem>();
			try {
				JSONObject objJSON = new JSONObject(result);
				boolean status = objJSON.getBoolean("status");
				// The list is built when status is false; a true status shows msg instead.
				if (!status) {
					JSONArray arrJSON = objJSON.getJSONArray("Data");
					for (int i = 0; i < arrJSON.length(); i++) {
						JSONObject JSONObj = arrJSON.getJSONObject(i);
						productlist.add(new ProductItem(JSONObj));
					}
					list_adapter = new ListGridAdapter(dthis,
							R.layout.list_inflater, productlist, new PrefrencesShared(dthis));
					listview.setAdapter(list_adapter);
					// An empty Data array still sets an empty adapter, which clears the list,
					// before the information dialog is shown.
					if (productlist.size() == 0)
						Utils.showDialog(dthis, getString(R.string.NO_PRODUCT),"INFORMATION");
				} else {
					Utils.showDialog(dthis, objJSON.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showDialog(dthis, e.getMessage());
			}
		}

	}
}
