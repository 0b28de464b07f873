/*
 * Plain holder for a payment gateway type and an integer amount, with getters and setters.
 */
package com.zalnoto.data;

public class PaymentWay {
	int gatewaytype,amt;

	public int getAmt() {
		return amt;
	}

	public void setAmt(int amt) {
		this.amt = amt;
	}

	public int getGatewaytype() {
		return gatewaytype;
	}

	public void setGatewaytype(int gatewaytype) {
		this.gatewaytype = gatewaytype;
	}
}
