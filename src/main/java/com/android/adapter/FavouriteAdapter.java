/*
 * Shows the customer's favourite products as rows with a network image, the name, the code in
 * parentheses and the special price. Tapping a row opens ProductDetailActivity with the
 * ProductItem as an extra. Tapping its remove button calls removeFromFavourite, which posts the
 * favourite's Id, the stored customer id and ProductId "0" to the favourite endpoint behind a
 * progress dialog. A successful reply drops the item from the shared list and redraws the rows,
 * while a failure closes the dialog and shows the error.
 */
package com.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.zalnoto.data.ProductItem;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.ProductDetailActivity;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so successful removals also shrink the caller's list.
	 */
	private ArrayList<ProductItem> favourites;
	private int res;
	private PrefrencesShared shared;
	private String TAG = "CartActivity";
	private ImageLoader imageloader;
	private String baseurl;
	private Fragment frag = null;
	private boolean bool = false;
	public FavouriteAdapter(Context context, ArrayList<ProductItem> favourites,int resource,PrefrencesShared shared) {
		this.context = context;
		this.favourites = favourites;
		res = resource;
		// This is the image path prefix; each row's URL is this prefix followed by the item's own
		// image path.
		this.baseurl = context.getString(R.string.img_pro_url);
		// The loader comes from AppController and is used for every row's image.
		this.imageloader = AppController.getInstance().getImageLoader();
		this.mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shared = shared;
	}
	public FavouriteAdapter(Context context, ArrayList<ProductItem> favourites,int resource,PrefrencesShared shared,Fragment frag) {
		this.context = context;
		this.favourites = favourites;
		this.frag = frag;
		this.baseurl = context.getString(R.string.img_pro_url);
		this.imageloader = AppController.getInstance().getImageLoader();
		res = resource;
		this.mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shared = shared;
	}
	@Override
	public int getCount() {
		return favourites.size();
	}
	
	@Override
	public Object getItem(int position) {
		return favourites.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The row's views are looked up once per inflated row and kept in a Holder on the view tag
		// for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.favourite_inflater, null);
			holder.iview = (NetworkImageView) convertView.findViewById(R.id.imageView1);
			holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
			holder.lblType = (TextView) convertView.findViewById(R.id.lbltype);
			holder.lblAmount = (TextView) convertView.findViewById(R.id.lblamt);
			holder.btnFavRemove = (Button) convertView.findViewById(R.id.btnRemove);
			holder.ratbar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ProductItem data = (ProductItem) getItem(position);
		// The two parts are joined with no separator, so the prefix or the item path must supply
		// any slash between them.
		String url = baseurl+data.getImg_url();
		// setImageUrl on a recycled NetworkImageView drops its earlier load, so a fast scroll does
		// not leave the previous product's image in place.
		holder.iview.setImageUrl(url, imageloader);
		holder.lblName.setText(data.getName());
		holder.lblType.setText("("+data.getCode()+")");
		holder.lblAmount.setText(""+data.getSpl());
		// The listener is rebound on each bind so the button acts on the position this row shows
		// now.
		holder.btnFavRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeFromFavourite(position);
			}
		});
		// The whole-row click passes the bound item itself; putExtra accepts it because
		// ProductItem is Serializable or Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inte = new Intent(context, ProductDetailActivity.class);
				inte.putExtra(context.getString(R.string.ITEM), data);
				context.startActivity(inte);
				
			}
		});
		return convertView;
		
	}
	private class Holder {
		NetworkImageView iview;
		TextView lblName;
		TextView lblType;
		TextView lblAmount;
		Button btnFavRemove;
		RatingBar ratbar;
	}
	
	public void removeFromFavourite(final int pos) {
		String tag_string_req = "string_req";
		String url = context.getString(R.string.url)+"frmfavoritePost.aspx";
		// The dialog is cancelable, but closing it does not stop the request, and both callbacks
		// dismiss it again.
		final ProgressDialog pDialog = ProgressDialog.show(context, "", context.getString(R.string.progress), true, true);
		// The object is taken by position now, and the success callback removes that object rather
		// than whatever later sits at pos.
		final ProductItem data = (ProductItem) getItem(pos);
		JSONObject json = new JSONObject();
		// A JSONException is only printed, and the request is still sent with the keys put before
		// it.
		try {
			json.put("Mod", "2");
			json.put("Id", data.getId());
			json.put("CustomerId", shared.getPrefrenceInt(context.getString(R.string.CSTID)));
			json.put("ProductId","0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest strReq = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						// remove(Object) deletes the first equal element, and the rows then
						// rebind; no count is stored and no listener is told, so only this list
						// and its rows change.
						favourites.remove(data);
						notifyDataSetChanged();
						pDialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// On failure the dialog is dismissed and the row stays in the list.
						pDialog.dismiss();
						Utils.showDialog(context, error.getMessage());
					}
				});
		// The request is queued on the app's shared Volley queue, which delivers both callbacks on
		// the main thread.
		AppController.getInstance().addToRequestQueue(strReq,
				tag_string_req);

	}

}
