/*
 * Runs a three-page checkout as action-bar tabs over a ViewPager. Page 0 is the login or the saved
 * address, chosen by the ISLOGIN preference, page 1 is delivery and page 2 is payment. The
 * launching intent's POS extra picks the starting tab and decides which pages receive the intent's
 * extras as fragment arguments. Tapping a tab moves the pager and recolours the tab labels, and
 * swiping moves the tab selection back. Customer name, mobile, mail and address live in static
 * fields, so every instance and every caller of the static accessors sees the last values set.
 */
package com.zalnoto.mobilelo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.zalnoto.fragment.DeliverFragment;
import com.zalnoto.fragment.LoginFragment;
import com.zalnoto.fragment.MyAddressFragment;
import com.zalnoto.fragment.PaymentFragment;

import java.util.Locale;

public class AccountLoginActivity extends ParrentClassActivity implements
		ActionBar.TabListener {

	private static String name;
	private static String mobile;
	private static String mail;
	private static String address;
	private int GT;

	private boolean isBack = false;
	private int pos = 0;

	private Bundle bund;

	/**
	 * Sets the page count, the size of the tab array and the length of tabText, which are all kept
	 * equal.
	 */
	private int COUNT_TAB = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_login);
		setBackbauttonEnabled(true);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		Intent inte = getIntent();

		// POS defaults to 0 when the extra is absent, which opens the first tab.
		pos = inte.getIntExtra(getString(R.string.POS), pos);

		// For an int this test passes only for 1. For 1 the extras are used as they are. For 0, 2
		// or any other value, ISBACK is set true in the bundle. Because the else branch writes
		// into the bundle, the intent must carry at least one extra.
		if (pos > 0 && pos < 2) {
			bund = inte.getExtras();
		} else {
			bund = inte.getExtras();
			bund.putBoolean(getString(R.string.ISBACK), true);
		}

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Keeps the tab bar in step when the user swipes. The other direction, from tab to page,
		// is handled by onTabSelected.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});
		tabText = new TextView[mSectionsPagerAdapter.getCount()];

		ActionBar.Tab[] tabs = new ActionBar.Tab[COUNT_TAB];

		// Each tab gets its own inflated tabbuttonitem view. Its label is kept in tabText so the
		// selection callbacks can recolour it by position.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			View mCustomView = getLayoutInflater().inflate(
					R.layout.tabbuttonitem, null);
			tabText[i] = (TextView) mCustomView.findViewById(R.id.tabtext);
			ImageView tabImage = (ImageView) mCustomView
					.findViewById(R.id.tabicon);
			tabText[i].setText(mSectionsPagerAdapter.getPageTitle(i));

			switch (i) {
			case 0:
				tabImage.setImageDrawable(getResources().getDrawable(
						R.drawable.login_selector));
				tabs[0] = actionBar.newTab().setCustomView(mCustomView);
				tabs[0].setTabListener(this);
				// Adding a tab with true selects it and calls onTabSelected, which reads
				// mViewPager and tabText[i]. Both are therefore set before this call. Only the tab
				// whose index equals pos is added as selected.
				actionBar.addTab(tabs[0], pos == 0);
				break;
			case 1:
				tabImage.setImageDrawable(getResources().getDrawable(
						R.drawable.deliver_selector));
				tabs[1] = actionBar.newTab().setCustomView(mCustomView);
				tabs[1].setTabListener(this);
				actionBar.addTab(tabs[1], pos == 1);
				break;
			case 2:
				tabImage.setImageDrawable(getResources().getDrawable(
						R.drawable.payment_selector));
				tabs[2] = actionBar.newTab().setCustomView(mCustomView);
				tabs[2].setTabListener(this);
				actionBar.addTab(tabs[2], pos == 2);
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account_login, menu);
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

	/**
	 * Moves the pager to the tab's page and paints its label in action_top. onTabUnselected
	 * restores btn_text_color, so the highlight follows the selection.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
		tabText[tab.getPosition()].setTextColor(getResources().getColor(
				R.color.action_top));
	}

	@SuppressWarnings("deprecation")
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		tabText[tab.getPosition()].setTextColor(getResources().getColor(
				R.color.btn_text_color));
	}

	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;
	private TextView tabText[];

	/**
	 * Builds the three pages. The titles come from title_section1 to title_section3, upper-cased
	 * in the default locale.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment frg = null;

			switch (position) {

			case 0:
				// The first page always gets bund. The other two get it only when pos is 1.
				// FragmentPagerAdapter calls getItem only when a page's fragment does not exist
				// yet, so later changes to pos are not seen here.
				// A user who is not signed in logs in on the first page.
				if (new PrefrencesShared(AccountLoginActivity.this)
						.getPrefrenceBoolean(getString(R.string.ISLOGIN)))
					frg = MyAddressFragment.newInstance(position + 1);
				else
					frg = LoginFragment.newInstance(position + 1);
				frg.setArguments(bund);
				break;
			case 1:
				// newInstance gets position + 1, which is 2 here.
				frg = DeliverFragment.newInstance(position + 1);

				if (pos == 1) {
					frg.setArguments(bund);
				}
				break;
			case 2:
				frg = PaymentFragment.newInstance(position + 1);

				if (pos == 1) {
					frg.setArguments(bund);
				}
				break;

			// Positions outside 0 to 2 return null. getCount keeps the pager from asking for them.
			default:
				break;
			}
			return frg;
		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return COUNT_TAB;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section1).toUpperCase(l);
			case 1:
				return getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return getString(R.string.title_section3).toUpperCase(l);
			}
			return null;
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the pager's container adds the returned view itself.
			View rootView = inflater.inflate(R.layout.fragment__login,
					container, false);

			return rootView;
		}
	}

	/**
	 * Returns the bundle chosen in onCreate, the same object handed to fragments through
	 * setArguments. It carries ISBACK whenever pos is not 1.
	 */
	public Bundle getBundle() {
		return bund;
	}

	/**
	 * An instance getter over a static field: it returns the address last set through any
	 * instance's setAddress.
	 */
	public String getAddress() {
		return address;
	}

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		AccountLoginActivity.name = name;
	}

	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		AccountLoginActivity.mobile = mobile;
	}

	public static String getMail() {
		return mail;
	}

	public static void setMail(String mail) {
		AccountLoginActivity.mail = mail;
	}

	/**
	 * Overwrites all four static customer fields in one call, while each static setter changes
	 * only one.
	 */
	public void setAddress(String address1, String name1, String mobile1,
			String email) {
		address = address1;
		name = name1;
		mobile = mobile1;
		mail = email;
	}

	/**
	 * Moving the pager fires onPageSelected, which selects the matching tab, so the tab bar and
	 * the label colours follow.
	 */
	public void changetab(int poss) {
		mViewPager.setCurrentItem(poss);

	}
}
