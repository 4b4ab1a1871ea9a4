/*
 * Retrieves a customer's outstanding invoices up to a given date in the background behind a
 * spinner that cannot be dismissed, then hands the raw reply to OutstandingInvoiceActivity.
 * params[0] gives the customer id and params[1] the end date, and both are URL-encoded into the
 * customerID and todate query parameters. The stored user id and token go with the request. When
 * the call returns the error string, the generic error dialog appears instead of the activity
 * call.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.OutstandingInvoiceActivity;
import com.galvivel.recyclepoint.R;

import java.net.URLEncoder;

public class GetOutandingInvoiceTask extends AsyncTask<Object, String, String> {

    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetOutandingInvoiceTask(Activity activity) {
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
        try {
            String customerId = params[0].toString();
            // The date is passed through as whatever string the caller formatted. This task
            // neither checks nor reformats it.
            String toDate = params[1].toString();
            // UTF-8 encoding keeps separators in the date, such as / or spaces, from breaking the
            // query; for example, "a/b" becomes "a%2Fb".
            String option = "?customerID=" +
                    URLEncoder.encode(customerId, "UTF-8") + "&todate=" +
                    URLEncoder.encode(toDate, "UTF-8");

            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_outstanding_url)+option;

            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // Defaults to "0" when nobody is logged in. The customer being queried is the one in
            // the query string, not this id.
            String userId = sharedpreferences.getString(activity.getString(R.string.login_user_id),"0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");
            WebserviceClient client = new WebserviceClient();
            String data = client.performGetCallWithHeader(url, userId, token);
            return data;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing or null argument, becomes the error string so the
            // UI shows the error dialog.
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Replies other than the error string go unparsed to loadOutstandingInvoice, and the
            // cast requires OutstandingInvoiceActivity as the host.
            if (result.equals(WebserviceClient.WEBSERVICE_EEROR)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Status");
                builder.setMessage(activity.getString(R.string.error_message));
                builder.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ((OutstandingInvoiceActivity) activity).loadOutstandingInvoice(result);
            }

        } catch (Exception e) {
            // Only logged. The spinner is already gone at this point, so the user sees no further
            // feedback.
            e.printStackTrace();
        }

    }

}
