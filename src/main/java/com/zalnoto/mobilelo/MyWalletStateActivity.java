/*
 * Loads the customer's wallet statement into a list. onCreate posts the stored customer id as JSON
 * to the wallet endpoint through the app's request queue. parsing turns each WalletDetail entry
 * into an Order for a WalletAdapter and also writes that entry's credit, debit, description and
 * date to shared preferences. Every entry writes the same four keys, so after the loop those keys
 * hold the last entry's values.
 */
package com.zalnoto.mobilelo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.WalletAdapter;
import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.data.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletStateActivity extends ParrentClassActivity {
    private Context dthis;
    private TextView cancel;
    private PrefrencesShared shared;
    private String TAG=MyOrderActivity.class.getSimpleName();
    private ArrayList<Order> arritem;
    private Button cancel_order;
    private ListView order_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared=new PrefrencesShared(this);
        setContentView(R.layout.activity_my_walletstate);
        setBackbauttonEnabled(true);
        dthis=this;
        arritem=new ArrayList<>();
        order_list=(ListView)findViewById(R.id.list_wallet_order);
        // Runs after order_list is assigned, because the response callback sets the adapter on it.
        loadStatement();
    }

    /**
     * The request matches the wallet call in MyWalletActivity. parsing runs before the cancelable
     * progress dialog is dismissed, and a network error dismisses it and shows the error message.
     */
    public void loadStatement()
    {
        String tag_string_req = "string_req";
        String url = getString(R.string.url)+"frmWallet.aspx";

        final ProgressDialog pDialog = ProgressDialog.show(dthis, "",
                getString(R.string.progress), true, true);
        JSONObject objJSON =new JSONObject();
        try {
            objJSON.put("CustomerId", shared.getPrefrenceInt(getString(R.string.CSTID)));
        } catch (Exception e)
        {
e.printStackTrace();
        }
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                url, objJSON, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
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
    /**
     * A missing or false status shows "msg". Unlike the wallet screen, OrderId and Amount are not
     * read, and rows use the wallet_statement_inflator layout. A true status with no WalletDetail
     * array ends in the catch dialog.
     */
    private void parsing(JSONObject Response) {
        try
        {
            boolean status=Response.optBoolean("status");
            JSONArray order= Response.optJSONArray("WalletDetail");

            if(status){
                for (int i = 0; i <order.length(); i++) {

                    JSONObject obj = order.optJSONObject(i);
                    Order item=new Order();
                    item.setCr(obj.optInt("Cr"));
                    item.setDr(obj.optInt("Dr"));
                    item.setDescription(obj.optString("description"));
                    item.setDate(obj.optString("Date"));
                    arritem.add(item);
                    // These four keys are overwritten for each entry: with entries A then B,
                    // CREDIT ends as B's Cr. An empty WalletDetail leaves them unchanged.
                    shared.setPrefrenceInt("CREDIT", obj.optInt("Cr"));
                    shared.setPrefrenceInt("DEBIT", obj.optInt("Dr"));
                    shared.setPrefrenceString("DESCRIPTION", obj.optString("description"));
                    shared.setPrefrenceString("DATE", obj.optString("Date"));

                }
                WalletAdapter adapter=new WalletAdapter(dthis,arritem,R.layout.wallet_statement_inflator);
                order_list.setAdapter(adapter);

            }
            
            else
            {
                Utils.showDialog(dthis, Response.optString("msg"));
            }
        }
        catch(Exception  e)
        {
            Utils.showDialog(dthis, e.getMessage(),"Error in Response");

        }
    }

}
