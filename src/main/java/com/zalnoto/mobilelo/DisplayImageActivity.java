/*
 * Shows a product picture full screen inside a zoom view. The image path comes from the ITEM extra
 * and is appended to the img_pro_url base before the shared image loader fetches it.
 */
package com.zalnoto.mobilelo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.utils.MyImageListener;
import com.android.volley.toolbox.ImageLoader;

import pl.polidea.view.ZoomView;

public class DisplayImageActivity extends ParrentClassActivity {
	private Bitmap bmp;

	private ImageLoader imgloarder;
	private CustomImageVIew imgView;
	private MyImageListener imaglistner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View infl=inflater.inflate(R.layout.activity_display_image, null);
		String url=getIntent().getStringExtra(getString(R.string.ITEM));
		imgloarder = AppController.getInstance().getImageLoader();

        ZoomView myZoomView = new ZoomView(this);
        myZoomView.addView(infl);
		// Allows zooming up to nine times. Scrolling starts at the top-left and the scrollbars get
		// no size.
		myZoomView.setMaxZoom(9f);
		
		myZoomView.setScrollX(0);
		myZoomView.setScrollY(0);
		myZoomView.setScrollBarSize(0);
		// This local view, not the imgView field, is the one given to the image listener. The 0, 0
		// passed there means no placeholder or error image is set.
		ImageView imgView=(ImageView) infl.findViewById(R.id.imageView1);
		// The zoom view, not the inflated layout, becomes the content, so the layout is reached
		// only through it.
		setContentView(myZoomView);
		setBackbauttonEnabled(true);
		// The loader's own listener sets the picture on the view once it arrives.
		imgloarder.get(getString(R.string.img_pro_url)+url,ImageLoader.getImageListener(imgView, 0, 0));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_image, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
