/*
 * Fetches one sales order by id in the background and, on success, opens ViewSalesOrderActivity
 * with the raw response. The single param is the sales order id as a String. onPreExecute shows a
 * blocking spinner and doInBackground performs the call with the saved user id and token.
 * onPostExecute dismisses the spinner and then either shows an error alert or starts the new
 * screen.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.R;
import com.galvivel.recyclepoint.ViewSalesOrderActivity;

import java.net.URLEncoder;

public class GetSalesOrderTask extends AsyncTask<Object, String, String> {
    /**
     * Any Activity works here, because it is only used as the Intent context and for resources.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetSalesOrderTask(Activity activity) {
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Non-cancelable, so the user waits until onPostExecute dismisses it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            // params[0] must be a String for the cast. It is trimmed before encoding, so " 15 "
            // becomes SalesOrderID=15.
            String salesOrderId = URLEncoder.encode(((String)params[0]).trim(), "UTF-8");
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_sales_order_url);

            String query = "?SalesOrderID="+ salesOrderId;
            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            // Defaults to "0" when nothing is stored.
            String token = sp.getString(activity.getString(R.string.login_token), "0");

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

            // On the error marker only the alert is shown and no screen is opened.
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
            }
            else {
                // The response is not parsed here; it travels as a String extra under the key from
                // sales_order_info, and the next screen reads it from there.
                Intent intent = new Intent(this.activity, ViewSalesOrderActivity.class);
                intent.putExtra(activity.getString(R.string.sales_order_info), results);
                this.activity.startActivity(intent);
            }
        }
        catch (Exception e) {
            // Failures while starting the activity are only logged.
            e.printStackTrace();
        }
    }
}
