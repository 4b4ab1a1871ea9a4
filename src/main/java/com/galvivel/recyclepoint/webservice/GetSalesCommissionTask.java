/*
 * Fetches the sales commission summary for one year in the background and passes the raw response
 * to CommissionActivity.loadSalesCommission. The single param is the year, and the logged-in
 * user's id from preferences goes into the query. onPreExecute shows a blocking spinner and
 * doInBackground performs the call. onPostExecute dismisses the spinner and either alerts on
 * WEBSERVICE_EEROR or hands the string on.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.CommissionActivity;
import com.galvivel.recyclepoint.R;

import java.net.URLEncoder;

public class GetSalesCommissionTask extends AsyncTask<Object, String, String> {
    /**
     * Must be a CommissionActivity, since onPostExecute casts it.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetSalesCommissionTask(Activity activity){
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Cannot be cancelled by the user; onPostExecute is what removes it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            // toString accepts a number or a string, and calling execute with no params throws
            // here and yields the error marker.
            String year = params[0].toString();

            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            String token = sp.getString(activity.getString(R.string.login_token), "0");

            // Both values are URL-encoded; a stored user id of 7 and year param 1 give
            // ?userId=7&year=1.
            String query = "?userId=" + URLEncoder.encode(userId, "UTF-8") + "&year=" + URLEncoder.encode(year, "UTF-8");
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_sales_commission_url) + query;
            // The same user id is passed again alongside the token.
            return new WebserviceClient().performGetCallWithHeader(url, userId, token);
        } catch (Exception ex) {
            // Any exception, including a network failure inside the client, becomes the error
            // marker.
            ex.printStackTrace();
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String results) {
        try {
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            // The alert path returns before the cast, so loadSalesCommission only sees real
            // responses.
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

            CommissionActivity commissionActivity = (CommissionActivity)this.activity;
            commissionActivity.loadSalesCommission(results);
        }
        catch (Exception e) {
            // Delivery errors are logged only.
            e.printStackTrace();
        }
    }
}
