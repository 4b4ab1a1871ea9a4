/*
 * Requests promotion data for a customer and quantity in the background and hands the raw response
 * to PromotionActivity.loadPromotion. The caller passes customer id then quantity as params.
 * onPreExecute shows a spinner that blocks input, and doInBackground builds the encoded query and
 * calls WebserviceClient with the saved user id and token. onPostExecute dismisses the spinner and
 * shows an error alert when the result is WEBSERVICE_EEROR.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.PromotionActivity;
import com.galvivel.recyclepoint.R;

import java.net.URLEncoder;

public class GetPromotionTask extends AsyncTask<Object, String, String> {
    /**
     * Must be a PromotionActivity, since onPostExecute casts it to deliver the result.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetPromotionTask(Activity activity){
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so only onPostExecute can close this dialog.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            // params[0] is the customer id and params[1] the quantity, and toString lets either be
            // a number. A missing param throws and yields the error marker.
            String customerId = params[0].toString();
            String quantity = params[1].toString();

            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            String token = sp.getString(activity.getString(R.string.login_token), "0");

            // Both values are URL-encoded; customer 12 with quantity 3 gives
            // ?CustomerID=12&quantity=3.
            String query = "?CustomerID=" + URLEncoder.encode(customerId, "UTF-8") + "&quantity=" + URLEncoder.encode(quantity, "UTF-8");
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_promotioin_url) + query;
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

            // The marker check runs first, so the alert replaces delivery and the method returns
            // early.
            if(results.equals(WebserviceClient.WEBSERVICE_EEROR)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Status");
                builder.setMessage(activity.getString(R.string.error_message));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }

            PromotionActivity promotionActivity = (PromotionActivity)this.activity;
            promotionActivity.loadPromotion(results);
        }
        catch (Exception e) {
            // A cast or load failure is only logged.
            e.printStackTrace();
        }
    }
}
