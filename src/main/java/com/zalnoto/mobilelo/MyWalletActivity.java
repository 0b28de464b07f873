/*
 * Shows a customer's wallet balance and statement, and lets the customer view and share referral
 * codes. On creation the activity posts the stored customer id to a wallet endpoint through the
 * app's request queue, and the JSON reply fills the balance label and a list of Order rows.
 * Tapping the referral label posts the same id to a referral endpoint. The reply becomes three
 * Refral holders, shown in Referel_Dialog, whose share buttons send a text containing a code
 * through the system share chooser. Each Volley call shows a cancelable progress dialog, which is
 * dismissed on both success and error.
 */
package com.zalnoto.mobilelo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.webservice.Webservice;
import com.zalnoto.data.Order;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for its own referral label, logout button and
 * continue-shopping button, and dispatches on the view id in onClick.
 */
public class MyWalletActivity extends ParrentClassActivity implements View.OnClickListener {
/**
 * This is the activity itself, used as the Context for dialogs, requests and the adapter. It is
 * set in onCreate before any request starts.
 */
private Context dthis;
    private PrefrencesShared shared;
    private String TAG=MyWalletActivity.class.getSimpleName();
    /**
     * Statement rows built by parsing(). Rows are only appended here and never cleared.
     */
    private ArrayList<Order> arritem;
    private TextView walletStatement;
    private Button btnAddCard;
    /**
     * Raw balance string from the wallet reply. It is assigned before the status check, so a
     * failed reply also sets it, to "" if the key is missing.
     */
    private String Amount;
    private ListView order_list;
    private TextView lblAddNew;
    private TextView lblReferel;
    private Button btnLogout;
    private Button btnShoping;
    private TextView lblWalletAmt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        dthis=MyWalletActivity.this;
        setBackbauttonEnabled(true);
        shared=new PrefrencesShared(dthis);
        btnShoping=(Button)findViewById(R.id.btnConti_shoping);
        lblReferel=(TextView)findViewById(R.id.referel_codes);
        btnLogout=(Button)findViewById(R.id.btnLogout);
        lblWalletAmt=(TextView)findViewById(R.id.lblAmount);
        arritem=new ArrayList<>();
        order_list=(ListView)findViewById(R.id.list_wallet_order);
        Wallet();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        lblReferel.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnShoping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.referel_codes:
                referel();
                break;
            case R.id.btnLogout:
                shared.clear();
                break;
            case R.id.btnConti_shoping:
                // FLAG_ACTIVITY_CLEAR_TOP reuses a home screen already in the task and removes the
                // activities above it. finish() then drops this activity too.
                Intent inte = new Intent(dthis, HomeScreenActivity.class);
                inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inte);
                finish();
                break;
        }

    }
    /**
     * Posts {"CustomerId": id} as JSON to frmraval.aspx, reading the id from preferences under the
     * key in R.string.CSTID. A reply goes to parsing_referel, and a failure goes to a message
     * dialog. The progress dialog is cancelable (last argument true), so the user can hide it
     * while the request continues.
     */
    public void referel()
    {
        String tag_string_req = "string_req";
        String url = getString(R.string.url)+"frmraval.aspx";

        final ProgressDialog pDialog = ProgressDialog.show(dthis, "",
                getString(R.string.progress), true, true);
        JSONObject objJSON =new JSONObject();
        // If put fails, the request is still sent with an empty JSON object.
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
                // The dialog is dismissed before parsing so that any error or referral dialog opened
                // while parsing is not covered by it.
                pDialog.dismiss();
                parsing_referel(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                Utils.showDialog(dthis,error.getMessage());


            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * A reply whose "status" is missing or not true counts as a failure, and its "msg" is shown.
     * On success, three slots are read from the keys ReferCodeN, ReferCodeNuse and ReferCodeUserN
     * for N = 1 to 3. optString yields "" for a missing key, so every Refral field is non-null,
     * which the equals calls in Referel_Dialog depend on.
     */
    private void parsing_referel(JSONObject Response) {
        try
        {
            boolean status=Response.optBoolean("status");


            if(status)
            {
                // The array needs exactly three filled entries, because Referel_Dialog reads
                // indexes 0 to 2 without checks.
                Refral[] ref=new Refral[3];

                 ref[0]=new Refral();
                ref[0].setRefral_code(Response.optString("ReferCode1"));
                ref[0].setRefral_use(Response.optString("ReferCode1use"));
                ref[0].setRefral_user(Response.optString("ReferCodeUser1"));
                ref[1]=new Refral();
                ref[1].setRefral_code(Response.optString("ReferCode2"));
                ref[1].setRefral_use(Response.optString("ReferCode2use"));
                ref[1].setRefral_user(Response.optString("ReferCodeUser2"));
                ref[2]=new Refral();
                ref[2].setRefral_code(Response.optString("ReferCode3"));
                ref[2].setRefral_use(Response.optString("ReferCode3use"));
                ref[2].setRefral_user(Response.optString("ReferCodeUser3"));



                Referel_Dialog refer=new Referel_Dialog(MyWalletActivity.this,ref);
           refer.show();

            }

            else
            {
                Utils.showDialog(dthis, Response.optString("msg"));
            }
        }
        catch(Exception  e)
        {
            // A runtime failure while reading the reply or building the dialog is shown with a
            // fixed title instead of ending the activity.
            Utils.showDialog(dthis, e.getMessage(),"Error in Response");

        }
    }


    /**
     * Lists the three referral codes with their used state and user. A code's share control is
     * disabled once it is reported as used. The dialog handles its own clicks.
     */
    private class Referel_Dialog extends Dialog implements View.OnClickListener{
       private Button btnOk;
        private TextView lblrefercode1;
        private TextView lblrefercode2;
        private TextView lblrefercode3;
        private TextView lblrefercodeused1;
        private TextView lblrefercodeused2;
        private TextView lblrefercodeused3;
        private TextView lblrefercodeuser1;
        private TextView lblrefercodeuser2;
        private TextView lblrefercodeuser3;
        private TextView lblrefShare1;
        private TextView lblrefShare2;
        private TextView lblrefShare3;
        Context con;
        /**
         * ref must hold three non-null Refral objects. The window is set to full width after
         * setContentView, so the layout is not limited to the default dialog width.
         */
        public Referel_Dialog(Context context, Refral[] ref) {
            super(context);
            setContentView(R.layout.referel_diaolg);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            con=context;

            btnOk=(Button) findViewById(R.id.ok_referel);
            TextView lblWalletAmt=(TextView)findViewById(R.id.balanceAmt);
            lblrefercode1=(TextView)findViewById(R.id.refercode1);
             lblrefercode2=(TextView)findViewById(R.id.refercode2);
             lblrefercode3=(TextView)findViewById(R.id.refercode3);
             lblrefercodeused1=(TextView)findViewById(R.id.refercodeused1);
             lblrefercodeused2=(TextView)findViewById(R.id.refercodeused2);
             lblrefercodeused3=(TextView)findViewById(R.id.refercodeused3);
             lblrefercodeuser1=(TextView) findViewById(R.id.refercodeuser1);
             lblrefercodeuser2=(TextView)findViewById(R.id.refercodeuser2);
             lblrefercodeuser3=(TextView)findViewById(R.id.refercodeuser3);
            lblrefShare1=(TextView)findViewById(R.id.btnShareRefral1);
            lblrefShare2=(TextView)findViewById(R.id.btnShareRefral2);
            lblrefShare3=(TextView)findViewById(R.id.btnShareRefral3);
            // each share button carries its referral code as tag
            lblrefShare1.setTag(ref[0].getRefral_code());
            lblrefShare2.setTag(ref[1].getRefral_code());
            lblrefShare3.setTag(ref[2].getRefral_code());
            lblrefercode1.setText(ref[0].getRefral_code());
             lblrefercode2.setText(ref[1].getRefral_code());
             lblrefercode3.setText(ref[2].getRefral_code());
            // The comparison is exact and case-sensitive. Only "True" counts as used, so "true" or
            // "" shows Not Used and leaves sharing enabled. The same rule applies to slots 2 and
            // 3.
            if(!ref[0].getRefral_use().equals("True"))
            {
                lblrefercodeused1.setText("Not Used");

            }
            else

            {
                lblrefercodeused1.setText("Used");
                lblrefShare1.setEnabled(false);
            }
            if(!ref[1].getRefral_use().equals("True"))
            {
                lblrefercodeused2.setText("Not Used");

            }
            else

            {
                lblrefercodeused2.setText("Used");
                lblrefShare2.setEnabled(false);
            }
            if(!ref[2].getRefral_use().equals("True"))
            {
                lblrefercodeused3.setText("Not Used");

            }
            else

            {
                lblrefercodeused3.setText("Used");
                lblrefShare3.setEnabled(false);
            }


            lblrefercodeuser1.setText(ref[0].getRefral_user());
            lblrefercodeuser2.setText(ref[1].getRefral_user());
            lblrefercodeuser3.setText(ref[2].getRefral_user());
            btnOk.setOnClickListener(this);
            lblrefShare3.setOnClickListener(this);
            lblrefShare2.setOnClickListener(this);
            lblrefShare1.setOnClickListener(this);

        }

        @Override
        public void onClick(View arg) {
            switch (arg.getId())
            {
                case R.id.btnShareRefral1:
                    share(arg.getTag().toString());
                    break;
                case R.id.btnShareRefral2:
                    share(arg.getTag().toString());
                    break;
                case R.id.btnShareRefral3:
                    share(arg.getTag().toString());
                    break;
                case R.id.ok_referel:
                    dismiss();
                    break;
            }

        }

        /**
         * Inserts the code into a fixed promotional message and offers it through a chooser to any
         * app that accepts plain-text ACTION_SEND. Dialog has no startActivity, so this call
         * resolves to the enclosing activity.
         */
        private void share(String str) {
            String refr="Use Mobile Lo App for Online Mobile Purchase link : https://play.google.com/store/apps/details?id=com.zalnoto.mobilelo&hl=en please use Promotion code : "+str+" To Promote App ";
            Intent shar=new Intent(Intent.ACTION_SEND);
            shar.setType("text/plain");
            shar.putExtra(Intent.EXTRA_TEXT, refr);
            startActivity(Intent.createChooser(shar, "Share with"));
        }
    }

    /**
     * Holds one referral slot: the code, its used flag as the server's raw string, and the user
     * field.
     */
    private class Refral {
        private String refral_code;
        private String refral_use;
        private String refral_user;

        public String getRefral_code() {
            return refral_code;
        }

        public void setRefral_code(String refral_code) {
            this.refral_code = refral_code;
        }

        public String getRefral_user() {
            return refral_user;
        }

        public void setRefral_user(String refral_user) {
            this.refral_user = refral_user;
        }

        public String getRefral_use() {
            return refral_use;
        }

        public void setRefral_use(String refral_use) {
            this.refral_use = refral_use;
        }
    }

    /**
     * Same request shape as referel(), sent to frmWallet.aspx. Unlike referel(), the response is
     * parsed before the progress dialog is dismissed.
     */
    public void Wallet()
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
                Utils.showDialog(dthis,error.getMessage());


            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }
    /**
     * Each WalletDetail element becomes an Order with Cr, OrderId, Dr, description and Date, and
     * optInt gives 0 for a missing number. With Amount "250" the label reads "Rs. 250/-". If
     * status is true but WalletDetail is absent, order is null, and the exception from
     * order.length() ends in the catch dialog.
     */
    private void parsing(JSONObject Response) {
        try
        {
            boolean status=Response.optBoolean("status");
            Amount=Response.optString("Amount");
            JSONArray order= Response.optJSONArray("WalletDetail");

            if(status){
                for (int i = 0; i <order.length(); i++) {

                    JSONObject obj = order.optJSONObject(i);
                    Order item=new Order();
                    item.setCr(obj.optInt("Cr"));
                    item.setOrder_no(obj.optInt("OrderId"));
                    item.setDr(obj.optInt("Dr"));
                    item.setDescription(obj.optString("description"));
                    item.setDate(obj.optString("Date"));
                    arritem.add(item);
                }
               lblWalletAmt.setText("Rs. "+Amount+"/-");
                // The adapter is built over the whole of arritem, including any earlier rows.
                WalletAdapter adapter=new WalletAdapter(dthis,arritem,R.layout.wallet_statement_infl);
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
    /**
     * Fetches the balance another way: a form-encoded POST through Webservice on a background
     * thread, with Mod=7 and Id set to the customer id as a string.
     */
    private class WalletTask extends AsyncTask<Void,Void,String>{
        ProgressDialog prg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable (last argument false), unlike the Volley dialogs, so it stays up
            // until onPostExecute.
            prg=ProgressDialog.show(dthis,"",getString(R.string.progress),true,false);
        }
        @Override
        protected String doInBackground(Void... params) {
            String url = getString(R.string.url)+"frmRegistation.aspx";
            HashMap<String,String> params1=new HashMap<String, String>();
            params1.put("Mod","7");
            params1.put("Id",""+shared.getPrefrenceInt(getString(R.string.CSTID)));
            return Webservice.HttpPostResponse(url,params1);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            prg.dismiss();
            try {
                JSONObject objJSON = new JSONObject(result);
                if(objJSON.optBoolean("status"))
                {
                    lblWalletAmt.setText("Rs. "+objJSON.optInt("WalletAmount")+"/-");
                    shared.setPrefrenceString(getString(R.string.CST_WALLET_AMT),objJSON.optString("WalletAmount"));
                }
                else
                {
                    lblWalletAmt.setText("Rs. 0/-");
                }

            } catch (Exception e) {
                e.printStackTrace();
             showDialog(e.getMessage(),"Error");
            }



        }
    }

}
