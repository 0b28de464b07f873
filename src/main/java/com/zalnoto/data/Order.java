/*
 * Plain holder with no logic, set and read field by field; the order fields (order_no, netamt,
 * bill_order, order_status, order_date) and the statement fields (cr, dr, description, date) sit
 * on one type, and unset ones stay null or 0.
 */
package com.zalnoto.data;

/**
 * An order row of My Orders, or a statement row of the wallet.
 */
public class Order {
	/**
	 * cr and dr are ints, so statement amounts are whole numbers, while netamt keeps the exact
	 * text it was set with.
	 */
	private int order_no, qty, cr, dr;
	private String netamt, bill_order, order_status, order_date, description, date;

	public int getOrder_no() {
		return order_no;
	}

	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public String getNetamt() {
		return netamt;
	}

	public void setNetamt(String netamt) {
		this.netamt = netamt;
	}

	public String getBill_order() {
		return bill_order;
	}

	public void setBill_order(String bill_order) {
		this.bill_order = bill_order;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public int getCr() {
		return cr;
	}

	public void setCr(int cr) {
		this.cr = cr;
	}

	public int getDr() {
		return dr;
	}

	public void setDr(int dr) {
		this.dr = dr;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
