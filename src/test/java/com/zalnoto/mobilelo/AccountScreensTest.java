/*
 * Robolectric tests of the account screens, each started fresh through ShopTestCase helpers and
 * checked by field text, stored preferences and the next started activity. The drawer helper opens
 * Home and picks rows 5, 6 and 7 for the query, contact and address forms. Address values typed
 * there are read back from preferences and then from the separate address view and edit screens,
 * which show the same saved values.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** Query, contact us, addresses, account hub and order tracking. */
public class AccountScreensTest extends ShopTestCase {

	/** Opens Home and taps the drawer entry at position. */
	private static HomeScreenActivity drawer(int position) {
		HomeScreenActivity home = launch(HomeScreenActivity.class);
		ListView list = (ListView) home.findViewById(R.id.list_view_drawer);
		// getView with no recycled row builds a fresh row to stand in as the tapped view; position
		// is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Runs the main looper's queued work so the screen the click swaps in is in place before
		// the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void queryIsCheckedThenSubmittedAndHomeOpens() {
		HomeScreenActivity home = drawer(5);
		click(home.getWindow().getDecorView(), R.id.btnFSSubmit);
		assertEquals("Please enter the Query", String.valueOf(error(home, R.id.query)));
		type(home, R.id.query, "When will the new watches arrive?");
		click(home.getWindow().getDecorView(), R.id.btnFSSubmit);
		alertWith("Your query has been submitted successfully");
		// After the success alert the form leads back to Home as a new activity start.
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactShowsTheShopsDetails() {
		HomeScreenActivity home = drawer(6);
		// The contact details arrive after a request, so the test waits for the name before
		// reading all four fields.
		waitUntil(() -> text(home, R.id.txtConName).length() > 0);
		assertEquals("Customer Care", text(home, R.id.txtConName));
		assertEquals("care@shop.example", text(home, R.id.txtConEmail));
		assertEquals("1800123456", text(home, R.id.txtConMob));
		assertEquals("221 Market Street, Mumbai 400001", text(home, R.id.txtConAdd));
	}

	@Test
	public void addressFormIsCheckedSavedShownAndEdited() throws Exception {
		// Starts with no stored address, so the form opens empty and the failed submit below can
		// be shown to store nothing.
		prefs().clear();
		HomeScreenActivity home = drawer(7);
		// An empty submit must flag all nine fields at once, not only the first.
		click(home.getWindow().getDecorView(), R.id.submit);
		assertEquals("Please Enter Name", String.valueOf(error(home, R.id.your_name)));
		assertEquals("Please Enter 10 digit Mobile Number", String.valueOf(error(home, R.id.mobile)));
		assertEquals("Please Enter Email Address", String.valueOf(error(home, R.id.email)));
		assertEquals("Please Enter Address", String.valueOf(error(home, R.id.address)));
		assertEquals("Please Enter Address2", String.valueOf(error(home, R.id.address2)));
		assertEquals("Please Enter A City", String.valueOf(error(home, R.id.city)));
		assertEquals("Please Enter a State", String.valueOf(error(home, R.id.state)));
		assertEquals("Please Enter a Country", String.valueOf(error(home, R.id.country)));
		assertEquals("Please Enter a 6 Digit Pin No.", String.valueOf(error(home, R.id.pin)));
		assertTrue(prefs().getPrefrenceString(str(R.string.CST_NAME)).isEmpty());

		type(home, R.id.your_name, "Neha Joshi");
		type(home, R.id.mobile, "9000011111");
		type(home, R.id.email, "neha@example.com");
		type(home, R.id.address, "12 Lake Road");
		type(home, R.id.address2, "Near the park");
		type(home, R.id.city, "Pune");
		type(home, R.id.state, "Maharashtra");
		type(home, R.id.country, "India");
		type(home, R.id.pin, "411001");
		click(home.getWindow().getDecorView(), R.id.submit);
		alertWith("Your address Saved");
		assertEquals("Neha Joshi", prefs().getPrefrenceString(str(R.string.CST_NAME)));
		assertEquals("12 Lake Road", prefs().getPrefrenceString(str(R.string.CST_ADD)));
		assertEquals("411001", prefs().getPrefrenceString(str(R.string.CST_PIN)));
		assertTrue(prefs().getPrefrenceBoolean(str(R.string.CST_IS_ADDRESS)));
		// Opening the form again shows the saved values filled in.
		assertEquals("Near the park", text(drawer(7), R.id.address2));

		MyAddressActivity shown = launch(MyAddressActivity.class);
		assertEquals("Neha Joshi", text(shown, R.id.address_name));
		assertEquals("9000011111", text(shown, R.id.address_phone));
		assertEquals("12 Lake Road", text(shown, R.id.my_address1));

		// The edit screen opens prefilled from the saved address; save stores the change and
		// finishes, while cancel finishes without storing the typed pin.
		EditAddressActivity edit = launch(EditAddressActivity.class);
		assertEquals("neha@example.com", text(edit, R.id.email));
		assertEquals("Pune", text(edit, R.id.city));
		type(edit, R.id.address, "14 Lake Road");
		click(edit.getWindow().getDecorView(), R.id.save);
		assertTrue(edit.isFinishing());
		assertEquals("14 Lake Road", text(launch(MyAddressActivity.class), R.id.my_address1));
		EditAddressActivity cancel = launch(EditAddressActivity.class);
		assertEquals("14 Lake Road", text(cancel, R.id.address));
		type(cancel, R.id.pin, "000000");
		click(cancel.getWindow().getDecorView(), R.id.can);
		assertTrue(cancel.isFinishing());
		assertEquals("411001", prefs().getPrefrenceString(str(R.string.CST_PIN)));
	}

	@Test
	public void accountHubOpensOrdersAddressAndWalletAndTrackingOpens() throws Exception {
		MyAccountActivity hub = launch(MyAccountActivity.class);
		View root = hub.getWindow().getDecorView();
		click(root, R.id.all_order);
		assertEquals(MyOrderActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		click(root, R.id.all_wallet);
		assertEquals(MyWalletActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		click(root, R.id.all_address);
		// The address entry is checked by the activity actually followed, the other two only by
		// the intent started.
		assertEquals(MyAddressActivity.class, follow(hub).getClass());

		// Order tracking only has to open without finishing at once.
		assertFalse(launch(Order_Track.class).isFinishing());
	}
}
