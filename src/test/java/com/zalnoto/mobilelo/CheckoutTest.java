/*
 * Drives checkout end to end through the running app, matching each payment branch by the text of
 * the alert it raises. Each test stores a signed-in seed customer and reaches AccountLoginActivity
 * in one of three ways: from the cart, through Buy Now and its quantity dialog, or with an intent
 * built by hand. toPayment then fills the address tab, waits for the pager to move through the
 * delivery tab, and returns the payment tab. Confirming an order starts the order list, and the
 * tests check its row and detail. payTab, buyNow, wallet and deduct are built from that path, and
 * page finds a tab's view by index.
 */
package com.zalnoto.mobilelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoto.data.ProductItem;
import com.zalnoto.fragment.DeliverFragment;
import com.zalnoto.fragment.MyAddressFragment;
import com.zalnoto.fragment.PaymentFragment;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Checkout from the cart and by Buy Now, with its payment branches. */
public class CheckoutTest extends ShopTestCase {

	@Test
	public void checkoutFromTheCartByCashOnDelivery() throws Exception {
		signIn(1, "Ravi Kumar");
		CartActivity cart = launch(CartActivity.class);
		TextView total = (TextView) cart.findViewById(R.id.price_cart);
		// The cart total arrives in the background, so the order is placed only once it reads
		// 12997.
		waitUntil(() -> "12997".equals(total.getText().toString()));
		click(cart.getWindow().getDecorView(), R.id.place_order);
		AccountLoginActivity acc = (AccountLoginActivity) follow(cart);
		View pay = toPayment(acc, "12 MG Road");
		View deliver = page(acc, 1);
		// The delivery tab joins the fields typed in toPayment with line breaks, with city and
		// state on one line.
		assertEquals("12 MG Road\nFort\nMumbai,Maharashtra\nIndia,PIN : 400001", text(deliver, R.id.name));
		assertEquals("12997", text(deliver, R.id.total_price1));
		assertTrue(find(deliver, "Vega V3") != null);
		assertEquals(4, ((ListView) deliver.findViewById(R.id.list_view_cart)).getCount()); // header, 2 items, footer
		// The card branch only raises an alert, so cash on delivery afterwards still owes the
		// whole total.
		click(pay, R.id.btnCraditCard);
		alertWith("Not Working").dismiss();
		click(pay, R.id.btnCOD);
		// The positive button confirms the order, which raises the order number alert and starts
		// the order list.
		alertWith("Payment from Cod : 12997").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alertWith("Your Generated Order No is");
		Activity orders = follow(acc);
		assertEquals(MyOrderActivity.class, orders.getClass());
		waitUntil(() -> find(orders.findViewById(R.id.list_view_order), "12997 Rs.") != null);
	}

	@Test
	public void buyNowChecksTheQuantityThenPaysPartlyFromTheWalletAndRestByCashAfterACancel() throws Exception {
		signIn(3, "Amit Verma");
		ProductDetailActivity detail = buyNow("{Id:32,Name:'Echo Rugged Case',Sp:399,Stock:150}");
		Dialog qty = ShadowDialog.getLatestDialog();
		((TextView) qty.findViewById(R.id.editText1)).setText("two");
		click(qty.getWindow().getDecorView(), R.id.btnOk);
		alertWith(str(R.string.QTY_PRODUCT)).dismiss();
		assertTrue(qty.isShowing());
		((TextView) qty.findViewById(R.id.editText1)).setText("2");
		click(qty.getWindow().getDecorView(), R.id.btnOk);
		AccountLoginActivity acc = (AccountLoginActivity) follow(detail);
		View pay = toPayment(acc, "7 Connaught Place");
		Dialog wallet = wallet(pay);
		assertEquals("250.0", text(wallet.getWindow().getDecorView(), R.id.balanceAmt));
		// The product amount is 2 × 399 = 798, against this customer's 250.0 in the wallet.
		assertEquals("798", text(wallet.getWindow().getDecorView(), R.id.lblProductAmt));
		// 200 is within the balance of 250 and below 798, so it is taken and 598 remains for
		// another option.
		deduct(wallet, "200");
		alertWith("Please Select another Option for Rest of Payment").dismiss();
		click(pay, R.id.btnCOD);
		// Cancelling cash on delivery keeps the wallet's 200, so the next tap lists both parts:
		// 200 + 598 = 798.
		alertWith("Payment from Cod : 598").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(pay, R.id.btnCOD);
		alertWith("Payment From Wallet : 200\n Payment from Cod : 598").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alertWith("Your Generated Order No is");
		Activity orders = follow(acc);
		click(row(orders, R.id.list_view_order, "798 Rs."), R.id.view_detail);
		Activity order = follow(orders);
		// The order detail loads in the background, so the wallet part is waited for before the
		// other fields are read.
		waitUntil(() -> text(order.getWindow().getDecorView(), R.id.order_paymentbywallet).equals("Rs 200/-"));
		assertEquals("Rs 598/-", text(order.getWindow().getDecorView(), R.id.order_paymentbycash));
		assertEquals("Rs 798/-", text(order.getWindow().getDecorView(), R.id.order_detail_netamt));
		assertEquals("Echo Rugged Case", text(order.getWindow().getDecorView(), R.id.order_detail_product));
	}

	@Test
	public void walletRefusesMoreThanTheBalanceOrTheTotalAndABalanceEqualToTheTotalPaysIt() throws Exception {
		signIn(1, "Ravi Kumar"); // 5000 in the wallet; no other test here spends it
		String cover = "{Id:33,Name:'Volt Flip Cover',Sp:449,Stock:120}";
		View pay = payTab(cover);
		// 6000 exceeds the balance of 5000, and 500 exceeds the cover's 449. After each refusal,
		// cash on delivery still asks for 449, so nothing was deducted.
		for (String[] refused : new String[][] { { "6000", "more than wallet amount" }, { "500", "more then Product Amount" } }) {
			Dialog wallet = wallet(pay);
			deduct(wallet, refused[0]);
			alertWith(refused[1]).dismiss();
			click(wallet.getWindow().getDecorView(), R.id.btnCancel);
			click(pay, R.id.btnCOD);
			alertWith("Payment from Cod : 449").dismiss();
		}
		// 4551 of a 4999 order leaves 449 in the wallet, the cover's price.
		pay = payTab("{Id:6,Name:'Pulse P1 Lite',Sp:4999,Stock:50}");
		deduct(wallet(pay), "4551");
		alertWith("Please Select another Option for Rest of Payment").dismiss();
		click(pay, R.id.btnCOD);
		// Confirming completes the order with 4551 taken from the wallet.
		alertWith("Payment From Wallet : 4551").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alertWith("Your Generated Order No is").dismiss();
		// A third Buy Now of the cover opens the wallet with a balance equal to its price.
		Dialog wallet = wallet(payTab(cover));
		assertEquals("449.0", text(wallet.getWindow().getDecorView(), R.id.balanceAmt));
		deduct(wallet, "449");
		// A deduction equal to the whole total ends the order straight from the wallet dialog,
		// with no cash step.
		alertWith("Your Generated Order No is Wallet");
	}

	@Test
	public void theDetailOfATwoProductOrderShowsBothWithTheirSums() throws Exception {
		signIn(2, "Priya Sharma");
		// What the cart hands to the checkout for two products, one of each.
		ArrayList<Cart_product_data> items = new ArrayList<>();
		items.add(new Cart_product_data(25, "Chrono Fit Band", 1999, 1, 1999));
		items.add(new Cart_product_data(33, "Volt Flip Cover", 449, 1, 449));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class);
		i.putExtra(str(R.string.POS), 0);
		i.putExtra(str(R.string.ITEM), items);
		// The grand total is 1999 + 449 = 2448, and the quantity 2 counts both units.
		i.putExtra(str(R.string.GT), 2448);
		i.putExtra(str(R.string.QTY), 2);
		AccountLoginActivity acc = launch(AccountLoginActivity.class, i);
		click(toPayment(acc, "45 Brigade Road"), R.id.btnCOD);
		alertWith("Payment from Cod : 2448").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alertWith("Your Generated Order No is");
		Activity orders = follow(acc);
		click(row(orders, R.id.list_view_order, "2448 Rs."), R.id.view_detail);
		View v = follow(orders).getWindow().getDecorView();
		// The detail fills in the background, so the test waits for a non-empty product text
		// first.
		waitUntil(() -> text(v, R.id.order_detail_product).length() > 0);
		// The names of both products are joined with a line break in one field.
		assertEquals("Chrono Fit Band\nVolt Flip Cover", text(v, R.id.order_detail_product));
		assertEquals("Total 2 Item", text(v, R.id.order_detail_item));
		assertEquals("Rs 2448/-", text(v, R.id.order_detail_netamt));
	}

	/** Buys the product json now, one of it, and returns the payment tab. */
	private static View payTab(String json) throws Exception {
		ProductDetailActivity detail = buyNow(json);
		// OK is pressed without touching the quantity field, so the dialog's own default is used.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOk);
		return toPayment((AccountLoginActivity) follow(detail), "12 MG Road");
	}

	private static ProductDetailActivity buyNow(String json) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		// org.json accepts unquoted keys and single-quoted strings, which keeps the product
		// literals short.
		i.putExtra(str(R.string.ITEM), new ProductItem(new JSONObject(json)));
		ProductDetailActivity detail = launch(ProductDetailActivity.class, i);
		// Buy opens the quantity dialog; callers take it from ShadowDialog.getLatestDialog.
		click(detail.getWindow().getDecorView(), R.id.btnBuy);
		return detail;
	}

	/**
	 * Fills the address tab with street (the activity keeps it in a static, so one per test),
	 * moves on through the delivery tab and returns the payment tab.
	 */
	private static View toPayment(AccountLoginActivity acc, String street) {
		View address = page(acc, 0);
		type(acc, R.id.your_name, "Ravi Kumar");
		type(acc, R.id.mobile, "9876543210");
		type(acc, R.id.email, "ravi@example.com");
		type(acc, R.id.address, street);
		type(acc, R.id.address2, "Fort");
		type(acc, R.id.city, "Mumbai");
		type(acc, R.id.state, "Maharashtra");
		type(acc, R.id.country, "India");
		type(acc, R.id.pin, "400001");
		click(address, R.id.submit);
		// Submit moves the pager in the background, so pay is pressed only once the delivery tab
		// is current.
		waitUntil(() -> acc.mViewPager.getCurrentItem() == 1);
		click(page(acc, 1), R.id.pay);
		waitUntil(() -> acc.mViewPager.getCurrentItem() == 2);
		return page(acc, 2);
	}

	/** Taps My Wallet and returns the wallet dialog once the balance has come. */
	private static Dialog wallet(View pay) {
		click(pay, R.id.btnMyWallet);
		// The latest dialog can be null or an earlier one until the wallet dialog opens, so the
		// test waits for its deduct field.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.deductamt) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void deduct(Dialog wallet, String amount) {
		((TextView) wallet.findViewById(R.id.deductamt)).setText(amount);
		// The result of the deduction is left for the caller to check with alertWith.
		click(wallet.getWindow().getDecorView(), R.id.btnOk);
	}

	/** The view of the checkout tab at index i. */
	private static View page(AccountLoginActivity acc, int i) {
		Class<?>[] tabs = { MyAddressFragment.class, DeliverFragment.class, PaymentFragment.class };
		// Only a fragment of the wanted tab type whose view already exists is returned; if none
		// matches, an AssertionError is thrown.
		for (Fragment f : acc.getSupportFragmentManager().getFragments()) {
			if (tabs[i].isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + i);
	}
}
