/*
 * Base activity for screens that use the app's custom toolbar. In onCreate it inflates the toolbar
 * layout into the action bar, removes the toolbar insets, wires the back, filter and cart
 * controls, and shows a cart badge whose count is read from preferences. Subclasses call
 * super.onCreate, then set their own content and toggle toolbar parts with the protected setters.
 * While resumed, push broadcasts carrying a JSON "msg" are shown as alert dialogs on the UI
 * thread.
 */
package com.zalnoto.mobilelo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.utils.PrefrencesShared;
import com.zalnoto.data.NavigationData;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ParrentClassActivity extends ActionBarActivity {
	protected Button btnback, btnHcart;
	protected ToggleButton btndrawer, btnsearch;
	protected Button btnFilter;
	protected TextView lblTitle, lblSubTitle;
	protected LayoutInflater inflater;
	protected EditText txtserach;
	protected ActionBar actionbar;
	protected DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	protected RelativeLayout mDrawerRelativeLayout;
	protected TextView lblcartitem;
	protected int[] mOptionIcon;
	protected String[] mOptionMenu;
	protected ArrayList<NavigationData> arrNavData;
	private FrameLayout frmlayoutr;
	private RelativeLayout relCart;
	/**
	 * Static, so all screens share one count; each onCreate and each setCartItem call re-reads it
	 * from preferences.
	 */
	protected static int cartItem = 0;
	private PrefrencesShared shared;
	/**
	 * Category passed to the filter screen; it stays 0 unless a subclass calls setProd_catID
	 * before the filter button is pressed.
	 */
	private int prod_cat_id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar = getSupportActionBar();
		shared = new PrefrencesShared(this);
		cartItem = shared.getPrefrenceInt(getString(R.string.CART_COUNT));

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toolbar, null);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		actionbar.setCustomView(v, params);

		// The custom view sits directly inside the support Toolbar, and zero insets let it span
		// the full bar width.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		lblTitle = (TextView) v.findViewById(R.id.title);
		lblSubTitle = (TextView) v.findViewById(R.id.subTitle);
		lblcartitem = (TextView) v.findViewById(R.id.lblCartitem);
		btnsearch = (ToggleButton) v.findViewById(R.id.btnsearch);
		btnHcart = (Button) v.findViewById(R.id.btnCart);
		btnFilter = (Button) v.findViewById(R.id.btnfilter);
		btnback = (Button) v.findViewById(R.id.btnBack);
		btndrawer = (ToggleButton) v.findViewById(R.id.btndrawer);
		relCart = (RelativeLayout) v.findViewById(R.id.RelativeCart);
		// Back and drawer buttons start hidden, and subclasses reveal one of them through the
		// setters below.
		btnback.setVisibility(View.GONE);
		btndrawer.setVisibility(View.GONE);
		txtserach = (EditText) findViewById(R.id.txtSearch);

		mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
		mDrawerRelativeLayout = (RelativeLayout) v
				.findViewById(R.id.left_drawer);

		btnback.setOnClickListener(new ButtonClick());

		btnHcart.setOnClickListener(new ButtonClick());

		btnFilter.setOnClickListener(new ButtonClick());
		relCart.setOnClickListener(new ButtonClick());

		// The badge is only made visible for a positive count here, and otherwise keeps its layout
		// default.
		if (cartItem > 0) {
			lblcartitem.setVisibility(View.VISIBLE);
			lblcartitem.setText("" + cartItem);
		}

	}

	/**
	 * Showing back also hides the drawer toggle, but hiding back leaves the drawer toggle as it
	 * is.
	 */
	protected void setBackbauttonEnabled(boolean value) {

		if (value) {
			btnback.setVisibility(View.VISIBLE);
			btndrawer.setVisibility(View.GONE);
		} else {
			btnback.setVisibility(View.GONE);
		}

	}

	protected void setDrawerbauttonEnabled(boolean value) {

		if (value) {
			btndrawer.setVisibility(View.VISIBLE);
			btnback.setVisibility(View.GONE);
		} else {
			btndrawer.setVisibility(View.GONE);
		}
	}

	protected void setTitle(String title) {

		lblTitle.setText(title);
	}

	protected void setFilterVis(boolean b) {
		if(b){
			btnFilter.setVisibility(View.VISIBLE);
		}else{
			btnFilter.setVisibility(View.GONE);
		}
		
	}
	
	protected void setProd_catID(int id){
		prod_cat_id=id;
	}
	

	protected void setSubTitle(String subTitle) {
		lblSubTitle.setText(subTitle);
		// A whitespace-only subtitle is hidden as well. A null subtitle throws on trim.
		if (subTitle.trim().length() > 0) {
			lblSubTitle.setVisibility(View.VISIBLE);
		} else {
			lblSubTitle.setVisibility(View.GONE);
		}

	}

	public void setSearchEnable(boolean bool) {
		if (bool) {
			btnsearch.setVisibility(View.VISIBLE);
		} else {
			btnsearch.setVisibility(View.GONE);
		}

	}

	/**
	 * One listener class serves every toolbar control and branches on the clicked view's id.
	 */
	private class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			case R.id.btnfilter:
				Intent it = new Intent(ParrentClassActivity.this,
						FilterProductActivity.class);
				it.putExtra(getString(R.string.KEY_CAT_ID), prod_cat_id);
				// The filter screen receives the current category plus a start-new flag set to
				// true.
				it.putExtra(getString(R.string.KEY_START_NEW), true);
				startActivity(it);
				break;

			case R.id.RelativeCart:
			case R.id.lblCartitem:
			case R.id.btnCart:
				startActivity(new Intent(ParrentClassActivity.this,
						CartActivity.class));
				break;

			}

		}
	}

	/**
	 * Posts to the UI thread, so callers such as the broadcast receiver or background code can
	 * request a dialog from any thread.
	 */
	public void showDialog(final String msg, final String title) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showD(msg, title);
			}
		});
	}

	private void showD(String msg, String title) {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				ParrentClassActivity.this);
		// A null title falls back to "Message", and both branches use the launcher icon.
		if (title != null) {
			alert.setTitle(title);
			alert.setIcon(R.drawable.ic_launcher);
		} else {
			alert.setTitle("Message");
			alert.setIcon(R.drawable.ic_launcher);
		}
		alert.setMessage(msg);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	protected void setCartItem() {

		cartItem = shared.getPrefrenceInt(getString(R.string.CART_COUNT));
		lblcartitem.setText("" + cartItem);

		// Unlike onCreate, this also hides the badge when the count is zero or less, so it can be
		// called after the cart changes.
		if (cartItem > 0) {
			lblcartitem.setVisibility(View.VISIBLE);
			lblcartitem.setText("" + cartItem);
		} else {
			lblcartitem.setVisibility(View.GONE);
		}
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra must hold a JSON object; a null or non-JSON value throws, and the message
			// is dropped after the stack trace is printed.
			String newMessage = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);

			try {

				JSONObject obj1 = new JSONObject(newMessage);

				String msg = obj1.optString("msg");

				// Showing received message

				showDialog(msg, "Alert");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so push alerts appear only while this
		// screen is in the foreground, and the two calls must stay paired.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mHandleMessageReceiver);
	}

}
