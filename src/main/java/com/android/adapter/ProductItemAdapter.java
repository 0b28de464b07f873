/*
 * Shows ProductItem objects as tiles with a network-loaded image, a shortened name, a special
 * price and a struck-through market price. Tapping a tile opens ProductDetailActivity with the
 * whole item as an extra. Images come through the app-wide Volley ImageLoader. Each image URL is a
 * base URL, read from resources once in the constructor, followed by the item's image path.
 * getView inflates a fresh view on every call and does not reuse convertView.
 */
package com.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zalnoto.data.ProductItem;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.ProductDetailActivity;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

public class ProductItemAdapter extends BaseAdapter {
	private ArrayList<ProductItem> list;
	private Context mcontext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader ;
	private String baseurl = null;

	public ProductItemAdapter(Context context, ArrayList<ProductItem> list) {
		this.mcontext = context;
		this.list = list;
		baseurl = mcontext.getString(R.string.img_pro_url);
		imageLoader = AppController.getInstance().getImageLoader();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing the parent with false applies the parent's layout params without attaching the
		// view, since the list attaches what getView returns.
		View view = inflater.inflate(R.layout.product_item, parent, false);

		final ProductItem item = getItem(position);
		NetworkImageView imageview = (NetworkImageView) view
				.findViewById(R.id.imgproduct);

		TextView lblName = (TextView) view.findViewById(R.id.lblName);
		TextView lblSP = (TextView) view.findViewById(R.id.lbloffPrice);
		TextView lblMRP = (TextView) view.findViewById(R.id.lblMarketPrice);

		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// The drawable stays as the background, so it shows until the network image is set, or for
		// good if no image arrives.
		imageview.setBackgroundResource(R.drawable.na);
		String url =baseurl + item.getImg_url();
		imageview.setImageUrl(url, imageLoader);
		// Names longer than 20 characters are cut to their first 18 plus "..": a 25-character name
		// shows as 20 characters. A name of exactly 20 stays whole.
		lblName.setText((item.getName().length() > 20) ? item.getName()
				.substring(0, 18) + ".." : item.getName());
		lblSP.setText("" + item.getSpl());
		lblMRP.setText("" + item.getMrp());
		// OR-ing adds strike-through while keeping any paint flags already set.
		lblMRP.setPaintFlags(lblMRP.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(mcontext, ProductDetailActivity.class);
				// putExtra accepts the item only because ProductItem is Serializable or
				// Parcelable.
				inte.putExtra(mcontext.getString(R.string.ITEM), item);
				mcontext.startActivity(inte);
			}
		});
		return view;
	}
}
