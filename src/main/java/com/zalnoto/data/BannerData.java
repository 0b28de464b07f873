package com.zalnoto.data;

import org.json.JSONObject;

/**
 * A banner or gallery picture: its file name under the picture base URL and its position.
 */
public class BannerData {
	private String img_url;
	private int position;

	public BannerData() {
	}

	public BannerData(JSONObject obj) {
		this.position = obj.optInt("Id");
		this.img_url = obj.optString("Image");
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
