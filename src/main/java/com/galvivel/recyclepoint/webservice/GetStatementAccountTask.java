/*
 * Fetches two reports for one customer and date range in the background and delivers both together
 * to StatementAccountActivity.loadStatementAccount. The caller passes customer id, from date and
 * to date in that order. doInBackground builds one shared query, calls two endpoints one after the
 * other and returns their responses in a two-element array. onPostExecute shows a single error
 * alert if either slot holds WEBSERVICE_EEROR; otherwise it passes the whole array on.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.R;
import com.galvivel.recyclepoint.StatementAccountActivity;

import java.net.URLEncoder;

/**
 * The result type is String[] rather than String so both responses reach onPostExecute in one
 * call.
 */
public class GetStatementAccountTask extends AsyncTask<Object, String, String[]> {
    /**
     * Must be a StatementAccountActivity, since onPostExecute casts it.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetStatementAccountTask(Activity activity) {
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Non-cancelable, so it stays up across both calls until onPostExecute.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String[] doInBackground(Object... params) {
        // Slot 0 holds the get_statement_account_url response and slot 1 the get_outstanding_url
        // response, and the activity depends on that order.
        String[] results = new String[2];
        try {
            String customerId = params[0].toString();
            String fromDate = params[1].toString();
            String toDate = params[2].toString();

            // Each value is URL-encoded; a from date containing a slash is sent with the slash
            // encoded as %2F.
            String query = "?customerID=" + URLEncoder.encode(customerId, "UTF-8") +
                    "&fromdate=" + URLEncoder.encode(fromDate, "UTF-8") +
                    "&todate=" + URLEncoder.encode(toDate, "UTF-8");
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_statement_account_url) + query;

            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            String token = sp.getString(activity.getString(R.string.login_token), "0");
            // The two calls run in sequence on the same worker thread, and the second starts only
            // if the first did not throw.
            results[0] = new WebserviceClient().performGetCallWithHeader(url, userId, token);

            // The same query string is reused, so both endpoints get the same customer and date
            // range.
            url = activity.getString(R.string.server_url) + activity.getString(R.string.get_outstanding_url) + query;
            results[1] = new WebserviceClient().performGetCallWithHeader(url, userId, token);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Both slots are overwritten even if the first call had already succeeded, so a
            // partial result is never delivered.
            results[0] = WebserviceClient.WEBSERVICE_EEROR;
            results[1] = WebserviceClient.WEBSERVICE_EEROR;
        }
        return results;
    }

    @Override
    public void onPostExecute(String[] results) {
        try {
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            // One failure blocks both responses, and the activity receives nothing.
            if(results[0].equals(WebserviceClient.WEBSERVICE_EEROR) || results[1].equals(WebserviceClient.WEBSERVICE_EEROR)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Status");
                builder.setMessage(activity.getString(R.string.error_message));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }

            StatementAccountActivity statementActivity = (StatementAccountActivity)this.activity;
            statementActivity.loadStatementAccount(results);
        }
        catch (Exception e) {
            // Cast or load errors are only logged.
            e.printStackTrace();
        }
    }
}
