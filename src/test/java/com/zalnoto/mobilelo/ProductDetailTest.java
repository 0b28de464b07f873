package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pl.polidea.view.ZoomView;

/** Jobs 12-16: product detail, add to cart, favourites, rate & review, full-screen picture. */
public class ProductDetailTest extends ShopTestCase {

	@Test
	public void detailShowsTheProduct() throws Exception {
		Activity d = open(R.id.layoutHotdeals, 0);
		assertEquals("Orion X5", text(d, R.id.lblName));
		assertEquals("MOB-001", text(d, R.id.lblSubName));
		assertEquals("Rs. 12999/-", text(d, R.id.textView1));
		assertEquals("MRP 15999Rs.", text(d, R.id.mrp));
		assertEquals("(Rs. 3000/-) Discount", text(d, R.id.discount));
		waitUntil(() -> text(d, R.id.lblRatter).equals("3 Reviews"));
		assertEquals(4.3f, ((RatingBar) d.findViewById(R.id.ratingBar1)).getRating(), 0.5f);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.sold_out_img).getVisibility());
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.layoutsmallImages)).getChildCount());
		ViewGroup similar = (ViewGroup) d.findViewById(R.id.smilarscroll);
		assertTrue(similar.getChildCount() > 0);
		assertEquals(str(R.string.url) + "frmDetail.aspx?Id=1",
				shadowOf((WebView) d.findViewById(R.id.web_spec)).getLastLoadedUrl());
	}

	@Test
	public void chosenPictureOpensFullScreenAndZooms() throws Exception {
		Activity d = open(R.id.layoutHotdeals, 0);
		final ViewGroup gallery = (ViewGroup) d.findViewById(R.id.layoutsmallImages);
		waitUntil(() -> gallery.getChildCount() == 3);
		ImageView main = (ImageView) d.findViewById(R.id.prod_img);
		gallery.getChildAt(1).findViewById(R.id.pro_sm_img1).performClick();
		waitUntil(() -> ((BitmapDrawable) main.getDrawable()).getBitmap() != null);
		waitUntil(() -> AppController.getInstance().getImageLoader().isCached(str(R.string.img_pro_url) + "mob1_back.png", 0, 0));
		click(d.getWindow().getDecorView(), R.id.prod_img);
		Activity full = follow(d);
		assertEquals("mob1_back.png", full.getIntent().getStringExtra(str(R.string.ITEM)));
		ImageView picture = (ImageView) full.findViewById(R.id.imageView1);
		assertNotNull(picture.getDrawable());
		ZoomView zoom = (ZoomView) picture.getParent();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 50, 50, 0));
			zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		assertEquals(2f, picture.getScaleX(), 0.01f);
	}

	@Test
	public void pictureTappedBeforeItArrivesShowsWhenItDoes() throws Exception {
		Activity d = open(R.id.layoutHotdeals, 0);
		final ViewGroup gallery = (ViewGroup) d.findViewById(R.id.layoutsmallImages);
		waitUntil(() -> gallery.getChildCount() == 3);
		gallery.getChildAt(2).findViewById(R.id.pro_sm_img1).performClick();
		click(d.getWindow().getDecorView(), R.id.prod_img);
		ImageView picture = (ImageView) follow(d).findViewById(R.id.imageView1);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
	}

	@Test
	public void addToCartCountsUp() throws Exception {
		signIn(2, "Priya Sharma");
		prefs().setPrefrenceInt(str(R.string.CART_COUNT), 0);
		Activity d = open(R.id.layoutHotdeals, 2);
		assertEquals("Kestrel K2", text(d, R.id.lblName));
		click(d.getWindow().getDecorView(), R.id.btnAddToCart);
		alertWith("added successfully in your cart");
		assertEquals(1, prefs().getPrefrenceInt(str(R.string.CART_COUNT)));
		assertEquals("1", text(d, R.id.lblCartitem));
		assertEquals("{\"Count\":1}", post("frmCartGet.aspx", "{\"Mod\":1,\"CustomerId\":2}"));
	}

	@Test
	public void aUserNotSignedInLogsInFirstThenTheProductGoesToTheCart() throws Exception {
		prefs().clear();
		Activity d = open(R.id.layoutHotdeals, 1);
		click(d.getWindow().getDecorView(), R.id.btnAddToCart);
		Activity login = follow(d);
		assertEquals(AccountLoginActivity.class, login.getClass());
		type(login, R.id.email, "amit@example.com");
		type(login, R.id.password, "amit123");
		click(login.getWindow().getDecorView(), R.id.btnsubmit);
		waitUntil(() -> login.isFinishing());
		shadowOf(d).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		alertWith("added successfully in your cart");
		assertEquals("{\"Count\":1}", post("frmCartGet.aspx", "{\"Mod\":1,\"CustomerId\":3}"));
	}

	@Test
	public void soldOutOrOutOfStockIsRefused() throws Exception {
		signIn(1, "Ravi Kumar");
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
		assertEquals("{\"Count\":2}", post("frmCartGet.aspx", "{\"Mod\":1,\"CustomerId\":1}"));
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
		rate.setText("6");
		click(r.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("Please give Rate in out of 5", rate.getError().toString());
		assertEquals("Please enter Title", title.getError().toString());
		assertEquals("Please give your Review", review.getError().toString());
		assertTrue(r.isShowing());
		rate.setText("five");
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
		assertEquals(View.VISIBLE, field.getVisibility());
		field.setText("vega v3");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		click(rows(home, R.id.listView1, 1).getChildAt(0), R.id.btnlistFavToggle);
		alertWith("added successfully in your favourite").dismiss();
		String favs = post("frmfavoriteGet.aspx", "{\"CustomerId\":3}");
		assertTrue(favs.contains("Tundra T10") && favs.contains("Vega V3"));

		ListView drawer = (ListView) home.findViewById(R.id.list_view_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
		ListView list = rows(home, R.id.list_view_favourite, 2);
		assertEquals("Tundra T10", ((TextView) list.getChildAt(0).findViewById(R.id.lblName)).getText().toString());
		click(list.getChildAt(0), R.id.btnRemove);
		waitUntil(() -> list.getChildCount() == 1);
		assertTrue(!post("frmfavoriteGet.aspx", "{\"CustomerId\":3}").contains("Tundra T10"));
		list.getChildAt(0).performClick();
		Activity v = follow(home);
		assertEquals("Vega V3", text(v, R.id.lblName));
		click(v.getWindow().getDecorView(), R.id.toggleButton1);
		alertWith("favourite").dismiss();
		assertTrue(post("frmfavoriteGet.aspx", "{\"CustomerId\":3}").contains("Vega V3"));
		click(v.getWindow().getDecorView(), R.id.toggleButton1);
		waitUntil(() -> !post("frmfavoriteGet.aspx", "{\"CustomerId\":3}").contains("Vega V3"));
	}

	/** Opens home and taps the product at index of the section layout id; returns its detail screen. */
	private static Activity open(int section, int index) throws Exception {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		final ViewGroup row = (ViewGroup) home.findViewById(section);
		waitUntil(() -> row.getChildCount() > index);
		row.getChildAt(index).performClick();
		return follow(home);
	}

	/** The list id of a, once it shows n rows. */
	private static ListView rows(Activity a, int id, int n) {
		waitUntil(() -> a.findViewById(id) != null && ((ViewGroup) a.findViewById(id)).getChildCount() == n);
		return (ListView) a.findViewById(id);
	}

	/** Posts a JSON body to a page of the shop stand-in and returns its answer. */
	private static String post(String page, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(str(R.string.url) + page).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream os = c.getOutputStream()) {
				os.write(json.getBytes("UTF-8"));
			}
			try (InputStream is = c.getInputStream()) {
				return new String(is.readAllBytes(), "UTF-8");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
