/*
 * Volley image listener that keeps the bitmap from the latest onResponse so getImage can return it
 * later; errors are ignored.
 */
package com.android.utils;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class MyImageListener implements ImageLoader.ImageListener{
	Bitmap bitmap;
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley may first call this immediately with no bitmap, so getImage can return null until
		// the load finishes.
		bitmap=response.getBitmap();
		
	}
	
	public Bitmap getImage(){
		return bitmap;
	}

}
