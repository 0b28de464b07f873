/*
 * Lets the user type a query and send it to the server. onCreateView wires the submit button to
 * onClick. onClick runs textValidation and calls feedback only when the field is not blank.
 * feedback posts the text as JSON through Volley and passes the reply to parsing. On success the
 * user sees a confirmation and HomeScreenActivity is started; otherwise the server's msg or the
 * exception text is shown in a dialog.
 */
package com.zalnoto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.HomeScreenActivity;
import com.zalnoto.mobilelo.R;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private Button        btnSubmit;
    private Context       dthis;
    private PrefrencesShared shared;
    private String        TAG = "FeedbackFragment";
    private EditText      txtQuery;
    private HashMap       params1;

    /**
     * Stores sectionNumber in the fragment's arguments bundle, so the value stays with the
     * fragment if the framework recreates it.
     */
    public static Fragment newInstance(int sectionNumber) {
        Fragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        dthis = getActivity();
        shared = new PrefrencesShared(dthis);
        btnSubmit = (Button) rootView.findViewById(R.id.btnFSSubmit);
        txtQuery = (EditText) rootView.findViewById(R.id.query);
        btnSubmit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFSSubmit:
                if (!textValidation()) {
                    feedback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the query is blank. Because the text is trimmed, a query of only spaces
     * such as "   " counts as empty and puts an error on the field. Since true means invalid,
     * onClick negates the result.
     */
    private Boolean textValidation() {
        Boolean isEmpty = false;

        if (txtQuery.getText().toString().trim().length() < 1) {
            isEmpty = true;
            txtQuery.setError("Please enter the Query");
        }
        return isEmpty;
    }


    /**Webservice of feedback    **/
    public void feedback(){
        String  tag_string_req = "string_req";
        String  url            = getString(R.string.url)+"frmFeedback.aspx";
        // The dialog is cancelable, so back hides the spinner. The request still completes and
        // parsing still runs.
        final ProgressDialog pDialog = ProgressDialog.show(dthis,"",getString(R.string.progress),true,true);
        JSONObject objJSON = new JSONObject();
        try {
            // The untrimmed text is sent, so spaces that validation ignored still reach the
            // server.
            objJSON.put("Queary",txtQuery.getText().toString());
        }catch(Exception e){
            e.printStackTrace();
        }
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,url,objJSON, new Response.Listener<JSONObject>() {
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
        AppController.getInstance().addToRequestQueue(strReq,tag_string_req);

    }
    private void parsing(JSONObject Response) {
        try{
            boolean status = Response.optBoolean("status");
            // optBoolean treats a missing or non-boolean status as false, which sends the reply to
            // the msg branch.
            if(status){
                Utils.showDialog(dthis, "Your query has been submitted successfully");
                // The home screen is started right after the confirmation dialog is requested,
                // without waiting for the user to close the dialog.
                startActivity(new Intent(dthis,HomeScreenActivity.class));
            }else{
                Utils.showDialog(dthis, Response.optString("msg"));
            }
        }catch(Exception e){
            Utils.showDialog(dthis, e.getMessage(), e.getMessage());
        }
    }
}
