/*
 * Loads the dashboard for one customer and year with two background calls that share one query
 * string, a products query and a sales query, and returns both replies as a two-element array.
 * params[0] gives the customer id and params[1] the year as a boxed Integer. A spinner that cannot
 * be dismissed covers both calls. onPostExecute shows the generic error dialog if either reply is
 * the error string, and otherwise passes products at index 0 and sales at index 1 to
 * DashboardActivity.loadDashboardData.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.DashboardActivity;
import com.galvivel.recyclepoint.R;

import java.net.URLEncoder;

public class GetDashboardTask extends AsyncTask<Object, String, String[]> {

    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetDashboardTask(Activity activity) {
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
    public String[] doInBackground(Object... params) {
        // Created outside the try so a failure at any step still returns an array, with both slots
        // set to the error string.
        String[] data = new String[2];
        try {

            String customerId = params[0].toString();
            // The cast unboxes an Integer, so params[1] must be an Integer. A Long or String here
            // throws ClassCastException, and both results become the error string.
            int year = (int) params[1];
            // Both values are URL-encoded; for example, customer "A B" gives customerID=A+B,
            // followed by &year= and the year digits.
            String option = "?customerID=" +
                    URLEncoder.encode(customerId, "UTF-8") + "&year=" +
                    URLEncoder.encode(String.valueOf(year), "UTF-8");

            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_dashboard_products_url)+option;

            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sharedpreferences.getString(activity.getString(R.string.login_user_id),"0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");
            WebserviceClient client = new WebserviceClient();

            data[0] = client.performGetCallWithHeader(url, userId, token);
            // The same option string is reused, so the sales figures cover the same customer and
            // year as the products.
            url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_dashboard_sales_url)+option;
            data[1] = client.performGetCallWithHeader(url, userId, token);

        } catch (Exception e) {
            e.printStackTrace();
            data[0] = WebserviceClient.WEBSERVICE_EEROR;
            data[1] = WebserviceClient.WEBSERVICE_EEROR;
        }
        return data;
    }

    @Override
    public void onPostExecute(String[] result) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // One failed call rejects both, so the activity never draws a half-filled dashboard.
            if (result[0].equals(WebserviceClient.WEBSERVICE_EEROR) || result[1].equals(WebserviceClient.WEBSERVICE_EEROR)) {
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
                ((DashboardActivity) activity).loadDashboardData(result);
            }

        } catch (Exception e) {
            // Only logged. No message is shown for a failure here.
            e.printStackTrace();
        }

    }

}
