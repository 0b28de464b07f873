/*
 * Signs the customer in with email and password. onClick validates both fields and, if they pass,
 * runs the Login AsyncTask. Login checks connectivity, posts the credentials through Webservice on
 * a background thread, and returns the raw reply or the marker "NI". onPostExecute sends that to a
 * no-internet dialog or to parsing. On success, parsing saves the customer's id and profile in
 * PrefrencesShared and, when asked to, returns the id to the calling activity.
 */
package com.zalnoto.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.utils.PrefrencesShared;
import com.android.utils.Utils;
import com.android.webservice.CheckInternetConection;
import com.android.webservice.Webservice;
import com.zalnoto.mobilelo.R;
import com.zalnoto.mobilelo.RegistrationActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
    private Button        btnRegister;
    private Button        btnLogin;
    private Context       dthis;
    private PrefrencesShared shared;
    private String        TAG = "LoginFragment";
    private EditText      txtpassword;
    private EditText      txtmail;
    private HashMap       params1;
    private boolean isBack = false;
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static Fragment newInstance(int sectionNumber) {
        Fragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments returns null when no bundle was set, so the fragment must be created with
        // arguments, as newInstance does. isBack stays false unless the bundle also holds true
        // under the ISBACK key.
        Bundle bund = getArguments();
        isBack = bund.getBoolean(getString(R.string.ISBACK), isBack);
        View rootView = inflater.inflate(R.layout.fragment__login, container, false);
        dthis = getActivity();
        shared = new PrefrencesShared(dthis);
        btnLogin = (Button) rootView.findViewById(R.id.btnsubmit);
        btnRegister = (Button) rootView.findViewById(R.id.btnnew_user);
        txtmail = (EditText) rootView.findViewById(R.id.email);
        txtpassword = (EditText) rootView.findViewById(R.id.password);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnsubmit:
                if (!textValidation()) {
                    new Login().execute();
                }
                break;
            case R.id.btnnew_user:
                startActivity(new Intent(dthis, RegistrationActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks both fields every time, so both errors can show at once, and returns true if either
     * check fails. An address like "a@b" fails the platform's EMAIL_ADDRESS pattern and gets the
     * email error.
     */
    private Boolean textValidation() {
        Boolean isEmpty = false;

        if (!isEmailValid(txtmail.getText().toString().trim())) {
            isEmpty = true;
            txtmail.setError("Please Enter Email Address");
        }
        if (txtpassword.getText().toString().trim().length() < 1) {
            isEmpty = true;
            txtpassword.setError("Please enter Password");
        }
        return isEmpty;
    }

    /**
     * Its Used for manage the whether its eamil valid or not
     **/
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private class Login extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so back cannot dismiss it; it stays up until
            // onPostExecute closes it.
            progressDialog = ProgressDialog.show(dthis, "", getString(R.string.progress), true, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";
            // With no connection, no request is made, and "NI" is returned as the marker that
            // onPostExecute checks for.
            if (CheckInternetConection.isInternetConnection(dthis)) {
                String url = getString(R.string.url) + "frmRegistation.aspx";
                try {
                    // The untrimmed text is sent, although validation checked the trimmed email.
                    String mail = txtmail.getText().toString();
                    String pass = txtpassword.getText().toString();
                    params1 = new HashMap();
                    params1.put("Mod", "3");
                    params1.put("Email", mail);
                    params1.put("Password", pass);
                    Log.i("asdy", "asdy" + mail);
                } catch (Exception e) {

                }
                // This runs on the background thread. The reply string goes unchanged to
                // onPostExecute, which runs on the main thread.
                response = Webservice.HttpPostResponse(url, params1);
                Log.i("asdf", "asdf" + response);
            } else {
                response = "NI";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if ("NI".equals(result))
                Utils.showDialog(dthis, getString(R.string.NI));
            else
                parsing(result);
        }
    }

    private void parsing(String Response) {
        try {
            JSONObject object = new JSONObject(Response);
            boolean status = object.optBoolean("status");
            // DataCustomer is read before status is checked. If status is true but DataCustomer is
            // missing, the first optInt throws, and the generic "Error in Response" dialog appears
            // instead of the success path.
            JSONObject DataCustomer = object.optJSONObject("DataCustomer");
            if (status) {
                int CustomerId = DataCustomer.optInt("CustomerId");
                Utils.showDialog(dthis, "You have Logged in Success fully");
                // Each value is stored under a key taken from a string resource, so other screens
                // must read it with the same resource. FavouriteFragment, for example, reads the
                // id back with CSTID.
                shared.setPrefrenceBoolean(getString(R.string.ISLOGIN), status);
                shared.setPrefrenceInt(getString(R.string.CSTID), CustomerId);
                shared.setPrefrenceString(getString(R.string.CST_NAME), DataCustomer.optString("Name"));
                shared.setPrefrenceString(getString(R.string.CST_MOB), DataCustomer.optString("Mobile"));
                shared.setPrefrenceString(getString(R.string.CST_MAIL), DataCustomer.optString("Email"));
                shared.setPrefrenceString(getString(R.string.CST_ADD), DataCustomer.optString("Address"));
                shared.setPrefrenceString(getString(R.string.CST_CITY), DataCustomer.optString("City"));
                shared.setPrefrenceString(getString(R.string.CST_STATE), DataCustomer.optString("State"));
                shared.setPrefrenceString(getString(R.string.CST_COUNTRY), DataCustomer.optString("Country"));
                shared.setPrefrenceString(getString(R.string.CST_PIN), DataCustomer.optString("Pinno"));
                shared.setPrefrenceString(getString(R.string.CST_CODE), DataCustomer.optString("Code"));
                shared.setPrefrenceString(getString(R.string.CST_WALLET_AMT), DataCustomer.optString("WalletAmount"));
                // When isBack is set, the activity receives RESULT_OK with the customer id under
                // the CSTID key and then finishes. Otherwise the user stays on this screen after
                // the success dialog.
                if (isBack) {
                    Intent inte = new Intent();
                    inte.putExtra(getString(R.string.CSTID), CustomerId);
                    getActivity().setResult(Activity.RESULT_OK, inte);
                    getActivity().finish();
                }
            } else {
                Utils.showDialog(dthis, "Invalid Email or Password");
            }
        } catch (Exception e) {
            Utils.showDialog(dthis, "Error in Response");
        }
    }
}
