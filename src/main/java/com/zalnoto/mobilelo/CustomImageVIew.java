package com.zalnoto.mobilelo;

import android.content.Context;
import android.widget.ImageView;

/**
 * The picture view type of the full-screen picture screen.
 */
public class CustomImageVIew extends ImageView {

	public CustomImageVIew(Context context) {
		super(context);
	}
}
