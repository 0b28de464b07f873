/*
 * Shows the detail screen for one product passed in the launching Intent and handles its cart,
 * buy, favourite and review actions. onCreate fills the name, code, prices, main image and spec
 * page from that item. When the window is attached, ItemDetailTask fetches the full detail, writes
 * stock and sold-out state back into item, and builds the thumbnail and similar-product rows. The
 * shared onClick then routes each tap: cart and buy read item's stock fields and send users who
 * are not logged in to AccountLoginActivity, whose result returns through onActivityResult.
 * Thumbnail taps set SEL_IMG_POS, which a later tap on the main image reads.
 */
package com.zalnoto.mobilelo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.utils.AddQtyDialog;
import com.android.utils.MyImageListener;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.webservice.Webservice;
import com.zalnoto.data.BannerData;
import com.zalnoto.data.ProductItem;
import com.zalnoto.data.SimilarData;
import com.zalnoto.interfce.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends ParrentClassActivity implements OnClickListener, Response {

	/**
	 * imgloder serves every image load in this class; both fields come from the same AppController
	 * call.
	 */
	private ImageLoader imgloder, imgloarder;
	private MyImageListener imaglistner;
	private Bitmap bmpPRoduct;
	/**
	 * One slot per entry of the detail response's DataImage array, filled only when that thumbnail
	 * is first tapped.
	 */
	private Bitmap bmpPRoductList[];

	private Button btnAddToCart, btnBuyNow;
	private ToggleButton btnFavriot;
	private NetworkImageView productimage;
	private NetworkImageView productimagelist[];
	private LinearLayout layoutscrollimg, layoutscrollimgSimilar;
	private TextView lblDiscount, lblTitle, lblRating, lblMrpprice,
			lblRatter, lblcode, lblcolor, lblSoldout, lblSpfCamera, lblSellingprice;
	private RatingBar ratingbar;
	private WebView web;
	private ImageView sold_img;
	/**
	 * Comes from the Intent in onCreate; ItemDetailTask overwrites its stock, sold-out and rater
	 * values with the server's.
	 */
	private ProductItem item;
	private Context dthis;
	private String TAG = "ProductDetailActivity";
	/**
	 * This field and the next three are filled by ItemDetailTask.onPostExecute from the response
	 * keys of matching names.
	 */
	private String brand, camera, code, msg, subSubCat, Size, Capacity, Color,
			Name, Category, SubCategory, sp, ratter;
	private double ratting;
	private int MRP, Discount, SubCategoryId, CategoryId, Id, subSubCategoryId,ViewonApp,Soldout,stock;
	private PrefrencesShared shared;
	private ArrayList<BannerData> arrproductImages;
	private ArrayList<BannerData> similarData;
	/**
	 * Index into arrproductImages of the last tapped thumbnail; it stays 0, the first image, until
	 * a thumbnail is tapped.
	 */
	private int 
	SEL_IMG_POS = 0;
	/**
	 * Set by Ratter.textvalidation from the rating text; it holds 1 to 5 only when validation
	 * passes.
	 */
	private int rat;			
	/**
	 * Builds the screen from the Intent's item alone; no network data is shown until
	 * ItemDetailTask finishes.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		setBackbauttonEnabled(true);
		imaglistner = new MyImageListener();
		shared = new PrefrencesShared(this);
		dthis = this;
		// item must be present in the Intent: every later step dereferences it.
		item = (ProductItem) getIntent().getSerializableExtra(
				getString(R.string.ITEM));
		imgloder = AppController.getInstance().getImageLoader();

		sold_img = (ImageView) findViewById(R.id.sold_out_img);
		sold_img.setVisibility(View.INVISIBLE);
		web = (WebView) findViewById(R.id.web_spec);
				
				// The spec page is the server's detail page, addressed by the product id from the
				// base url resource.
				web.loadUrl(getString(R.string.url)+ "frmDetail.aspx?Id="+item.getId());
		web.getSettings().setJavaScriptEnabled(true);
		ratingbar = (RatingBar) findViewById(R.id.ratingBar1);
		lblRatter = (TextView) findViewById(R.id.lblRatter);
		lblRatter.setOnClickListener(this);
		
		productimage = (NetworkImageView) findViewById(R.id.prod_img);
			btnAddToCart = (Button) findViewById(R.id.btnAddToCart);
		btnBuyNow = (Button) findViewById(R.id.btnBuy);		
		btnFavriot = (ToggleButton) findViewById(R.id.toggleButton1);
		layoutscrollimg = (LinearLayout) findViewById(R.id.layoutsmallImages);
		layoutscrollimgSimilar = (LinearLayout) findViewById(R.id.smilarscroll);
		lblTitle = (TextView) findViewById(R.id.lblName);
		lblTitle.setText((item.getName()));
		
		lblcode = (TextView) findViewById(R.id.lblSubName);
		lblcode.setText((item.getCode()));
		
		lblSellingprice = (TextView) findViewById(R.id.textView1);
		lblMrpprice = (TextView) findViewById(R.id.mrp);
		lblDiscount = (TextView) findViewById(R.id.discount);
		// Prices come from the Intent's item only; the detail task stores MRP and discount in
		// fields but does not rewrite these labels.
		lblSellingprice.setText("Rs. " + item.getSpl() + "/-");
		lblMrpprice.setText("MRP " + item.getMrp() + "Rs.");
		lblDiscount.setText("(Rs. " + item.getDiscount() + "/-) Discount");
		// OR keeps the existing paint flags and adds the strike-through to the MRP text.
		lblMrpprice.setPaintFlags(lblMrpprice.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);

		// A null or empty image name shows the R.drawable.na placeholder instead of a network
		// image.
		if (item.getImg_url() != null && !item.getImg_url().equals("")) {
			productimage.setImageUrl(getString(R.string.img_pro_url)
					+ item.getImg_url(), imgloder);
			// The same URL is also requested through imaglistner, and whatever image the listener
			// holds right after the call goes into bmpPRoduct.
			imgloder.get(getString(R.string.img_pro_url) + item.getImg_url(),
					imaglistner);
			bmpPRoduct = imaglistner.getImage();
		} else {
			Drawable draw = getResources().getDrawable(R.drawable.na, null);
			productimage.setImageDrawable(draw);

		}
		imgloarder = AppController.getInstance().getImageLoader();

	}

	/**
	 * Listeners are attached and the detail fetch started here, after the views exist. The task
	 * appends rows to both layouts without clearing them, so each run adds a fresh set.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		btnAddToCart.setOnClickListener(this);
		btnBuyNow.setOnClickListener(this);
		productimage.setOnClickListener(this);
		btnFavriot.setOnClickListener(this);
		
		new ItemDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		// Until the detail task ends, this check uses the Intent's stock values; it only ever
		// hides the sold-out image, never shows it.
		if (item.getStock()!=0 && item.getSoldout()!=1) {
			sold_img.setVisibility(View.INVISIBLE);
		}
		switch (v.getId()) {

		case R.id.toggleButton1:
			// A checked toggle sends Id 0 (add); an unchecked one sends Id 2, which the response
			// handler reports as a removal.
			if (btnFavriot.isChecked()) {
				addTofav(0);
			}else{
				addTofav(2);
			}
			
			break;
		// Opens the image last chosen by thumbnail, or the first one if none was tapped.
		case R.id.prod_img:
			// arrproductImages is assigned only when the detail task succeeds, so there is nothing
			// to show before, or for a product without pictures.
			if (arrproductImages == null || arrproductImages.isEmpty())
				break;
			Intent inte = new Intent(dthis,DisplayImageActivity.class);
			// SEL_IMG_POS starts at 0, the first image.
			inte.putExtra(getString(R.string.ITEM), arrproductImages.get(SEL_IMG_POS).getImg_url());
			
			startActivity(inte);
			
			break;
			case R.id.lblRatter:
				Ratter rate= new Ratter(this);
				rate.show();

			break;
		case R.id.btnAddToCart:
			// In stock means stock is not 0 and soldout is not 1, e.g. stock 4 with soldout 0
			// passes, stock 0 with soldout 0 does not.
			if (item.getStock()!=0 && item.getSoldout()!=1) {
					addtocart();
					// Disabled after the first tap so repeated taps do not post the same item
					// again. It is enabled again when the add is refused or fails, or the login is
					// cancelled.
					btnAddToCart.setEnabled(false);
			}else{
				Utils.showDialog(this,"No More Items");
			}
			
			break;
			
		case R.id.btnBuy:
			if (item.getStock()!=0 && item.getSoldout()!=1) {
				BuyNow();
				
			}else{
				Utils.showDialog(this,"No More Items");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A logged-in user posts at once; otherwise login starts with request_code and
	 * onActivityResult posts on RESULT_OK.
	 */
	public void addtocart() {

		if (shared.getPrefrenceBoolean(getString(R.string.ISLOGIN))) {
			postToCart();
		} else {
			Intent inte = new Intent(this, AccountLoginActivity.class);
			inte.putExtra(getString(R.string.ISBACK), true);
			inte.putExtra(getString(R.string.POS), 0);
			startActivityForResult(inte,
					getResources().getInteger(R.integer.request_code));
		}

	}

	/**
	 * Posts one unit of this product for the customer id stored in preferences; mod and Quantity
	 * go as strings, ProductId and CustomerId as ints.
	 */
	private void postToCart() {
		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmCartPost.aspx";

				JSONObject json = new JSONObject();
		try {

			json.put("mod", "0");
			json.put("CustomerId",
					shared.getPrefrenceInt(getString(R.string.CSTID)));
			json.put("ProductId", item.getId());
			json.put("Quantity", "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest strReq = new JsonObjectRequest(Method.POST, url,
				json, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parsing(response);

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						Utils.showDialog(dthis, error.getMessage());
						// Re-enabling lets the user retry after a network or server error.
						btnAddToCart.setEnabled(true);
					}
				});
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}

	/**
	 * Only the exact string "True" counts as success; a missing Status reads as "" and is treated
	 * as a refusal.
	 */
	private void parsing(JSONObject Response) {
		try {
			// A refused add shows the server's message and leaves the count as it was.
			String status = Response.optString("Status");
			if (!status.equals("True")) {
				Utils.showDialog(dthis, Response.optString("msg"), "Error in Response");
				btnAddToCart.setEnabled(true);
				return;
			}
			showDialog(
					"Your Product has been added successfully in your cart",
					"Your Product ");
			// Adds one to the stored cart count, e.g. 3 becomes 4, before setCartItem runs. The
			// button stays disabled after a success.
			shared.setPrefrenceInt(getString(R.string.CART_COUNT),
					shared.getPrefrenceInt(getString(R.string.CART_COUNT)) + 1);
			setCartItem();

		} catch (Exception e) {
			Utils.showDialog(dthis, e.getMessage(), "Error in Response");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cart login that succeeds posts the item; cancelling re-enables the cart button that
		// onClick disabled.
		if (requestCode == getResources().getInteger(R.integer.request_code)) {
			if (resultCode == RESULT_OK) {
				postToCart();
				// This runs as soon as the request is queued, before the count changes; parsing
				// calls it again after the increment.
				setCartItem();
			} else {
				btnAddToCart.setEnabled(true);
			}
		}else if (requestCode == 1002) {
			// 1002: login started from Buy Now
			if (resultCode == RESULT_OK) {
							// After a Buy Now login the quantity dialog opens, as it would for a
							// user already logged in.
							AddQtyDialog dialog = new AddQtyDialog(this) ;
							dialog.show();
			}
		}
	}
	/**
	 * Buy Now never touches the cart count; it asks for a quantity, and AddQty carries it forward.
	 */
	private void BuyNow(){
		
		if (shared.getPrefrenceBoolean(getString(R.string.ISLOGIN))) {
			AddQtyDialog dialog = new AddQtyDialog(this) ;
			dialog.show();
		} else {
			Intent inte = new Intent(this, AccountLoginActivity.class);
			inte.putExtra(getString(R.string.ISBACK), true);
			inte.putExtra(getString(R.string.POS), 0);
			startActivityForResult(inte,
					1002);
		}

	}

	/**
	 * The total is quantity times selling price, e.g. 3 × 250 = 750, sent as GT together with a
	 * one-entry product list and the quantity.
	 */
	@Override
	public void AddQty(int qty) {
		int totp =  qty * item.getSpl();
		Cart_product_data data= new Cart_product_data(item.getId(), item.getName(), item.getSpl(), qty, totp);
		ArrayList<Cart_product_data> cd = new ArrayList<Cart_product_data>();
		cd.add(data);
		Intent inte = new Intent(this, AccountLoginActivity.class);
		inte.putExtra(getString(R.string.POS), 0);
		Bundle b = new Bundle();
		b.putSerializable(getString(R.string.ITEM), cd);
		b.putInt(getString(R.string.GT), totp);
		b.putInt(getString(R.string.QTY), qty);
		inte.putExtras(b);
		startActivity(inte);		
	}

	@Override
	public void updateCart() {
		
		
	}
	/**
	 * The parameter Id (0 add, 2 remove) shadows the field Id and is what the request sends. The
	 * progress dialog is dismissed on both success and error.
	 */
	private void addTofav( final int Id) {
		String tag_string_req = "string_req";
		String url = getString(R.string.url) + "frmfavoritePost.aspx";
		final ProgressDialog pDialog = new ProgressDialog(dthis);
		pDialog.setMessage(getString(R.string.progress));
		pDialog.show();
		JSONObject json = new JSONObject();
		try {

			json.put("mod", "0");
			int id = shared
					.getPrefrenceInt(getString(R.string.CSTID));
			json.put("CustomerId", id);
			json.put("ProductId", item.getId());
			json.put("Id", Id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest strReq = new JsonObjectRequest(Method.POST, url,
				json, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String status = response.optString("Status");
							// A non-"True" status shows the server's msg; otherwise the message
							// depends on which Id was sent.
							if (!status.equals("True"))
								Utils.showDialog(dthis, response.optString("msg"), "Error in Response");
							else if (Id == 2)
								Utils.showDialog(
										dthis,
										"Your Product has been removed successfully from your favourite");
							else
								Utils.showDialog(
										dthis,
										"Your Product has been added successfully in your favourite");
						} catch (Exception e) {
							Utils.showDialog(dthis, e.getMessage(),
									"Error in Response");
						}
						pDialog.dismiss();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						pDialog.dismiss();
						Utils.showDialog(dthis, error.getMessage());

					}
				});
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}
	
	/**
	 * Shows a non-cancelable "Loading" dialog, posts the product id in the background, then parses
	 * and builds the views on the UI thread.
	 */
	private class ItemDetailTask extends AsyncTask<Void, Void, String> {

		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg = ProgressDialog.show(ProductDetailActivity.this, "",
					"Loading", false, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> data = new HashMap<String, String>();
			// The id is sent as a string form field.
			data.put("Id", ""+item.getId());
			
			return Webservice.HttpPostResponse(getString(R.string.url)
					+ "frmProductDetail.aspx", data);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes even when the parse fails.
			prg.dismiss();
			JSONObject objJSON;
			try {
				// A body that is not JSON, or a missing key read with a get method, throws, and
				// the catch shows the exception message instead.
				objJSON = new JSONObject(result);
				
				
				// This response uses a boolean "status", unlike the string "Status" of the POST
				// responses.
				boolean status = objJSON.getBoolean("status");
				if (status) {
					brand=objJSON.optString("Brand");
					camera=objJSON.optString("Camera");
					code=objJSON.optString("Code");
					msg=objJSON.optString("msg");
					subSubCat=objJSON.optString("SubSubCategory");
					Color=objJSON.optString("Color");
					Name=objJSON.optString("Name");
					Category=objJSON.optString("Category");
					SubCategory=objJSON.optString("SubCategory");
					MRP=objJSON.optInt("MRP");
					sp=objJSON.optString("Sp");
					Discount=objJSON.optInt("Discount");
					Capacity=objJSON.optString("Capacity");
					Size=objJSON.optString("Size");
					SubCategoryId=objJSON.optInt("SubCategoryId");
					CategoryId=objJSON.optInt("CategoryId");
					Id=objJSON.optInt("Id");
					// Stores the server's product id under the "ID" preference key.
					shared.setPrefrenceInt("ID", Id);
					subSubCategoryId=objJSON.optInt("SubSubCategoryId");
					ratter=objJSON.optString("Ratter");
					ratting=objJSON.optDouble("Ratting");
					ratingbar.setRating((float)ratting);
					ViewonApp=objJSON.optInt("ViewonApp");
					Soldout=objJSON.optInt("Soldout");
					stock=objJSON.optInt("Stock");
					// Written back into item so the click guards use the server's values from now
					// on.
					item.setSoldout(Soldout);
					item.setStock(stock);
					item.setRatter(ratter);
					lblRatter.setText(item.getRatter()+" Reviews");
					
					// Example: stock 0 or soldout 1 shows the sold-out image; stock 5 with soldout
					// 0 hides it.
					if (item.getStock()!=0 && item.getSoldout()!=1) {
						sold_img.setVisibility(View.INVISIBLE);
					}else{
						sold_img.setVisibility(View.VISIBLE);
					}

					// Both arrays are read before any row is built, so if either key is missing,
					// neither row list is added.
					JSONArray arrJSON = objJSON.getJSONArray("DataImage");
					JSONArray SimilarArrJson = objJSON.getJSONArray("SimilarProductModel");
					
					// The cache and image list are replaced together, so their indexes match the
					// thumbnail tags set below.
					bmpPRoductList = new Bitmap[arrJSON.length()];
					arrproductImages = new ArrayList<BannerData>();
					for (int i = 0; i < arrJSON.length(); i++) {
						JSONObject obj = arrJSON.getJSONObject(i);
						final BannerData data = new BannerData();
						data.setImg_url(obj.optString("Image"));
						data.setPosition(obj.optInt("Id"));
						arrproductImages.add(data);
						View v = getLayoutInflater().inflate(
								R.layout.data_images, null);
						NetworkImageView img = (NetworkImageView) v
								.findViewById(R.id.pro_sm_img1);
						// The tag carries the index, so the click handler can locate its slot in
						// bmpPRoductList and set SEL_IMG_POS.
						img.setTag(i);
						img.setImageUrl(getString(R.string.img_pro_url)
								+ data.getImg_url(), imgloder);
											img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The tap caches the bitmap for this slot once, records the
								// position for the main image click, and loads this URL into the
								// main image.
								final int ii = (Integer) v.getTag();
								// fetch and cache the full image on first selection
								if (bmpPRoductList[ii] == null) {
									imgloder.get(
											getString(R.string.img_pro_url)
													+ data.getImg_url(),
											imaglistner);
									bmpPRoductList[ii] = imaglistner.getImage();

								}
								SEL_IMG_POS = ii;
								productimage.setImageUrl(getString(R.string.img_pro_url)
										+ data.getImg_url(), imgloder);
							}
						});
						layoutscrollimg.addView(v);

					}
					// Each similar product gets a row with its image, name and selling price; the
					// rows have no click listener.
					for (int i = 0; i < SimilarArrJson.length(); i++) {
						JSONObject obj = SimilarArrJson.getJSONObject(i);
						final SimilarData data = new SimilarData();
						data.setImage(obj.optString("Image"));
						data.setCode(obj.optString("Code"));
						data.setName(obj.optString("Name"));
						data.setId(obj.optInt("Id"));
						data.setMRP(obj.optInt("MRP"));
						data.setDiscount(obj.optInt("Discount"));
						data.setSp(obj.optInt("Sp"));					
						
						View v = getLayoutInflater().inflate(
								R.layout.similar_item, null);
						NetworkImageView img = (NetworkImageView) v
								.findViewById(R.id.prod_img);
						TextView lblname= (TextView) v.findViewById(R.id.prod_name);
						TextView lblamt= (TextView) v.findViewById(R.id.prod_amt);
						
						img.setImageUrl(getString(R.string.img_pro_url)
								+ data.getImage(), imgloder);
						lblname.setText(data.getName());
						lblamt.setText(""+data.getSp());
						
						layoutscrollimgSimilar.addView(v);
					}
					
				} else {
					// A false status shows the server's msg.
					showDialog(objJSON.getString("msg"), "Parsing Error");
				}

			} catch (Exception e) {
				e.printStackTrace();
				showDialog(e.getMessage(), "Error");
			}

		}

	}
	/**
	 * Dialog for rating and reviewing the product: OK sends the review only after validation
	 * passes, while Cancel just dismisses.
	 */
	private class Ratter extends Dialog implements OnClickListener {
		Button btnOk, btnCancel;
		EditText rate,title,review;
		@SuppressWarnings("deprecation")
		public Ratter(Context context) {
			super(context);
			setContentView(R.layout.rating);
			setTitle("Rating & Review");
			rate = (EditText) findViewById(R.id.prod_rate);
			title = (EditText) findViewById(R.id.prod_title);
			review = (EditText) findViewById(R.id.prod_review);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnOk = (Button) findViewById(R.id.btnOk);
			
			btnCancel.setOnClickListener(this);
			btnOk.setOnClickListener(this);
		}
		/**
		 * Sends the customer name from preferences, the product id, and the title, review and
		 * rating texts.
		 */
		private void rating() {
			String tag_string_req = "string_req";
			String url = getString(R.string.url) + "frmRateReview.aspx";
			final ProgressDialog pDialog = new ProgressDialog(dthis);
			pDialog.setMessage(getString(R.string.progress));
			pDialog.show();
			JSONObject json = new JSONObject();
			try {
				json.put("Name", shared.getPrefrenceString(getString(R.string.CST_NAME)));
				json.put("ProductId", item.getId());
				json.put("Title", title.getText().toString());
				json.put("Review", review.getText().toString());
				json.put("Rating", rate.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest strReq = new JsonObjectRequest(Method.POST, url,
					json, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String status = response.optString("Status");
								if (!status.equals("True"))
									Utils.showDialog(dthis, response.optString("msg"), "Error in Response");
								else
									Utils.showDialog(
											dthis,
											"Your Review has been submitted successfully");
							} catch (Exception e) {
								Utils.showDialog(dthis, e.getMessage(),
										"Error in Response");
							}
							pDialog.dismiss();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: " + error.getMessage());
							pDialog.dismiss();
							Utils.showDialog(dthis, error.getMessage());

						}
					});
			AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

		}
		/**
		 * Returns true when any field is invalid. All three checks run, so every bad field shows
		 * its error at once.
		 */
		private Boolean textvalidation() {
			 Boolean isEmpty = false;
			try {
				// Rejects text that is not an integer, and values outside 1 to 5. The parsed value
				// goes into rat, but the request sends the raw text.
				rat = Integer.parseInt(rate.getText().toString());
				// Example: "7" and "0" fail the 1 to 5 range; "abc" throws NumberFormatException
				// and gets the same error.
				if(rat>=6 || rat<1){
					isEmpty = true;
					rate.setError("Please give Rate in out of 5");
				}
			} catch (NumberFormatException e) {
				isEmpty = true;
				rate.setError("Please give Rate in out of 5");
			}
			if(title.getText().toString().trim().length()<1){
				isEmpty = true;
				title.setError("Please enter Title");
			}
			
			if(review.getText().toString().trim().length()<1){
				isEmpty = true;
				review.setError("Please give your Review");
	        }
	       
			return isEmpty;
		}
		@Override
		public void onClick(View arg) {
			switch (arg.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnOk:
				// An invalid form keeps the dialog open with its errors; a valid one is posted and
				// then dismissed.
				if (!textvalidation()) {
					rating();
					dismiss();
					
				}
				break;

			default:
				break;
			}

		}
	}
	
}
