/*
 * Robolectric tests of the cart, order and wallet screens for customers signed in by id. Each
 * waits for the screen's server data, then drives row buttons and checks row text, stored
 * preferences and the next started activity.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The cart, My Orders, My Wallet and the statement screen. */
@Config(qualifiers = "h1200dp") // room for all three of Ravi's orders
public class CartOrdersWalletTest extends ShopTestCase {

	@Test
	public void cartListsRowsRemovesTwoAtOnceAndContinuesShopping() throws Exception {
		signIn(1, "Ravi Kumar");
		prefs().setPrefrenceInt(str(R.string.CART_COUNT), 2); // as the start fetched it
		CartActivity cart = launch(CartActivity.class);
		TextView total = (TextView) cart.findViewById(R.id.price_cart);
		// The cart total appears only once the cart fetch is handled, so waiting on it means the
		// rows are bound.
		waitUntil(() -> "12997".equals(total.getText().toString()));
		View row = row(cart, R.id.list_view_cart, "Volt Power Bank 10000");
		assertEquals("2", text(row, R.id.count_product));
		// total_price is the row's own amount for its count of 2, separate from the cart total.
		assertEquals("2998", text(row, R.id.total_price));
		// The second row's remove is tapped before the first row's answer is handled.
		click(row(cart, R.id.list_view_cart, "Vega V3"), R.id.btnRemove);
		// Real time passes so the first request is under way; the second tap then overlaps it, and
		// both rows must still disappear.
		Thread.sleep(1000);
		click(row, R.id.btnRemove);
		waitUntil(() -> "0".equals(total.getText().toString()));
		// After both removals the stored count is 0 and the cart badge is hidden rather than shown
		// as 0.
		assertEquals(0, prefs().getPrefrenceInt(str(R.string.CART_COUNT)));
		assertEquals(View.GONE, cart.findViewById(R.id.lblCartitem).getVisibility());
		assertNull(find(cart.findViewById(R.id.list_view_cart), "Volt Power Bank 10000"));
		assertNull(find(cart.findViewById(R.id.list_view_cart), "Vega V3"));
		click(cart.getWindow().getDecorView(), R.id.btnContinueshopping);
		// Continue shopping starts Home and finishes the cart, so back does not return to it.
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void emptyCartSaysSo() throws Exception {
		signIn(3, "Amit Verma");
		CartActivity cart = launch(CartActivity.class);
		// A customer with no cart rows sees the empty message inside the list.
		waitUntil(() -> find(cart.findViewById(R.id.list_view_cart), "No Item in Cart") != null);
	}

	@Test
	public void myOrdersListsCancelsAndOpensTheDetail() throws Exception {
		signIn(2, "Priya Sharma");
		MyOrderActivity orders = launch(MyOrderActivity.class);
		View row = row(orders, R.id.list_view_order, "B1004");
		assertEquals("Pending", text(row, R.id.order_status));
		// Cancelling a pending order updates the same row in place after the alert; relaunching
		// the list shows the change outlives the screen.
		click(row, R.id.cancel_orderbtn);
		alertWith("Product has been cancelled").dismiss();
		assertEquals("Cancelled", text(row, R.id.order_status));
		View again = row(launch(MyOrderActivity.class), R.id.list_view_order, "B1004");
		assertEquals("Cancelled", text(again, R.id.order_status));
		click(row, R.id.view_detail);
		Activity detail = follow(orders);
		View v = detail.getWindow().getDecorView();
		waitUntil(() -> text(v, R.id.order_detail_product).equals("Echo Wireless Earbuds"));
		// The detail splits the net amount by payment: all 2999 by cash and 0 by wallet for this
		// order.
		assertEquals("Total 1 Item", text(v, R.id.order_detail_item));
		assertEquals("Rs 2999/-", text(v, R.id.order_detail_netamt));
		assertEquals("Cancelled", text(v, R.id.order_detail_status));
		assertEquals("Rs 2999/-", text(v, R.id.order_paymentbycash));
		assertEquals("Rs 0/-", text(v, R.id.order_paymentbywallet));
	}

	@Test
	public void anApprovedOrderCannotBeCancelled() throws Exception {
		signIn(1, "Ravi Kumar");
		MyOrderActivity orders = launch(MyOrderActivity.class);
		View row = row(orders, R.id.list_view_order, "B1002");
		assertEquals("Approved", text(row, R.id.order_status));
		// The cancel button still responds on an approved order; the refusal comes as an alert and
		// the row keeps its status.
		click(row, R.id.cancel_orderbtn);
		alertWith("Product has been approved you can't cancel");
		assertEquals("Approved", text(row, R.id.order_status));
	}

	@Test
	public void myWalletShowsBalanceStatementReferralCodesAndLogsOut() throws Exception {
		signIn(1, "Ravi Kumar");
		MyWalletActivity wallet = launch(MyWalletActivity.class);
		// The balance loads after launch, so the test waits for it before looking up statement
		// rows.
		waitUntil(() -> text(wallet.getWindow().getDecorView(), R.id.lblAmount).equals("Rs. 5000/-"));
		View paid = row(wallet, R.id.list_wallet_order, "Paid for order B1003");
		assertEquals("Rs. 500/-", text(paid, R.id.wallet_debit));
		// Tapping a debit row opens that order's detail, where the wallet part of the payment
		// shows the same 500.
		click(paid, R.id.wallet_linear);
		Activity detail = follow(wallet);
		waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.order_paymentbywallet).equals("Rs 500/-"));
		click(wallet.getWindow().getDecorView(), R.id.referel_codes);
		// The referral dialog fills after its own fetch, so the wait is for its first code field,
		// not just any dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.refercode1) != null);
		View codes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("REF00011", text(codes, R.id.refercode1));
		assertEquals("Used", text(codes, R.id.refercodeused1));
		assertEquals("Amit Verma", text(codes, R.id.refercodeuser1));
		// A used code shows who used it and cannot be shared again; an unused one can.
		assertFalse(codes.findViewById(R.id.btnShareRefral1).isEnabled());
		assertEquals("Not Used", text(codes, R.id.refercodeused2));
		click(codes, R.id.btnShareRefral2);
		// Sharing goes through a chooser, so the plain-text share intent is the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(wallet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("REF00012"));
		click(codes, R.id.ok_referel);
		click(wallet.getWindow().getDecorView(), R.id.btnLogout);
		assertEquals(0, prefs().getPrefrenceInt(str(R.string.CSTID)));
		assertFalse(prefs().getPrefrenceBoolean(str(R.string.ISLOGIN)));
		click(wallet.getWindow().getDecorView(), R.id.btnConti_shoping);
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wallet.isFinishing());
	}

	@Test
	public void statementScreenListsTheEntries() throws Exception {
		signIn(2, "Priya Sharma");
		MyWalletStateActivity state = launch(MyWalletStateActivity.class);
		View row = row(state, R.id.list_wallet_order, "Wallet top-up");
		// The statement screen shows credits in wallet_cr in the same "Rs. n/-" form the wallet
		// uses for debits.
		assertEquals("Rs. 1500/-", text(row, R.id.wallet_cr));
	}
}
