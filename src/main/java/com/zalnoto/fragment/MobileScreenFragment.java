/*
 * Builds a category home screen: onCreateView reads the category name and id from the arguments,
 * inflates the layout and queues one JSON request, and parsing of its response fills a rotating
 * banner pager and four product rows. Products go into the hot-deal, best-deal, new-arrival and
 * others lists by their ViewonApp code, and each row is drawn by inflating every adapter item
 * straight into a LinearLayout. A Timer started once the banners load posts to a main-thread
 * Handler every five seconds to move the pager on, and onDetach cancels it. The view-all buttons
 * open ProductListGrid with the category id and the same ViewonApp code as their row.
 */
package com.zalnoto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.adapter.ImageAdapter;
import com.android.adapter.ProductItemAdapter;
import com.android.utils.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.data.BannerData;
import com.zalnoto.data.ProductItem;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.ProductListGrid;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileScreenFragment extends Fragment implements
		View.OnClickListener {

	private String TAG = "HomeActivity";
	private ViewPager viewPager, viewPagerHotDeal, viewPagerPopular,
			viewPagerNew;
	private LinearLayout  layoutHotDeal, layoutPopularDeal,
			layoutNewArrival,layoutOthers;
	private ArrayList<BannerData> arrBanner;
	/**
	 * Filled only by parsing, keyed by ViewonApp: 0 others, 1 hot deal, 2 best deal, 3 new
	 * arrival.
	 */
	private ArrayList<ProductItem> arrHotDeal, arrBestdeal, arrNewArrival,arrOthers;
	private Timer timer;
	private TimerTask timertask;
	/**
	 * Created in onCreateView on the main thread, so runnables posted from the timer's background
	 * thread can change the ViewPager.
	 */
	private Handler handler;
	private View rootView;
	private Context dthis;
	private ProductItemAdapter proHotAdapter, proPopuAdapter,
			proNewArrivalAdapter,proOthersAdapter;
	private String name;
	private ImageAdapter adapter;
	private int id;
	private TextView lblViewAllHotRest;
	private Button lblViewAllBestD, lblViewAllHot, lblViewAllNewArr,lblViewAllOthers;
	private ImageLoader imgloarder;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.product_home_activity, container,
				false);
		// The fragment must be created with arguments holding the category name and id; with no
		// Bundle the next line throws.
		Bundle b = getArguments();
		name = b.getString(getString(R.string.KEY_CAT_NAME));
		id = b.getInt(getString(R.string.KEY_CAT_ID));
		dthis = getActivity();
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pagermobile);
		layoutHotDeal = (LinearLayout) rootView
				.findViewById(R.id.layoutHotdeals_mobile);
		layoutPopularDeal = (LinearLayout) rootView
				.findViewById(R.id.layoutbestdeals_mobile);
		layoutNewArrival = (LinearLayout) rootView
				.findViewById(R.id.layoutnewarrivals_mobile);
		layoutOthers = (LinearLayout) rootView
				.findViewById(R.id.layoutOthers_mobile);

		lblViewAllBestD = (Button) rootView.findViewById(R.id.viewallBestDeal);
		lblViewAllHot = (Button) rootView.findViewById(R.id.viewallHot);
		lblViewAllNewArr = (Button) rootView
				.findViewById(R.id.viewallNew_Arrival);
		lblViewAllOthers = (Button) rootView
		.findViewById(R.id.viewallOthers);
		lblViewAllHotRest = (TextView) rootView
				.findViewById(R.id.viewallHotRest);
		// The label keeps its layout text and gains the category name; a missing name shows as "
		// null".
		lblViewAllHotRest.append(" " + name);
		arrBanner = new ArrayList<BannerData>();
		arrHotDeal = new ArrayList<ProductItem>();
		arrBestdeal = new ArrayList<ProductItem>();
		arrNewArrival = new ArrayList<ProductItem>();
		arrOthers = new ArrayList<ProductItem>();

		imgloarder = AppController.getInstance().getImageLoader();
		handler = new Handler();
		// Volley delivers the response later on the main thread, after onCreateView has returned,
		// so the views are filled asynchronously.
		getDataTask();
		setListener();

		return rootView;
	}

	private void setListener() {
		lblViewAllBestD.setOnClickListener(this);
		lblViewAllHot.setOnClickListener(this);
		lblViewAllNewArr.setOnClickListener(this);
		lblViewAllOthers.setOnClickListener(this);

	}

	/**
	 * Sends {"id": id} to frmCategory.aspx. The progress dialog is dismissed on both the success and
	 * the error path.
	 */
	public void getDataTask() {
		// Volley's JsonObjectRequest sends a non-null body as a POST.
		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmCategory.aspx";
		final ProgressDialog pDialog = new ProgressDialog(dthis);
		pDialog.setMessage("Loading...");
		pDialog.show();
		JSONObject pram = new JSONObject();
		try {
			pram.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(url, pram,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// Parsing runs before the dialog is dismissed, so the dialog stays up while
						// the views are filled.
						parsing(response);
						pDialog.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The error path shows the Volley message in a dialog and fills no views.
						pDialog.dismiss();
						Utils.showDialog(dthis, arg0.getMessage());
					}
				});

		AppController.getInstance().addToRequestQueue(jsonRequest,
				tag_string_req);
	}

	private void parsing(JSONObject Response) {
		try {
			// A missing status reads as false and takes the error branch.
			boolean status = Response.optBoolean("status");
			if (status) {
				int i;
				JSONArray arrJSONDataproduct = Response
						.optJSONArray("DataProduct");
				JSONArray arrJSONBanner = Response.optJSONArray("DataBanner");
				// optJSONArray gives null for an absent key, so a response without DataBanner or
				// DataProduct throws here or below and ends in the catch's error dialog.
				for (i = 0; i < arrJSONBanner.length(); i++) {
					JSONObject objJSON = arrJSONBanner.getJSONObject(i);
					arrBanner.add(new BannerData(objJSON));
				}
				adapter = new ImageAdapter(dthis, arrBanner);
				viewPager.setAdapter(adapter);
				// startTimer cancels any timer from an earlier call, so only one auto-scroll runs
				// at a time.
				startTimer();
				adapter.notifyDataSetChanged();
				for (i = 0; i < arrJSONDataproduct.length(); i++) {
					JSONObject objJSON = arrJSONDataproduct.getJSONObject(i);
					// A missing ViewonApp reads as 0 and goes to others; any code outside 0 to 3
					// matches no case and the product is dropped.
					switch (objJSON.optInt("ViewonApp")) {
					case 0:
						arrOthers.add(new ProductItem(objJSON));
						break;

					case 1:
						arrHotDeal.add(new ProductItem(objJSON));
						break;

					case 2:
						arrBestdeal.add(new ProductItem(objJSON));
						break;
					case 3:
						arrNewArrival.add(new ProductItem(objJSON));
						break;
					}
				}
				// Each adapter wraps the list just filled and is used only to build row views in
				// addingProduct.
				proHotAdapter = new ProductItemAdapter(dthis, arrHotDeal);
				proPopuAdapter = new ProductItemAdapter(dthis, arrBestdeal);
				proNewArrivalAdapter = new ProductItemAdapter(dthis,
						arrNewArrival);
				proOthersAdapter = new ProductItemAdapter(dthis,
						arrOthers);
				addingProduct(layoutHotDeal, proHotAdapter, arrHotDeal);
				addingProduct(layoutPopularDeal, proPopuAdapter, arrBestdeal);
				addingProduct(layoutNewArrival, proNewArrivalAdapter,
						arrNewArrival);
				addingProduct(layoutOthers, proOthersAdapter,
						arrOthers);

			} else {
				Utils.showDialog(dthis, Response.optString("msg"),
						"Error in Response");
			}
		} catch (Exception e) {
			Utils.showDialog(dthis, e.getMessage(), "Error in Response");
		}
	}

	/**
	 * Builds every row up front by calling getView with no convertView, so nothing is recycled;
	 * the layout is appended to, not cleared, and an empty list adds nothing.
	 */
	private void addingProduct(LinearLayout layout,
			ProductItemAdapter adapter, ArrayList<ProductItem> list) {
		for (int i = 0; i < list.size(); i++) {
			layout.addView(adapter.getView(i, null, layout));
		}
	}

	@Override
	public void onClick(View v) {
		Intent inte;
		int sub_cate = 0;
		// The case codes match the ViewonApp values used in parsing, so View all opens the grid
		// filtered to the same row; an id not listed keeps 0, the others code.
		switch (v.getId()) {
		case R.id.viewallNew_Arrival:
			sub_cate = 3;
			break;
		case R.id.viewallHot:
			sub_cate = 1;
			break;
		case R.id.viewallBestDeal:
			sub_cate = 2;
			break;
		case R.id.viewallOthers:
			sub_cate = 0;
			break;
		}
		inte = new Intent(dthis, ProductListGrid.class);
		inte.putExtra(getString(R.string.KEY_CAT_ID), id);
		inte.putExtra(getString(R.string.KEY_VIEWON_APP), sub_cate);
		startActivity(inte);
		
	};

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling here stops the timer thread from posting page changes after the fragment
		// leaves its activity.
		stoptimertask(viewPager);
	}

	/**
	 * Each call creates a new Timer, after stopping the one before. None starts once the fragment
	 * has left its activity.
	 */
	public void startTimer() {
		stoptimertask(viewPager);
		if (!isAdded())
			return;
		// set a new Timer
		timer = new Timer();
		timertask = new MyTimerTak();
		// schedule the timer, after the first 5000ms the TimerTask will run
		// every 5000ms
		timer.schedule(timertask, 5000, 5000);
	}

	public void stoptimertask(View v) {
		// stop the timer, if it's not already null

		if (timer != null) {
			// Nulling the field makes a repeat call, such as onDetach after startTimer already
			// stopped it, do nothing.
			timer.cancel();
			timer = null;
		}
	}

	// advances the banner pager, wrapping back to the first page
	private class MyTimerTak extends TimerTask {

		@Override
		public void run() {
			// run executes on the Timer's own thread, so the page change is handed to the
			// main-thread Handler.
			handler.post(new Runnable() {

				@Override
				public void run() {

					int cur_it = viewPager.getCurrentItem();
					int size = arrBanner.size();
					// With 3 banners: page 0 goes to 1, 1 goes to 2, and 2 (size - 1) wraps back
					// to 0.
					if (cur_it == size - 1) {
						viewPager.setCurrentItem(0);
					} else {
						viewPager.setCurrentItem(cur_it + 1);
					}

				}
			});
		}
	}
}
