/*
 * Runs the forgot-password request off the main thread. onPreExecute shows a blocking spinner.
 * doInBackground builds a GET URL from two string resources plus the encoded email and calls
 * WebserviceClient. onPostExecute hides the spinner and turns the reply into an alert. Only the
 * reply string passes between the steps, and WEBSERVICE_EEROR marks any failure.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.R;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Sends the email id to the forgot password service and shows the server's status and message in
 * a dialog.
 */
public class ForgotPasswordTask extends AsyncTask<Object, String, String> {

    private ProgressDialog progressDialog;
    private Activity activity;
    private Context context;

    public ForgotPasswordTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot dismiss it before onPostExecute does.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {

        // It starts as the error marker, so an exception, for example a non-String params[0],
        // still yields a value onPostExecute handles.
        String responseText = WebserviceClient.WEBSERVICE_EEROR;
        try{

            String url = activity.getString(R.string.server_url);
            url += activity.getString(R.string.forgot_password_url);

            String emailId = ((String) params[0]).trim();
            String queryString = String.format("?EmailID=%s", URLEncoder.encode(emailId, "UTF-8"));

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

            AlertDialog.Builder alert = new AlertDialog.Builder( activity);
            // Any other reply must be JSON with status and userMessage keys. If not, getString
            // throws and the catch shows the exception message as a toast instead.
            if(responseText.equals(WebserviceClient.WEBSERVICE_EEROR)) {
                alert.setTitle("Status");
                alert.setMessage(activity.getString(R.string.error_message));
            } else {
                JSONObject jResponse = new JSONObject(responseText);
                alert.setTitle(jResponse.getString("status"));
                alert.setMessage(jResponse.getString("userMessage"));
            }
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.create().show();
        }
        catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
