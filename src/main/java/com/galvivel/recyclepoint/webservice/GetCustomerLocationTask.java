/*
 * Fetches two lists in one background pass, customers and then locations, each from its own
 * endpoint with an empty SearchKey, and returns them as a two-element array. Index 0 holds the
 * customer reply and index 1 the location reply, and the receiving activity depends on that order.
 * A spinner that cannot be dismissed covers both calls. onPostExecute shows the generic error
 * dialog if either slot holds the error string, and otherwise hands the array to
 * SalesOrderActivity or PromotionActivity.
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
import com.galvivel.recyclepoint.SalesOrderActivity;

public class GetCustomerLocationTask extends AsyncTask<Object, String, String[]> {

    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetCustomerLocationTask(Activity activity) {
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
        // Created before the try so the catch can fill both slots with the error string and a
        // result is still returned.
        String[] data = new String[2];
        try {

            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_customer_url);
            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String uid = sharedpreferences.getString(activity.getString(R.string.login_user_id),"0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");

            WebserviceClient client = new WebserviceClient();
            // SearchKey is sent with no value, so no filter text reaches the server.
            String parameter = "?SearchKey=";
            url = url + parameter;
            // The same client is reused for the second call. If this call throws, the location
            // call is skipped and both slots become the error string.
            data[0] = client.performGetCallWithHeader(url,uid, token);

            url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_location_url);
            // The location request uses its own path but the same empty SearchKey and the same
            // user id and token.
            parameter = "?SearchKey=";
            url = url + parameter;
            data[1] = client.performGetCallWithHeader(url,uid, token);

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

            // One failed slot is enough to reject the whole result, so the activity never receives
            // half the data.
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

                // SalesOrderActivity gets both lists through loadCustomerLocation, and
                // PromotionActivity's loadCustomer also gets the whole array. Any other activity
                // gets nothing.
                if(activity instanceof SalesOrderActivity) {
                    ((SalesOrderActivity) activity).loadCustomerLocation(result);
                }else if(activity instanceof PromotionActivity) {
                    ((PromotionActivity) activity).loadCustomer(result);
                }


            }

        } catch (Exception e) {
            // Only logged. No toast is shown for a failure here.
            e.printStackTrace();
        }

    }

}
