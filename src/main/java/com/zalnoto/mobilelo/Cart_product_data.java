/*
 * Holds one cart row, built either from plain values or from a server JSON object. It is
 * Serializable so CartActivity can pass a list of rows to checkout inside a Bundle.
 */
package com.zalnoto.mobilelo;

import java.io.Serializable;

import org.json.JSONObject;

public class Cart_product_data implements Serializable
{
	private String product_name;

	private int id;
	private int price;
	private int count_product;
	private int total_price;

	public Cart_product_data(int id, String product_name, int price,
			int count_product, int total_price) {
		super();
		this.id = id;
		this.product_name = product_name;
		this.price = price;
		this.count_product = count_product;
		this.total_price = total_price;
	}
	/**
	 * Missing keys give 0 for the numbers and an empty string for Name, because the opt getters do
	 * not throw. total_price is the server's net, not price times count: Price 50, Quantity 3 and
	 * net 140 keep 140.
	 */
	public Cart_product_data(JSONObject jsonObj) {
		this.id = jsonObj.optInt("Id");
		this.product_name = jsonObj.optString("Name");
		this.price = jsonObj.optInt("Price");
		this.count_product = jsonObj.optInt("Quantity");
		this.total_price = jsonObj.optInt("net");
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getCount_product() {
		return count_product;
	}
	public void setCount_product(int count_product) {
		this.count_product = count_product;
	}
	public int getTotal_price() {
		return total_price;
	}
	public void setTotal_price(int total_price) {
		this.total_price = total_price;
	}

}
