/*
 * Loads sales order history for one customer in the background and passes the raw response to
 * SalesOrderHistoryActivity.loadSalesOrderHistory. The single param is the customer id, which must
 * be a String. onPreExecute shows a blocking spinner and doInBackground builds the request with
 * the saved user id and token. onPostExecute dismisses the spinner and either alerts on
 * WEBSERVICE_EEROR or delivers the result.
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
import com.galvivel.recyclepoint.SalesOrderHistoryActivity;

import java.net.URLEncoder;

public class GetSalesOrderHistoryTask extends AsyncTask<Object, String, String> {
    /**
     * Must be a SalesOrderHistoryActivity, because onPostExecute casts it.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetSalesOrderHistoryTask(Activity activity) {
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Not cancelable, so the spinner holds until onPostExecute.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            // The cast requires a String, so a number param throws and yields the error marker.
            // The value is trimmed before encoding, so " 42 " is sent as 42.
            String customerId = URLEncoder.encode(((String)params[0]).trim(), "UTF-8");
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_sales_order_history_url);

            String query = "?customerID="+ customerId;
            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // Missing login values fall back to "0".
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            String token = sp.getString(activity.getString(R.string.login_token), "0");

            // The query is appended to the endpoint, giving something like url?customerID=42.
            return new WebserviceClient().performGetCallWithHeader(url + query, userId, token);
        } catch (Exception ex) {
            ex.printStackTrace();
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String results) {
        try {
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            // Checked before the cast so the activity never receives the error marker.
            if(results.equals(WebserviceClient.WEBSERVICE_EEROR)) {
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

            SalesOrderHistoryActivity salesOrderHistoryActivity = (SalesOrderHistoryActivity)this.activity;
            salesOrderHistoryActivity.loadSalesOrderHistory(results);
        }
        catch (Exception e) {
            // Delivery errors are only logged.
            e.printStackTrace();
        }
    }
}
