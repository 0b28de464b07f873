/*
 * Feeds a ViewPager one NetworkImageView per banner, each filling the width and loading its image
 * from the banner URL prefix plus the banner's path. Each page view is both added to the pager and
 * returned as its key. That is why isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package com.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zalnoto.data.BannerData;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {
	
	private Context mcontext;
	private ArrayList<BannerData> list;
	private LayoutInflater inflater;
	private String baseurl = null;
	private ImageLoader imageLoader;
	public ImageAdapter(Context context, ArrayList<BannerData> list) {
		mcontext = context;
		this.list = list;
		baseurl = mcontext.getString(R.string.img_ban_url);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AppController.getInstance().getImageLoader();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved, so pages are rebuilt from list.
		return null;
	}
	private BannerData getItem(int position) {
		return list.get(position);
	}
	@Override
	public Object instantiateItem(View container, int position) {
		BannerData item = getItem(position);
		// The page is built in code with no layout; FIT_XY stretches the image to the view's
		// bounds without keeping its aspect ratio.
		NetworkImageView imageview = new NetworkImageView(mcontext);
		imageview.setLayoutParams(new ViewGroup.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT, 
		        ViewGroup.LayoutParams.WRAP_CONTENT));
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background drawable shows behind the image while it loads or if it never does.
		imageview.setBackgroundResource(R.drawable.na);
		String url = baseurl+item.getImg_url();
		imageview.setImageUrl(url, imageLoader);
		((ViewPager) container).addView(imageview, 0);
		return imageview;
	}
	
}
