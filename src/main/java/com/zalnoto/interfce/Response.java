/*
 * Callbacks that CartActivity implements: AddQty takes an amount off the cart total, and
 * updateCart refreshes the cart.
 */
package com.zalnoto.interfce;

public interface Response {

	public void AddQty(int data);
	public void updateCart();
}
