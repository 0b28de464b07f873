/*
 * Shows the signed-in customer's favourite products in a list. onCreateView sets up the context,
 * preferences and list view, then calls loadFavourites. loadFavourites posts the stored customer
 * id as JSON through Volley. Its callback passes the reply to parsing, which turns each array
 * entry into a ProductItem and attaches a FavouriteAdapter to the list. Network and parsing errors
 * are shown in a dialog.
 */
package com.zalnoto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.adapter.FavouriteAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.data.ProductItem;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment {
    private String                  TAG = "HomeActivity";
    private FavouriteAdapter       favouriteAdapter;
    private View                    rootView;
    private LayoutInflater          inflater;
    private ArrayList<ProductItem>  productlist;
    private Context                 dthis;
    private PrefrencesShared		shared;
    private ListView                listview;
    private ImageLoader             imgloarder;
    private String                  search;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater    = inflater;
        rootView         = inflater.inflate(R.layout.fragment_favourite, container, false);

        // productlist, dthis and shared must be set before loadFavourites runs, because the
        // request callbacks and parsing read them.
        productlist      = new ArrayList<>();
        dthis            = getActivity();
        shared			 = new PrefrencesShared(dthis);
        listview         = (ListView) rootView.findViewById(R.id.list_view_favourite);
        imgloarder       = AppController.getInstance().getImageLoader();

        loadFavourites();
        return rootView;
    }

    public void loadFavourites() {
        String tag_string_req = "string_req";
        String url            = getString(R.string.url)+"frmfavoriteGet.aspx";
        // The last argument makes the dialog cancelable, so the user can dismiss the spinner with
        // back. Nothing here cancels the queued request, so parsing still runs when the reply
        // arrives.
        final ProgressDialog pDialog = ProgressDialog.show(dthis, "", getString(R.string.progress), true, true);
        JSONObject json       = new JSONObject();
        try {
            json.put("Mod", "0");
            // CustomerId is the int that LoginFragment saves under the CSTID key after a
            // successful login.
            json.put("CustomerId", shared.getPrefrenceInt(getString(R.string.CSTID)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing runs before the dialog is dismissed, so the spinner stays up until the
                // adapter is set.
                parsing(response);
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                Utils.showDialog(dthis, error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void parsing(JSONObject Response) {
        try{
            boolean status = Response.optBoolean("status");
            JSONArray DatafavoriteDetail = Response.optJSONArray("DatafavoriteDetail");
            // When status is false or missing, nothing is added and the list stays empty with no
            // message. When status is true but the array key is missing, the null array throws
            // inside the try, and its message goes to the error dialog.
            if(status){
                int length = DatafavoriteDetail.length();
                for(int i=0;i<length;i++){
                    JSONObject JSONObj = DatafavoriteDetail.getJSONObject(i);
                    productlist.add(new ProductItem(JSONObj));
                }
                // Items are appended to productlist, which is created only in onCreateView, so
                // each call to loadFavourites adds to whatever the list already holds.
                favouriteAdapter = new FavouriteAdapter(dthis, productlist, R.layout.favourite_inflater,shared);
                listview.setAdapter(favouriteAdapter);
            }
        }catch (Exception e){
            Utils.showDialog(dthis, e.getMessage(), "Error in Response");
        }
    }
}
