/*
 * Checks a user name and password against the login endpoint in the background and hands the raw
 * reply to LoginActivity. Unlike the other tasks here, it reads nothing from login preferences and
 * sends a plain GET with the credentials in the query string. onPostExecute shows a generic error
 * dialog for the WEBSERVICE_EEROR sentinel and otherwise passes the text to
 * updateUserSharedPreference.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.LoginActivity;
import com.galvivel.recyclepoint.R;

import java.net.URLEncoder;

public class ValidateUserLoginTask extends AsyncTask<Object, String, String> {

    private ProgressDialog progressDialog;
    private Activity activity;
    private Context context;

    public ValidateUserLoginTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {

        String responseText = WebserviceClient.WEBSERVICE_EEROR;
        try{

            String url = activity.getString(R.string.server_url);
            url += activity.getString(R.string.login_url);

            // params[0] and params[1] must be Strings; trimming drops spaces typed around either
            // value.
            String userName = ((String) params[0]).trim();
            String password = ((String) params[1]).trim();

            // Each value is URL-encoded as UTF-8, so "jo smith" becomes "jo+smith" and "a&b"
            // becomes "a%26b", which keeps both parameters intact.
            String queryString = String.format("?userName=%s&password=%s",
                                                URLEncoder.encode(userName, "UTF-8"), URLEncoder.encode(password, "UTF-8"));

            responseText = new WebserviceClient().performGetCall(url+queryString);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return responseText;
    }

    @Override
    public void onPostExecute(String responseText) {

        try{

            if(progressDialog.isShowing())
                progressDialog.dismiss();

            // A null reply, or a caller that is not a LoginActivity, throws in this block and is
            // only printed, with no message to the user.
            if(responseText.equals(WebserviceClient.WEBSERVICE_EEROR)) {

                AlertDialog.Builder alert = new AlertDialog.Builder( activity);
                alert.setTitle("Status");
                alert.setMessage(activity.getString(R.string.error_message));
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert.create().show();
            } else {

                ((LoginActivity)activity).updateUserSharedPreference(responseText);
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }
}
