/*
 * Builds the home screen from one server reply: a banner carousel and four product rows.
 * onCreateView finds the views, creates empty lists and a Handler, then calls getDataTask.
 * getDataTask fetches the home data as text through Volley. parsing fills the banner list, binds
 * it to the ViewPager and starts a Timer that advances the pager every five seconds. It then sorts
 * products into rows by their ViewonApp value and fills each row with views from that row's own
 * ProductItemAdapter. onDetach cancels the timer.
 */
package com.zalnoto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.adapter.ImageAdapter;
import com.android.adapter.ProductItemAdapter;
import com.android.utils.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.zalnoto.data.BannerData;
import com.zalnoto.data.NavigationData;
import com.zalnoto.data.ProductItem;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private String                      TAG = "HomeActivity";
    private ViewPager 					viewPager;
    private ImageAdapter 				adapter;
    private ArrayList<ProductItem>		arrHotDeal,arrPopulardeal,arrNewArrival,arrOthers;
    private ArrayList<NavigationData> 	arrCategory;
    private ArrayList<BannerData>		arrBanner;
    private LinearLayout 				layoutHotDeal,layoutNewArrival,layoutPopularDeal,layoutOthers;
    private Timer 						timer;
    private TimerTask 					timertask;
    private Handler 					handler;
    private View                        rootView;
    private LayoutInflater              inflater;
    private ProductItemAdapter 			proHotAdapter,proPopuAdapter,proNewArrivalAdapter,proOthersAdapter;
    private Context                     dthis;
    private ImageLoader                 imgloarder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater     = inflater;
        rootView          = inflater.inflate(R.layout.activity_home, container, false);
        dthis             = getActivity();
        viewPager         = (ViewPager) rootView.findViewById(R.id.view_pager);

        layoutHotDeal     = (LinearLayout) rootView.findViewById(R.id.layoutHotdeals);
        layoutPopularDeal = (LinearLayout) rootView.findViewById(R.id.layoutpopulardeals);
        layoutNewArrival  = (LinearLayout) rootView.findViewById(R.id.layoutnewarrivals);
        layoutOthers   	  = (LinearLayout) rootView.findViewById(R.id.layoutothers);

        arrCategory       = new ArrayList<>();
        arrBanner         = new ArrayList<>();
        arrHotDeal        = new ArrayList<>();
        arrPopulardeal    = new ArrayList<>();
        arrNewArrival     = new ArrayList<>();
        arrOthers         = new ArrayList<>();

        imgloarder        = AppController.getInstance().getImageLoader();
        // The Handler is created on the main thread, so it is bound to the main looper. The timer
        // task posts page changes through it because Timer runs its tasks on a background thread,
        // and views may only be changed on the main thread.
        handler           = new Handler();
        getDataTask();
        return rootView;
    }

    public void getDataTask(){
        String tag_string_req = "string_req";
        String url            = getString(R.string.url)+"frmHome.aspx";
        final ProgressDialog pDialog = new ProgressDialog(dthis);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // This constructor form sends a GET request. The body comes back as a plain string, and
        // parsing turns it into JSON.
        StringRequest strReq = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            Log.d(TAG, response.toString());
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

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void parsing(String Response) {
        try {
            JSONObject object = new JSONObject(Response);
            boolean status = object.optBoolean("status");
            // A false or missing status shows the server's msg. If status is true but DataBanner
            // or DataProduct is missing, the loop throws on the null array, and the exception text
            // is shown under the same title.
            if (status) {
                JSONArray arrJSONDataproduct = object.optJSONArray("DataProduct");
                JSONArray arrJSONBanner      = object.optJSONArray("DataBanner");
                for(int i=0;i<arrJSONBanner.length();i++){
                    JSONObject objJSON = arrJSONBanner.getJSONObject(i);
                    arrBanner.add(new BannerData(objJSON));
                }
                adapter= new ImageAdapter(dthis,arrBanner);
                viewPager.setAdapter(adapter);
                // The timer starts as soon as the banner adapter is set and before the product
                // rows are built, so paging still begins if a later product entry fails to parse.
                startTimer();
                adapter.notifyDataSetChanged();
                for(int i=0;i<arrJSONDataproduct.length();i++){
                    JSONObject objJSON = arrJSONDataproduct.getJSONObject(i);
                    // ViewonApp selects the row: 1 hot deals, 2 popular, 3 new arrivals, 4 others.
                    // Any other value, including 0 when the key is missing, drops the product. For
                    // example, entries with 1, 3, 3 and 7 give one hot deal and two new arrivals,
                    // and the entry with 7 is dropped.
                    switch(objJSON.optInt("ViewonApp")){
                        case 1:
                            arrHotDeal.add(new ProductItem(objJSON));
                            break;
                        case 2:
                            arrPopulardeal.add(new ProductItem(objJSON));
                            break;
                        case 3:
                            arrNewArrival.add(new ProductItem(objJSON));
                            break;
                        case 4:
                            arrOthers.add(new ProductItem(objJSON));
                            break;
                        default:
                            break;
                    }
                }
                proHotAdapter       = new ProductItemAdapter(dthis, arrHotDeal);
                proPopuAdapter      = new ProductItemAdapter(dthis, arrPopulardeal);
                proNewArrivalAdapter= new ProductItemAdapter(dthis, arrNewArrival);
                proOthersAdapter	=new ProductItemAdapter(dthis, arrOthers);

                addingProduct(layoutHotDeal, proHotAdapter, arrHotDeal);
                addingProduct(layoutPopularDeal, proPopuAdapter, arrPopulardeal);
                addingProduct(layoutNewArrival, proNewArrivalAdapter, arrNewArrival);
                addingProduct(layoutOthers, proOthersAdapter, arrOthers);
            } else {
                Utils.showDialog(dthis, object.optString("msg"), "Error in Response");
            }
        } catch (Exception e) {
            Utils.showDialog(dthis, e.getMessage(), "Error in Response");
        }
    }

    /**
     * Calls the adapter's getView once per item with no view to reuse and adds each result to the
     * LinearLayout. Every product gets its own view, and none are recycled. An empty list leaves
     * the layout unchanged.
     */
    private void addingProduct(LinearLayout layout, ProductItemAdapter adapter, ArrayList<ProductItem> list) {
        final int size = list.size();
        for(int i=0;i<size;i++) {
        layout.addView(adapter.getView(i, null, layout));
    }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here stops the task from posting page changes to a ViewPager whose fragment
        // has left its activity.
        stoptimertask(viewPager);
    }

    public void startTimer() {
        // a timer left by an earlier load stops, and none starts once the fragment has left
        stoptimertask(viewPager);
        if (!isAdded()) {
            return;
        }
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        timertask = new MyTimerTak();

        //schedule the timer, after the first 5000ms the TimerTask will run every 5000ms
        timer.schedule(timertask, 5000, 5000);



    }

    /**
     * Cancel discards every task on this timer. Clearing the field lets startTimer and onDetach
     * call this any number of times without error.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    private class MyTimerTak extends TimerTask{

        @Override
        public void run() {
            // The task body only posts to the handler, so each five-second tick makes one page
            // change on the main thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Wraps from the last banner to the first. With 3 banners the pages go 0, 1, 2
                    // and then back to 0, because 2 equals size minus 1.
                    int cur_it	= viewPager.getCurrentItem();
                    int size	= arrBanner.size();
                    if(cur_it== size-1){
                        viewPager.setCurrentItem(0);
                    }else{
                        viewPager.setCurrentItem(cur_it + 1);
                    }

                }//run
            });//post

        }

    }
}
