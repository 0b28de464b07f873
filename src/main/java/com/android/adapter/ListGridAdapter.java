/*
 * Shows product items in a caller-chosen list or grid row layout and loads each image through the
 * shared Volley loader. With type 0 a row also gets a favourite toggle, a rating bar and a click
 * that opens ProductDetailActivity; other types show only the image, name and price. Toggling the
 * favourite calls addTofav, which posts to the favourite endpoint, and parsing turns the JSON
 * reply into a success or error dialog. Every constructor casts the context to Activity to use its
 * title as the log tag, so the context must be an Activity.
 */
package com.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListGridAdapter extends ArrayAdapter {

	private List list;
	private int res;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageloader;
	private String baseurl;
	private String TAG = "ProductListGrid";
	private PrefrencesShared shared;
	/**
	 * A value of 0 selects the full row with favourite, rating and detail click, and any other
	 * value gives the plain row; the constructors without typ keep 0.
	 */
	private int type = 0;
	/**
	 * This constructor opens its own PrefrencesShared on the context.
	 */
	public ListGridAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		list = objects;
		mContext = context;
		this.shared = new PrefrencesShared(context);
		this.res = resource;
		this.baseurl = mContext.getString(R.string.img_pro_url);
		this.inflater = LayoutInflater.from(context);
		imageloader = AppController.getInstance().getImageLoader();
		TAG = (String) ((Activity) mContext).getTitle();
	}
	public ListGridAdapter(Context context, int resource, List objects,int typ) {
		super(context, resource, resource, objects);
		list = objects;
		this.mContext = context;
		this.shared = new PrefrencesShared(context);
		this.res = resource;
		this.type = typ;
		baseurl = mContext.getString(R.string.img_pro_url);
		inflater = LayoutInflater.from(context);
		imageloader = AppController.getInstance().getImageLoader();
		TAG = (String) ((Activity) mContext).getTitle();
	}
	/**
	 * With type 0 the favourite toggle calls addTofav, which reads the customer id from shared; the
	 * constructors without shared open the app's preferences themselves.
	 */
	public ListGridAdapter(Context context, int resource, List objects,int typ, PrefrencesShared shared) {
		super(context, resource, resource, objects);
		list = objects;
		this.shared = shared;
		this.mContext = context;
		this.res = resource;
		this.type = typ;
		baseurl = mContext.getString(R.string.img_pro_url);
		inflater = LayoutInflater.from(context);
		imageloader = AppController.getInstance().getImageLoader();
		TAG = (String) ((Activity) mContext).getTitle();
	}
	/**
	 * Works like the first constructor but reuses the caller's preferences object.
	 */
	public ListGridAdapter(Context context, int resource, List objects,PrefrencesShared shared) {
		super(context, resource, objects);
		list = objects;
		this.mContext = context;
		this.shared = shared;
		this.res = resource;
		baseurl = mContext.getString(R.string.img_pro_url);
		inflater = LayoutInflater.from(context);
		imageloader = AppController.getInstance().getImageLoader();
		TAG = (String) ((Activity) mContext).getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(res, parent, false);
			holder = new Holder();
			holder.iview = (NetworkImageView) convertView
					.findViewById(R.id.imageView1);
			holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
			holder.lblAmount = (TextView) convertView.findViewById(R.id.lblamt);
			// Only type 0 rows look these views up; for other types they stay null and the code
			// below never touches them.
			if (type == 0) {
				holder.lblType = (TextView) convertView
						.findViewById(R.id.lbltype);
				holder.btnFavToggle = (ToggleButton) convertView
						.findViewById(R.id.btnlistFavToggle);
				holder.ratbar = (RatingBar) convertView
						.findViewById(R.id.ratingBar1);
			}
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// ArrayAdapter's getItem returns the element of the passed list, so that list must hold
		// ProductItem objects or this cast throws.
		final ProductItem item = (ProductItem) getItem(position);
		String url = baseurl + item.getImg_url();
		holder.iview.setImageUrl(url, imageloader);
		holder.lblName.setText(item.getName());
		// Both branches show the special price, and only type 0, which has lblType, blanks that
		// label.
		if (type == 0) {
			holder.lblAmount.setText("" + item.getSpl());
			holder.lblType.setText("");
		} else {
			holder.lblAmount.setText("" + item.getSpl());
		}
		if (type == 0) {
			// drop the recycled row's listeners so binding doesn't touch the previous item
			holder.btnFavToggle.setOnCheckedChangeListener(null);
			// The state is restored while no listener is attached, so binding a row never sends a
			// request.
			holder.btnFavToggle.setChecked(item.isFav());
			holder.btnFavToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The item's flag changes at once, before any reply, and stays so
							// whatever the reply; checked sends Id 0 and unchecked sends Id 2.
							item.setFav(isChecked);
							if (isChecked)
								addTofav(item, 0);
							else
								addTofav(item, 2);
						}
					});
			holder.ratbar.setOnRatingBarChangeListener(null);
			holder.ratbar.setRating(item.getRating());
			// A user's rating is kept only in the item's rating field, and no request is sent for
			// it.
			holder.ratbar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							item.setRating(rating);
						}
					});
			// Only type 0 rows get a click listener here, so rows of other types open nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent inte = new Intent(mContext,
							ProductDetailActivity.class);
					inte.putExtra(mContext.getString(R.string.ITEM), item);
					mContext.startActivity(inte);
				}
			});
		}
		return convertView;
	}

	private class Holder {
		NetworkImageView iview;
		TextView lblName;
		TextView lblType;
		TextView lblAmount;
		ToggleButton btnFavToggle;
		RatingBar ratbar;
	}

	/**
	 * Id is the operation code from the toggle, 0 to add and 2 to remove, and the body always
	 * carries mod "0" with the customer and product ids. No progress dialog is shown, and the
	 * reply goes to parsing with the same Id so its message matches the action.
	 */
	private void addTofav(final ProductItem item, final int Id) {
		String tag_string_req = "string_req";
		String url = mContext.getString(R.string.url) + "frmfavoritePost.aspx";
		JSONObject json = new JSONObject();
		try {
			json.put("mod", "0");
			// The customer id is read from preferences on each call rather than cached in the
			// adapter.
			int id = shared.getPrefrenceInt(mContext.getString(R.string.CSTID));
			json.put("CustomerId", id);
			json.put("ProductId", item.getId());
			json.put("Id", Id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest strReq = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parsing(response, Id);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// On failure only the error dialog shows; the toggle and the item keep the
						// state the user set.
						Utils.showDialog(mContext, error.getMessage());
					}
				});
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}

	private void parsing(JSONObject Response, int Id) {
		try {
			// optString gives an empty string when Status is missing, so such replies count as
			// failures. Example: {"Status":"True"} with Id 2 shows the removal message and with Id
			// 0 the added message, while {"Status":"False","msg":"x"} shows x under "Error in
			// Response".
			String status = Response.optString("Status");
			if (!status.equals("True"))
				Utils.showDialog(mContext, Response.optString("msg"), "Error in Response");
			else if (Id == 2)
				Utils.showDialog(mContext,
						"Your Product has been removed successfully from your favourite",
						"Your Product ");
			else
				Utils.showDialog(mContext,
						"Your Product has been added successfully in your favourite",
						"Your Product ");
		} catch (Exception e) {
			// Anything thrown above, such as from a null reply, ends in the same error dialog with
			// the exception's message.
			Utils.showDialog(mContext, e.getMessage(), "Error in Response");
		}
	}
}
