/*
 * Plain holder for one similar product, filled through setters with no parsing of its own; fields
 * left unset stay null or 0.
 */
package com.zalnoto.data;

/**
 * A similar product shown under the product detail.
 */
public class SimilarData {
	private String image, code, name;
	private int id, MRP, discount, sp;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMRP(int MRP) {
		this.MRP = MRP;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getSp() {
		return sp;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}
}
