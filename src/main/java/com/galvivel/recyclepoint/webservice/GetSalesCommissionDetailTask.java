/*
 * Fetches sales commission detail for a year, month and type in the background and passes the raw
 * response to CommissionDetailActivity.loadSalesCommissionDetail. The caller supplies year, month
 * and type in that order. The logged-in user's id is read from preferences and sent in the query.
 * onPreExecute blocks the screen with a spinner, and onPostExecute either alerts on
 * WEBSERVICE_EEROR or delivers the string.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.CommissionDetailActivity;
import com.galvivel.recyclepoint.R;

import java.net.URLEncoder;

public class GetSalesCommissionDetailTask extends AsyncTask<Object, String, String> {
    /**
     * Must be a CommissionDetailActivity, because onPostExecute casts it.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetSalesCommissionDetailTask(Activity activity){
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Non-cancelable, so the spinner remains until onPostExecute runs.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            // Params are read in order year, month, type. toString accepts numbers, and fewer than
            // three params throws into the catch.
            String year = params[0].toString();
            String month = params[1].toString();
            String type = params[2].toString();
            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // Defaults to "0" when no login is stored, and that value is then sent as userId in
            // the query.
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            String token = sp.getString(activity.getString(R.string.login_token), "0");

            // Every value is URL-encoded, so a type of "x y" is sent as type=x+y.
            String query = "?userId=" + URLEncoder.encode(userId, "UTF-8") +
                    "&year=" + URLEncoder.encode(year, "UTF-8") +
                    "&month=" + URLEncoder.encode(month, "UTF-8") +
                    "&type=" + URLEncoder.encode(type, "UTF-8");
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_sales_commission_detail_url) + query;
            // The user id appears both in the query and as the separate argument passed with the
            // token.
            return new WebserviceClient().performGetCallWithHeader(url, userId, token);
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

            // Tested before the cast so the error marker never reaches the activity.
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

            CommissionDetailActivity commissionDetailActivity = (CommissionDetailActivity)this.activity;
            commissionDetailActivity.loadSalesCommissionDetail(results);
        }
        catch (Exception e) {
            // Failures during delivery are only logged.
            e.printStackTrace();
        }
    }
}
