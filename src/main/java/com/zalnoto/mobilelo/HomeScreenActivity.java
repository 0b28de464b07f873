/*
 * Main screen with a slide-out navigation drawer, a search box and a confirmation prompt on back.
 * setDrawerListview builds the drawer rows from two parallel arrays of labels and icons and wires
 * each row click to displayView. displayView either swaps a fragment into the home_screen
 * container or starts the order or wallet activity. A toggle button shows the search field, and
 * pressing the keyboard's search key routes to displayView(10). onCreate must set the layout and
 * find txtserach before onAttachedToWindow attaches listeners to it.
 */
package com.zalnoto.mobilelo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.adapter.NavDrawerListAdapter;
import com.android.utils.PrefrencesShared;
import com.google.android.gcm.GCMRegistrar;
import com.zalnoto.data.NavigationData;
import com.zalnoto.fragment.ContactFragment;
import com.zalnoto.fragment.FavouriteFragment;
import com.zalnoto.fragment.FeedbackFragment;
import com.zalnoto.fragment.HomeFragment;
import com.zalnoto.fragment.MobileScreenFragment;
import com.zalnoto.fragment.MyAddressFragment;
import com.zalnoto.fragment.SearchFragment;

import java.util.ArrayList;

public class HomeScreenActivity extends ParrentClassActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private DrawerLayout mDrawerLayout;
	private FrameLayout frmlayoutr;
	/**
	 * Parallel to mOptionMenu: index i of both arrays makes drawer row i, so both must keep the
	 * same length (10) and order.
	 */
	private int[] mOptionIcon = {R.drawable.drawer_icon1, R.drawable.drawer_icon3,
			R.drawable.drawer_icon2,
			R.drawable.drawer_icon3, R.drawable.drawer_icon9,
			R.drawable.drawer_icon7, R.drawable.drawer_icon6,
			R.drawable.drawer_icon8, R.drawable.drawer_icon10,R.drawable.drawer_icon11};

	

	/**
	 * One entry per drawer row, with its id equal to its position; displayView reads the category
	 * name from here.
	 */
	private ArrayList<NavigationData> arrNavData;

	// slide menu items
	private String[] mOptionMenu;
	private ListView mDrawerList;
	private RelativeLayout mDrawerRelativeLayout;
	/**
	 * Cached so that going back to row 0 reuses the same HomeFragment instead of building a new
	 * one each time.
	 */
	private Fragment homefragment;
	private PrefrencesShared shared;
	private Context dthis;
	private EditText txtserach;
	private Button btnHome, btnAccount, btnSearch, btnWishlist, btnbCart;

	/**
	 * The layout must be set before setDrawerListview, which looks up the drawer views by id and
	 * ends by showing row 0.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_screen);
		dthis = this;

		txtserach = (EditText) findViewById(R.id.txtSearch);

		setDrawerListview();
		setDrawerbauttonEnabled(true);

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The search toggle drives the field's visibility through this activity's
		// onCheckedChanged.
		btnsearch.setOnCheckedChangeListener(this);

		txtserach.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's search action starts a search; returning false still lets
				// the default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtserach.getWindowToken(), 0);
					displayView(10);
					txtserach.setVisibility(View.GONE);
					// Unchecking the toggle also fires onCheckedChanged, which hides the field a
					// second time.
					btnsearch.setChecked(false);

				}
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_screen, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the drawer entries and adapter, adds the footer, hooks up row clicks and the drawer
	 * toggle, then shows the home fragment.
	 */
	private void setDrawerListview() {
		arrNavData = new ArrayList<NavigationData>();

		// load slide menu items
		mOptionMenu = new String[] { getString(R.string.str_home),
				getString(R.string.str_Mob),
				getString(R.string.str_Watches),
				getString(R.string.str_Mob_Accessories),
				getString(R.string.str_Favriots),
				getString(R.string.str_Query),
				getString(R.string.str_Contact),
				getString(R.string.str_My_Add),
				getString(R.string.str_My_Order),
				getString(R.string.str_My_Wallet) };

		 

		for (int i=0;i<mOptionMenu.length;i++) {
			NavigationData dat = new NavigationData();
			
			dat.setName(mOptionMenu[i]);
			dat.setIconId(mOptionIcon[i]);
			dat.setId(i);
			
			arrNavData.add(dat);
			
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer);

		mDrawerList = (ListView) findViewById(R.id.list_view_drawer);

		// Adding Nav Drawer Items to Listview 
		
		NavDrawerListAdapter adapter=new NavDrawerListAdapter(dthis, arrNavData, R.layout.drawer_list_item);
		mDrawerList.setAdapter(adapter);
		
		
		 View footerview=inflater.inflate(R.layout.list_footer, null);
		 mDrawerList.addFooterView(footerview);
		// The clicked position goes straight to displayView, so the order of mOptionMenu must
		// match the case numbers there.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> adapter, View vCal, int position,
					long id) {
				displayView(position);
			}
		});

		// The checked state of btndrawer mirrors the drawer: checked opens it and unchecked closes
		// it.
		btndrawer
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							 
							mDrawerLayout.openDrawer(mDrawerRelativeLayout);
						} else {

							mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
						}

					}
				});

		// display view for selected nav drawer item
		displayView(0);

	}

	/**
	 * Chooses what to show for a drawer position, or 10 for search, then resets the filter and
	 * search flags and re-enables only those that the chosen case needs.
	 */
	private void displayView(int position) {

		// update the main content by replacing fragments
		Fragment fragment = null;
		NavigationData navdat = null;

		// For position 10 the list has only indices 0 to 9, so get throws, the trace is printed
		// and navdat stays null; case 10 never reads it.
		try {
			
			navdat = arrNavData.get(position);		
			
		} catch (Exception e) {
			e.printStackTrace();
		}

 		// Cleared first so that only the chosen case turns the filter or search back on.
 		setFilterVis(false);
		setSearchEnable(false);

		switch (position) {

		case 0:
			setSearchEnable(true);
			if (homefragment == null) {
				homefragment = new HomeFragment();
			}
			fragment = homefragment;

			break;

		// The category id (4 here, 2 and 5 for rows 2 and 3) goes both into the fragment's
		// arguments and into setProd_catID.
		case 1:
			fragment = new MobileScreenFragment();
			Bundle bund = new Bundle();
			bund.putString(getString(R.string.KEY_CAT_NAME), navdat.getName());
			bund.putInt(getString(R.string.KEY_CAT_ID), 4);
			setFilterVis(true);
			setProd_catID(4);
			fragment.setArguments(bund);
			 
			break;

		case 2:
			fragment = new MobileScreenFragment();
			Bundle bund1 = new Bundle();
			bund1.putString(getString(R.string.KEY_CAT_NAME), navdat.getName());
			bund1.putInt(getString(R.string.KEY_CAT_ID), 2);
			setFilterVis(true);
			setProd_catID(2);
			fragment.setArguments(bund1);
			 
			break;
		case 3:
			fragment = new MobileScreenFragment();
			Bundle bund2 = new Bundle();
			bund2.putString(getString(R.string.KEY_CAT_NAME), navdat.getName());
			bund2.putInt(getString(R.string.KEY_CAT_ID), 5);
			fragment.setArguments(bund2);
			setFilterVis(true);
			setProd_catID(5);
			break;
		case 4:
			fragment = new FavouriteFragment();
			break;
		case 5:
			fragment = new FeedbackFragment();
			break;
		case 6:
			fragment = new ContactFragment();	
			break;
		case 7:
			fragment = new MyAddressFragment();
			break;
		// Rows 8 and 9 open separate activities and leave fragment null, so they close the drawer
		// here and the else branch below logs.
		case 8:
			startActivity(new Intent(this,MyOrderActivity.class));
			mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
			btndrawer.setChecked(false);
			break;
		case 9:
			startActivity(new Intent(this,MyWalletActivity.class));
			mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
			btndrawer.setChecked(false);
			break;
		// The search text is read at this moment and passed to the new SearchFragment.
		case 10:
			fragment = new SearchFragment();
			Bundle bundsearch = new Bundle();
			bundsearch.putString(getString(R.string.SEARCHTEXT), txtserach
					.getText().toString());
			setFilterVis(true);
			fragment.setArguments(bundsearch);
			break;
			
			
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.home_screen, fragment).commit();

			// update selected item, then close the drawer
			mDrawerList.setItemChecked(position, true);
			
			mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
			// Unchecking the toggle fires its listener, which calls closeDrawer again on the
			// already closing drawer.
			btndrawer.setChecked(false);
			
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Shows the search field while the search toggle is checked and hides it otherwise.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {

			txtserach.setVisibility(View.VISIBLE);
		} else {
			txtserach.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Runs on every return to this screen, including after MyOrderActivity or MyWalletActivity
	 * started from the drawer.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		setCartItem();
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
		}
	};

	/**
	 * super is not called, so back never closes the screen directly; only "Yes" calls finish.
	 */
	@Override
	public void onBackPressed() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Confirm Exit");
		alert.setMessage("Are you Sure you Want to exit");
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

}
