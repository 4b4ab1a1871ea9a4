/*
 * Loads products for one category, branch and search key in the background and passes the raw
 * response to SalesOrderProductActivity.loadProducts. The caller runs it with four params in fixed
 * order: category id, branch id, search key and a Boolean recent-items flag. onPreExecute shows a
 * blocking spinner, and doInBackground builds the query and calls WebserviceClient with the saved
 * user id and token. onPostExecute then either shows an error alert for WEBSERVICE_EEROR or hands
 * the string on.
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
import com.galvivel.recyclepoint.SalesOrderProductActivity;

import java.net.URLEncoder;

public class GetProductsByCategoryTask  extends AsyncTask<Object, String, String> {

    /**
     * Must be a SalesOrderProductActivity, because onPostExecute casts it to deliver the products.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetProductsByCategoryTask(Activity activity){
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the spinner blocks the screen until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_product_url);

            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            // Missing login values fall back to "0".
            String token = sp.getString(activity.getString(R.string.login_token), "0");

            // The first three params go through toString, so numbers work as well as strings. With
            // fewer than four params the index throws and the task ends with the error marker.
            String categoryId = params[0].toString();
            String branchId = params[1].toString();
            String searchKey = params[2].toString();
            // The cast needs a Boolean, and any other type throws inside the try, producing the
            // error marker.
            boolean recentItems = (boolean)params[3];

            WebserviceClient client = new WebserviceClient();
            // The boolean is rendered as "true" or "false"; the search key is URL-encoded, the
            // other values go in as passed.
            String query = "?CategoryID=" + categoryId + "&SearchKey=" + URLEncoder.encode(searchKey, "UTF-8") + "&BranchID=" + branchId + "&recentItems=" + recentItems;
            return client.performGetCallWithHeader(url + query, userId, token);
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

            // Checked before the cast, so a failed call shows the alert and never reaches
            // loadProducts.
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

            SalesOrderProductActivity soProductActivity = (SalesOrderProductActivity)this.activity;
            soProductActivity.loadProducts(results);
        }
        catch (Exception e) {
            // Errors here, such as the activity not being a SalesOrderProductActivity, are only
            // logged and nothing is shown to the user.
            e.printStackTrace();
        }
    }
}
