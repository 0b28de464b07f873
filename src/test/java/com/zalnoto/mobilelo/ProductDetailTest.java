/*
 * Tests the product detail screen and what can be done from it, reaching each product through the
 * sections of the home screen. open launches home, waits for a section to hold enough products,
 * taps one and follows to its detail. From there, the tests check the displayed fields, hold back
 * background tasks to test the picture tap, add to the cart as unknown, known and not signed-in
 * customers, refuse unavailable products, validate and post a review, and toggle favourites. rows,
 * favourites and inCart wait on lists until they show the expected rows.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Product detail, add to cart, favourites, rate & review, full-screen picture. */
public class ProductDetailTest extends ShopTestCase {

	@Test
	public void detailShowsTheProduct() throws Exception {
		Activity d = open(R.id.layoutHotdeals, 0);
		assertEquals("Orion X5", text(d, R.id.lblName));
		assertEquals("MOB-001", text(d, R.id.lblSubName));
		// The discount line below is the difference of the two prices: 15999 − 12999 = 3000.
		assertEquals("Rs. 12999/-", text(d, R.id.textView1));
		assertEquals("MRP 15999Rs.", text(d, R.id.mrp));
		assertEquals("(Rs. 3000/-) Discount", text(d, R.id.discount));
		// Reviews arrive after the screen opens, so the count is waited for before the rating is
		// read.
		waitUntil(() -> text(d, R.id.lblRatter).equals("3 Reviews"));
		// The tolerance of 0.5 lets any rating from 3.8 to 4.8 pass.
		assertEquals(4.3f, ((RatingBar) d.findViewById(R.id.ratingBar1)).getRating(), 0.5f);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.sold_out_img).getVisibility());
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.layoutsmallImages)).getChildCount());
		ViewGroup similar = (ViewGroup) d.findViewById(R.id.smilarscroll);
		assertTrue(similar.getChildCount() > 0);
		// The specification web view loads frmDetail.aspx with this product's id, appended to the
		// base url resource.
		assertEquals(str(R.string.url) + "frmDetail.aspx?Id=1",
				shadowOf((WebView) d.findViewById(R.id.web_spec)).getLastLoadedUrl());
	}

	@Test
	public void chosenPictureOpensFullScreenOnceItArrives() throws Exception {
		// The detail's answer is held back: a tap on the main picture before it opens nothing.
		List<Runnable> held = new ArrayList<>();
		// Background tasks are collected into held instead of run, so the detail data cannot
		// arrive yet.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity d = open(R.id.layoutHotdeals, 0);
		click(d.getWindow().getDecorView(), R.id.prod_img);
		// Without the picture, the tap starts no activity.
		assertNull(shadowOf(d).peekNextStartedActivity());
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The default executor is restored first, and then the held tasks run on the real pool.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		final ViewGroup gallery = (ViewGroup) d.findViewById(R.id.layoutsmallImages);
		waitUntil(() -> gallery.getChildCount() == 3);
		ImageView main = (ImageView) d.findViewById(R.id.prod_img);
		// Choosing the second thumbnail makes it the picture handed to the full-screen activity,
		// as its file name in the ITEM extra shows.
		gallery.getChildAt(1).findViewById(R.id.pro_sm_img1).performClick();
		click(d.getWindow().getDecorView(), R.id.prod_img);
		Activity full = follow(d);
		assertEquals("mob1_back.png", full.getIntent().getStringExtra(str(R.string.ITEM)));
		ImageView picture = (ImageView) full.findViewById(R.id.imageView1);
		// Both the full-screen bitmap and the main picture's bitmap must have loaded.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) main.getDrawable()).getBitmap() != null);
	}

	@Test
	public void addToCartIsRefusedForAnUnknownCustomerAndCountsUpForAKnownOne() throws Exception {
		signIn(99, "Karan Mehta"); // an account the shop no longer has
		// The count starts at 0, so the refusal can be shown to leave it unchanged.
		prefs().setPrefrenceInt(str(R.string.CART_COUNT), 0);
		Activity refused = open(R.id.layoutHotdeals, 2);
		click(refused.getWindow().getDecorView(), R.id.btnAddToCart);
		alertWith("Please sign in").dismiss();
		assertEquals(0, prefs().getPrefrenceInt(str(R.string.CART_COUNT)));

		signIn(2, "Priya Sharma");
		Activity d = open(R.id.layoutHotdeals, 2);
		assertEquals("Kestrel K2", text(d, R.id.lblName));
		click(d.getWindow().getDecorView(), R.id.btnAddToCart);
		alertWith("added successfully in your cart");
		// A known customer's add raises the stored count from 0 to 1 and the label shows it.
		assertEquals(1, prefs().getPrefrenceInt(str(R.string.CART_COUNT)));
		assertEquals("1", text(d, R.id.lblCartitem));
		inCart("Kestrel K2");
	}

	@Test
	public void aUserNotSignedInLogsInFirstThenTheProductGoesToTheCart() throws Exception {
		// With no stored login, Add to Cart starts the login activity instead of adding.
		prefs().clear();
		Activity d = open(R.id.layoutHotdeals, 1);
		click(d.getWindow().getDecorView(), R.id.btnAddToCart);
		Activity login = follow(d);
		assertEquals(AccountLoginActivity.class, login.getClass());
		type(login, R.id.email, "amit@example.com");
		type(login, R.id.password, "amit123");
		click(login.getWindow().getDecorView(), R.id.btnsubmit);
		waitUntil(() -> login.isFinishing());
		// The login's result is not delivered on its own, so it is handed to the detail screen,
		// which then adds the product.
		shadowOf(d).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		alertWith("added successfully in your cart");
		inCart("Orion X7 Plus");
	}

	@Test
	public void soldOutOrOutOfStockIsRefused() throws Exception {
		signIn(1, "Ravi Kumar");
		// Two unavailable products are tried, and both Add to Cart and Buy are refused with the
		// same alert.
		Activity d = open(R.id.layoutpopulardeals, 2);
		assertEquals("Orion X9 Pro", text(d, R.id.lblName));
		waitUntil(() -> d.findViewById(R.id.sold_out_img).getVisibility() == View.VISIBLE);
		click(d.getWindow().getDecorView(), R.id.btnAddToCart);
		alertWith("No More Items").dismiss();
		click(d.getWindow().getDecorView(), R.id.btnBuy);
		alertWith("No More Items").dismiss();
		Activity e = open(R.id.layoutnewarrivals, 1);
		assertEquals("Vega V5", text(e, R.id.lblName));
		waitUntil(() -> e.findViewById(R.id.sold_out_img).getVisibility() == View.VISIBLE);
		click(e.getWindow().getDecorView(), R.id.btnAddToCart);
		alertWith("No More Items").dismiss();
		click(e.getWindow().getDecorView(), R.id.btnBuy);
		alertWith("No More Items");
	}

	@Test
	public void reviewIsCheckedThenPosted() throws Exception {
		signIn(3, "Amit Verma");
		Activity d = open(R.id.layoutnewarrivals, 0);
		waitUntil(() -> text(d, R.id.lblRatter).equals("2 Reviews"));
		click(d.getWindow().getDecorView(), R.id.lblRatter);
		Dialog r = ShadowDialog.getLatestDialog();
		TextView rate = (TextView) r.findViewById(R.id.prod_rate);
		TextView title = (TextView) r.findViewById(R.id.prod_title);
		TextView review = (TextView) r.findViewById(R.id.prod_review);
		// A rate of 6 with an empty title and review sets all three errors at once, and the dialog
		// stays open.
		rate.setText("6");
		click(r.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("Please give Rate in out of 5", rate.getError().toString());
		assertEquals("Please enter Title", title.getError().toString());
		assertEquals("Please give your Review", review.getError().toString());
		assertTrue(r.isShowing());
		rate.setText("five");
		// The rate error is cleared so that a non-null error afterwards shows the word rate was
		// rejected anew, even with a title and review given.
		rate.setError(null);
		title.setText("Solid");
		review.setText("Charges fast");
		click(r.getWindow().getDecorView(), R.id.btnOk);
		assertNotNull(rate.getError());
		assertTrue(r.isShowing());
		rate.setText("5");
		click(r.getWindow().getDecorView(), R.id.btnOk);
		alertWith("Your Review has been submitted successfully");
		Activity again = open(R.id.layoutnewarrivals, 0);
		waitUntil(() -> text(again, R.id.lblRatter).equals("3 Reviews"));
		// After the new review of 5 is posted, the tolerance of 0.01 requires the rating to be 4.
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
	}

	@Test
	public void favouritesAreToggledListedRemovedAndOpened() throws Exception {
		signIn(3, "Amit Verma");
		Activity d = open(R.id.layoutHotdeals, 3);
		click(d.getWindow().getDecorView(), R.id.toggleButton1);
		alertWith("added successfully in your favourite").dismiss();

		HomeScreenActivity home = launch(HomeScreenActivity.class);
		click(home.getWindow().getDecorView(), R.id.btnsearch);
		TextView field = (TextView) home.findViewById(R.id.txtSearch);
		field.setText("vega v3");
		// The search field is sent the search action, as the keyboard's search key would do.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View row = rows(home, R.id.listView1, 1).getChildAt(0);
		// Add, remove and add again leave Vega V3 a favourite, which joins Tundra T10 from the
		// detail screen to make two rows.
		click(row, R.id.btnlistFavToggle);
		alertWith("added successfully in your favourite").dismiss();
		click(row, R.id.btnlistFavToggle);
		alertWith("removed successfully from your favourite").dismiss();
		click(row, R.id.btnlistFavToggle);
		alertWith("added successfully in your favourite").dismiss();

		ListView list = favourites(home, 2);
		assertEquals("Tundra T10", text(list.getChildAt(0), R.id.lblName));
		// Tapping the second favourite opens that product's detail.
		list.getChildAt(1).performClick();
		assertEquals("Vega V3", text(follow(home), R.id.lblName));
		// The second row's remove is tapped before the first row's answer is handled.
		click(list.getChildAt(0), R.id.btnRemove);
		// Sleeping instead of idling the looper leaves the first answer queued while the second
		// remove is tapped.
		Thread.sleep(1000);
		click(list.getChildAt(1), R.id.btnRemove);
		// Both removals must take effect, leaving the list adapter empty.
		waitUntil(() -> list.getAdapter().getCount() == 0);
	}

	/** Opens home and taps the product at index of the section layout id; returns its detail screen. */
	private static Activity open(int section, int index) throws Exception {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		final ViewGroup row = (ViewGroup) home.findViewById(section);
		// The section fills in the background, so the test waits until it holds a child at index.
		waitUntil(() -> row.getChildCount() > index);
		row.getChildAt(index).performClick();
		return follow(home);
	}

	/** The list id of a, once it shows n rows. */
	private static ListView rows(Activity a, int id, int n) {
		// The child count counts rows laid out on screen, and it must equal n exactly.
		waitUntil(() -> a.findViewById(id) != null && ((ViewGroup) a.findViewById(id)).getChildCount() == n);
		return (ListView) a.findViewById(id);
	}

	/** Opens the Favourites screen from the drawer of home, once it lists n products. */
	private static ListView favourites(HomeScreenActivity home, int n) {
		ListView drawer = (ListView) home.findViewById(R.id.list_view_drawer);
		// The drawer item is clicked at position 4 with its own view from the adapter, as a tap
		// would do.
		drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
		return rows(home, R.id.list_view_favourite, n);
	}

	/** Opens the cart, which must list the product name. */
	private static void inCart(String name) {
		// row waits until the name appears in the cart list, so a null means the product is
		// missing.
		assertNotNull(row(launch(CartActivity.class), R.id.list_view_cart, name));
	}
}
