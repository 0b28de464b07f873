/*
 * Shows contact details fetched from the server in four text fields. onCreateView inflates the
 * layout, caches the fields and the host activity as context, then calls loadContact. loadContact
 * queues a Volley POST and shows a progress dialog. The response or error callback dismisses the
 * dialog and then either fills the fields from the JSON reply or shows the error message.
 */
package com.zalnoto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zalnoto.mobilelo.AppController;
import com.zalnoto.mobilelo.R;

import org.json.JSONObject;

public class ContactFragment extends Fragment{
	private String TAG="HomeActivity";
	private Context dthis;
	private LayoutInflater inflater;
	private View rootview;
	private EditText txtName;
	private EditText txtEmail;
	private EditText txtMob;
	private EditText txtAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		dthis=getActivity();
		rootview=inflater.inflate(R.layout.fragment_contact, container,false);
		txtName=(EditText)rootview.findViewById(R.id.txtConName);
		txtEmail=(EditText)rootview.findViewById(R.id.txtConEmail);
		txtMob=(EditText)rootview.findViewById(R.id.txtConMob);
		txtAddress=(EditText)rootview.findViewById(R.id.txtConAdd);
		// loadContact must run after the fields are looked up, since its response callback writes
		// into them.
		loadContact();
		return rootview;
	}
	/**Loads the contact details from the server**/
	public void loadContact()
	{
		String tag_string_req = "string_req";		
		String url=getString(R.string.url)+"frmContact.aspx";
		// The two flags make the dialog indeterminate and cancelable, and cancelling it only hides
		// the dialog because nothing here cancels the queued request.
		final ProgressDialog pDialog = ProgressDialog.show(dthis,"", getString(R.string.progress), true,true);
		StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) 
			{
				pDialog.dismiss();
				try
				{
					JSONObject objJSON=new JSONObject(response);	
					// Fields are filled only when status is true. A missing key becomes an empty
					// string through optString, and a body that is not JSON is caught and leaves
					// the fields unchanged.
					if(objJSON.optBoolean("status"))
					{
						txtName.setText(objJSON.optString("Name"));
						txtEmail.setText(objJSON.optString("Email"));
						txtMob.setText(objJSON.optString("Mobile"));
						txtAddress.setText(objJSON.optString("Address"));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				VolleyLog.d(TAG, "Error: " +error.getMessage());
				pDialog.dismiss();
				// The dialog shows the Volley error message, which may be null.
				Utils.showDialog(dthis, error.getMessage());		
			}
		});
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}
}
