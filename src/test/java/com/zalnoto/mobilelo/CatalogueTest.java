/*
 * Robolectric tests of the browsing screens: Home and its drawer, the per-category views shown
 * inside Home, the paged product list and grid, the filter screen and search. Data arrives after
 * each action, so checks first wait through waitUntil, and a bare waitUntil(() -> true) serves as
 * one idle step. The filter screen's result is handed back by hand through apply, and names are
 * read by building each adapter row, so rows off screen count too.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home, category screens, product list and grid, filter, search. */
public class CatalogueTest extends ShopTestCase {

	@Test
	public void homeFillsAndItsDrawerAndToolbarLead() throws Exception {
		// Set before launch, so the badge shows the stored count without waiting for a fetch.
		prefs().setPrefrenceInt(str(R.string.CART_COUNT), 2);
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		assertEquals("2", ((TextView) home.findViewById(R.id.lblCartitem)).getText().toString());
		final ViewGroup hot = (ViewGroup) home.findViewById(R.id.layoutHotdeals);
		// The test waits only on the hot deals row and then reads the other three sections
		// straight away, so they are expected to fill in the same pass.
		waitUntil(() -> hot.getChildCount() > 0);
		assertEquals(7, hot.getChildCount());
		assertEquals(6, ((ViewGroup) home.findViewById(R.id.layoutpopulardeals)).getChildCount());
		assertEquals(6, ((ViewGroup) home.findViewById(R.id.layoutnewarrivals)).getChildCount());
		assertEquals(5, ((ViewGroup) home.findViewById(R.id.layoutothers)).getChildCount());
		final ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		// The banner pager reaches page 1 with no swipe, so it advances by itself.
		waitUntil(() -> pager.getCurrentItem() == 1);

		ListView drawer = (ListView) home.findViewById(R.id.list_view_drawer);
		assertEquals(11, drawer.getAdapter().getCount());
		entry(drawer, 8);
		assertEquals(MyOrderActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		entry(drawer, 9);
		assertEquals(MyWalletActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.onBackPressed();
		// Back first asks for confirmation; Home finishes once the positive button is pressed.
		alertWith("Are you Sure you Want to exit").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(home::isFinishing);
	}

	@Test
	public void categoryViewAllListsThatSection() throws Exception {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		ListView drawer = (ListView) home.findViewById(R.id.list_view_drawer);
		// Category rows swap the category view into Home itself rather than start an activity, so
		// its views are looked up on home.
		entry(drawer, 1);
		final ViewGroup hot = (ViewGroup) home.findViewById(R.id.layoutHotdeals_mobile);
		waitUntil(() -> hot.getChildCount() > 0);
		assertEquals("Hot deals in Mobiles", ((TextView) home.findViewById(R.id.viewallHotRest)).getText().toString());
		assertEquals(4, hot.getChildCount());
		assertEquals(5, ((ViewGroup) home.findViewById(R.id.layoutOthers_mobile)).getChildCount());
		assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pagermobile)).getAdapter().getCount());
		click(home.getWindow().getDecorView(), R.id.viewallHot);
		Activity list = follow(home);
		// View all lists the same four hot deals, in the order given.
		assertEquals(Arrays.asList("Orion X5", "Orion X7 Plus", "Kestrel K2", "Tundra T10"), names(list, R.id.listView1));

		entry(drawer, 2);
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.layoutbestdeals_mobile)).getChildCount() > 0);
		click(home.getWindow().getDecorView(), R.id.viewallBestDeal);
		assertEquals(Arrays.asList("Chrono Smart S2 Pro"), names(follow(home), R.id.listView1));
		entry(drawer, 3);
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.layoutnewarrivals_mobile)).getChildCount() > 0);
		click(home.getWindow().getDecorView(), R.id.viewallNew_Arrival);
		assertEquals(Arrays.asList("Echo Studio Headphones"), names(follow(home), R.id.listView1));
	}

	@Test
	public void listShowsAsListOrGridAndSorts() throws Exception {
		ProductListGrid a = mobiles();
		List<String> page = names(a, R.id.listView1);
		// The first page holds 15 products; the list's extra loading row has no lblName and is
		// left out by names.
		assertEquals(15, page.size());
		assertEquals("Orion X5", page.get(0));
		click(a.getWindow().getDecorView(), R.id.btnListGridToggle);
		assertEquals(View.GONE, a.findViewById(R.id.listView1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.gridview).getVisibility());
		// The grid shows the same page in the same order as the list.
		assertEquals(page, names(a, R.id.gridview));
		click(a.getWindow().getDecorView(), R.id.btnListGridToggle);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView1).getVisibility());

		click(a.getWindow().getDecorView(), R.id.btnSort);
		Dialog sort = ShadowDialog.getLatestDialog();
		ListView options = (ListView) sort.findViewById(R.id.listView1);
		waitUntil(() -> options.getChildCount() == 2);
		assertEquals("Price--High to Low", ((TextView) options.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		// Picking an option closes the sort dialog right away.
		options.performItemClick(options.getChildAt(1), 1, 1);
		assertFalse(sort.isShowing());

		ListView lv = (ListView) a.findViewById(R.id.listView1);
		waitUntil(() -> lv.getChildCount() > 0);
		// A row tap opens that product's detail under its name.
		lv.getChildAt(0).performClick();
		assertEquals("Orion X5", ((TextView) follow(a).findViewById(R.id.lblName)).getText().toString());
	}

	@Test
	public void nextFilteredPageIsAppendedOnceTheEndIsInView() throws Exception {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		entry((ListView) home.findViewById(R.id.list_view_drawer), 10);
		click(home.getWindow().getDecorView(), R.id.btnfilter);
		Activity f = follow(home);
		tick(f, R.id.button2, R.id.listView2, "0-10000");
		click(f.getWindow().getDecorView(), R.id.btnApply);
		Activity a = follow(f);
		assertEquals(15, names(a, R.id.listView1).size());
		// Ten idle steps with no scrolling add nothing: a further page loads only when the end of
		// the list comes into view.
		idle(10);
		assertEquals(15, names(a, R.id.listView1).size());
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		lv.setSelection(lv.getCount() - 1);
		// A count above 16 means the 15 rows plus the loading row have been joined by at least one
		// more product.
		waitUntil(() -> lv.getAdapter().getCount() > 16);
		lv.setSelection(lv.getCount() - 1);
		// Scrolling to the end again asks for more; once no more products come, the loading row is
		// hidden.
		waitUntil(() -> lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).getVisibility() == View.GONE);
		idle(40);
		List<String> all = names(a, R.id.listView1);
		// 22 products in all, and the set check proves none was appended twice despite the extra
		// idle steps.
		assertEquals(22, all.size());
		assertEquals(22, new HashSet<>(all).size());
		// Every price on every loaded page keeps within the chosen 0-10000 range.
		for (String price : texts(a, R.id.listView1, R.id.lblamt)) {
			assertTrue(price, Integer.parseInt(price) <= 10000);
		}
		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity g = follow(a);
		tick(g, R.id.button3, R.id.listView3, "Volt");
		apply(a, g);
		// A new filter replaces the listed products instead of appending to them.
		waitUntil(() -> names(a, R.id.listView1).equals(
				Arrays.asList("Volt Fast Charger 18W", "Volt Power Bank 10000", "Volt Car Charger", "Volt Flip Cover")));
	}

	@Test
	public void filterFromTheListRestrictsReadsBackAndClears() throws Exception {
		ProductListGrid a = mobiles();
		assertEquals(15, names(a, R.id.listView1).size());
		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity f = follow(a);
		tick(f, R.id.button1, R.id.listView1, "Smartphones");
		tick(f, R.id.button2, R.id.listView2, "0-10000");
		// Two options in one group widen the result, here to both brands, while each further group
		// narrows it.
		tick(f, R.id.button3, R.id.listView3, "Orion", "Kestrel");
		tick(f, R.id.button4, R.id.listView4, "5 inch");
		tick(f, R.id.button5, R.id.listView5, "8 MP", "13 MP");
		tick(f, R.id.button6, R.id.listView6, "16 GB", "32 GB");
		apply(a, f);
		waitUntil(() -> names(a, R.id.listView1).equals(Arrays.asList("Kestrel K2", "Orion X3")));

		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity g = follow(a);
		click(g.getWindow().getDecorView(), R.id.button2);
		// Reopening the filter keeps earlier choices ticked.
		assertTrue(checked(g, R.id.listView2, "0-10000"));
		tick(g, R.id.button0, R.id.listView0, "Hot Deal");
		apply(a, g);
		waitUntil(() -> names(a, R.id.listView1).equals(Arrays.asList("Kestrel K2")));

		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity h = follow(a);
		// Cancel clears every ticked option, and All in the first group unticks the others in it.
		click(h.getWindow().getDecorView(), R.id.btnCancel);
		click(h.getWindow().getDecorView(), R.id.button3);
		assertFalse(checked(h, R.id.listView3, "Orion"));
		tick(h, R.id.button0, R.id.listView0, "All");
		assertFalse(checked(h, R.id.listView0, "Hot Deal"));
		apply(a, h);
		waitUntil(() -> names(a, R.id.listView1).size() == 15);

		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity k = follow(a);
		// Two price ranges together select products falling in either.
		tick(k, R.id.button2, R.id.listView2, "60000-70000", "70000-80000");
		apply(a, k);
		waitUntil(() -> names(a, R.id.listView1).equals(Arrays.asList("Kestrel K6 Ultra")));
	}

	@Test
	public void searchFromTheToolbarFieldAndTheDrawerFooter() throws Exception {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		click(home.getWindow().getDecorView(), R.id.btnsearch);
		TextView field = (TextView) home.findViewById(R.id.txtSearch);
		assertEquals(View.VISIBLE, field.getVisibility());
		field.setText("orion");
		// The IME search action runs the search, hides the field and shows results in Home's own
		// list.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> true);
		assertEquals(Arrays.asList("Orion X5", "Orion X7 Plus", "Orion X9 Pro", "Orion X3", "Orion F5 Dual"),
				names(home, R.id.listView1));
		assertEquals(View.GONE, field.getVisibility());
		field.setText("tempo");
		// The drawer footer searches with whatever text the field still holds, even while it is
		// hidden.
		entry((ListView) home.findViewById(R.id.list_view_drawer), 10);
		assertEquals(Arrays.asList("Tempo Classic Steel", "Tempo Leather Brown", "Tempo Gold Edition"),
				names(home, R.id.listView1));
	}

	@Test
	public void lastPageHidesLoadingMoreInTheListAndTheGrid() throws Exception {
		for (int id : new int[] {R.id.listView1, R.id.gridview}) {
			ProductListGrid a = mobiles();
			assertEquals(15, names(a, R.id.listView1).size());
			ListAdapter rows = ((ListView) a.findViewById(R.id.listView1)).getAdapter();
			// In list mode the loading indicator is the adapter's last row; in grid mode it is the
			// separate loadmore view. The test holds this one view object and waits for it to
			// hide, so it relies on the adapter handing out the same footer each call.
			View more = id == R.id.listView1 ? rows.getView(rows.getCount() - 1, null, null) : a.findViewById(R.id.loadmore);
			if (id == R.id.gridview) {
				// Grid mode is switched on before scrolling so that the grid's own end brings the
				// next page.
				click(a.getWindow().getDecorView(), R.id.btnListGridToggle);
			}
			AbsListView v = (AbsListView) a.findViewById(id);
			v.setSelection(v.getCount() - 1);
			// All 20 products show once the end is reached; the next scroll finds no more and the
			// indicator hides.
			waitUntil(() -> names(a, id).size() == 20);
			v.setSelection(v.getCount() - 1);
			waitUntil(() -> more.getVisibility() == View.GONE);
		}
	}

	@Test
	public void reopenedFilterKeepsOneCategoryTicked() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductListGrid.class);
		it.putExtra(str(R.string.KEY_CAT_ID), 5);
		ProductListGrid a = launch(ProductListGrid.class, it);
		assertEquals(7, names(a, R.id.listView1).size());
		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity f = follow(a);
		tick(f, R.id.button0, R.id.listView0, "New Arrival");
		apply(a, f);
		waitUntil(() -> names(a, R.id.listView1).equals(Arrays.asList("Echo Studio Headphones")));
		click(a.getWindow().getDecorView(), R.id.btnFilter);
		Activity g = follow(a);
		tick(g, R.id.button0, R.id.listView0, "Best Deal");
		// The first group allows one tick: picking Best Deal drops New Arrival, so the result
		// holds only Best Deal products.
		assertFalse(checked(g, R.id.listView0, "New Arrival"));
		apply(a, g);
		waitUntil(() -> names(a, R.id.listView1).equals(Arrays.asList("Echo Wireless Earbuds")));
	}

	@Test
	public void menuAndSearchTogglesAreLeftOffAfterUse() throws Exception {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		View root = home.getWindow().getDecorView();
		TextView field = (TextView) home.findViewById(R.id.txtSearch);
		click(root, R.id.btnsearch);
		field.setText("orion");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView drawer = (ListView) home.findViewById(R.id.list_view_drawer);
		entry(drawer, 0);
		click(root, R.id.btnsearch);
		// After a search and a drawer tap, the search button shows the field on its first press,
		// so its toggle state was reset.
		assertEquals(View.VISIBLE, field.getVisibility());

		CompoundButton menu = (CompoundButton) home.findViewById(R.id.btndrawer);
		for (int pos : new int[] {1, 8, 9}) {
			click(root, R.id.btndrawer);
			// The menu toggle is checked while the drawer is open and unchecked after each of
			// these entries, whether it opens a category or another screen.
			assertTrue(menu.isChecked());
			entry(drawer, pos);
			assertFalse(menu.isChecked());
		}
	}

	/** The list of all mobiles, opened as the Mobiles screen's "View all others" opens it. */
	private static ProductListGrid mobiles() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductListGrid.class);
		it.putExtra(str(R.string.KEY_CAT_ID), 4);
		it.putExtra(str(R.string.KEY_VIEWON_APP), 0);
		return launch(ProductListGrid.class, it);
	}

	/** Opens the filter group, then ticks the named options in its list. */
	private static void tick(Activity f, int group, int list, String... options) {
		// The group button is clicked only while enabled; each option is then found by its row
		// text and its checkbox clicked, which toggles it, so naming an already ticked option
		// unticks it.
		if (f.findViewById(group).isEnabled()) {
			click(f.getWindow().getDecorView(), group);
		}
		for (String o : options) {
			row(f, list, o).findViewById(R.id.chkFilter_chk).performClick();
		}
	}

	private static boolean checked(Activity f, int list, String option) {
		return ((CheckBox) row(f, list, option).findViewById(R.id.chkFilter_chk)).isChecked();
	}

	/** Taps Apply and hands the filter's result back to the list that opened it. */
	private static void apply(Activity list, Activity f) {
		click(f.getWindow().getDecorView(), R.id.btnApply);
		// Robolectric does not deliver a finished activity's result on its own; this passes the
		// filter's result code and data to the list's onActivityResult.
		shadowOf(list).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	private static void idle(int times) {
		for (int i = 0; i < times; i++) {
			// Each step lets pending work run once; the count sets how long the test lets things
			// settle.
			waitUntil(() -> true);
		}
	}

	/** The product names the list or grid id of a shows, once it shows some. */
	private static List<String> names(Activity a, int id) {
		return texts(a, id, R.id.lblName);
	}

	private static List<String> texts(Activity a, int id, int field) {
		final AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// Waits for a bound, non-empty adapter, then builds every row with getView instead of
		// reading on-screen children, so rows scrolled out of view are counted too; rows without
		// the field, such as the loading row, are skipped.
		waitUntil(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			TextView name = (TextView) ((ListAdapter) v.getAdapter()).getView(i, null, v).findViewById(field);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	/** A tap on the drawer's row at pos (10: the footer). */
	private static void entry(ListView drawer, int pos) {
		// Position doubles as the row id, and one idle step lets the chosen screen open.
		drawer.performItemClick(drawer.getAdapter().getView(pos, null, drawer), pos, pos);
		waitUntil(() -> true);
	}
}
