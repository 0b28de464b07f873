/*
 * Holds one product's fields, filled from a server JSONObject by the constructor or left empty by
 * the no-arg one; afterwards only stock, soldout, ratter, rating and fav can be changed.
 */
package com.zalnoto.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product row as the server sends it. Serializable so it travels in an Intent.
 */
public class ProductItem implements Serializable {
	private int id, mrp, spl, discount, stock, soldout;
	private String name, code, img_url, ratter;
	private float rating;
	/**
	 * Never read from the JSON, so it stays false until setFav.
	 */
	private boolean fav;

	public ProductItem() {
	}

	/**
	 * Missing keys give 0 or an empty string.
	 */
	public ProductItem(JSONObject obj) {
		// optInt converts what it finds: a number such as 499.9 is truncated to 499, and a numeric
		// string is parsed the same way.
		this.id = obj.optInt("Id");
		this.name = obj.optString("Name");
		this.code = obj.optString("Code");
		this.img_url = obj.optString("Image");
		this.mrp = obj.optInt("MRP");
		this.spl = obj.optInt("Sp");
		this.discount = obj.optInt("Discount");
		this.stock = obj.optInt("Stock");
		this.soldout = obj.optInt("Soldout");
		this.ratter = obj.optString("Ratter");
		// Read as a double, 0 when absent or not numeric, then narrowed to float.
		this.rating = (float) obj.optDouble("Ratting", 0);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getMrp() {
		return mrp;
	}

	public int getSpl() {
		return spl;
	}

	public int getDiscount() {
		return discount;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getSoldout() {
		return soldout;
	}

	public void setSoldout(int soldout) {
		this.soldout = soldout;
	}

	public String getRatter() {
		return ratter;
	}

	public void setRatter(String ratter) {
		this.ratter = ratter;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}
}
