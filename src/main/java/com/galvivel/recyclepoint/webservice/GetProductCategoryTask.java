/*
 * Fetches the product category list in the background and hands the raw response to
 * SalesOrderProductActivity. AsyncTask runs onPreExecute on the UI thread to show a blocking
 * spinner. It then runs doInBackground on a worker thread to build the URL and read the saved user
 * id and token. Finally it runs onPostExecute back on the UI thread with the returned string. A
 * failed request comes back as WebserviceClient.WEBSERVICE_EEROR, which onPostExecute turns into
 * an alert instead of passing it on.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.R;
import com.galvivel.recyclepoint.SalesOrderProductActivity;

public class GetProductCategoryTask extends AsyncTask<Object, String, String> {

    /**
     * The calling screen supplies string resources and preferences. onPostExecute casts it to
     * SalesOrderProductActivity, so it has to be one.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetProductCategoryTask(Activity activity){
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_category_url);
            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // If nothing is saved, both id and token fall back to "0" instead of failing here.
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            String token = sp.getString(activity.getString(R.string.login_token), "0");

            // SearchKey is sent with an empty value, and the params passed to execute are not
            // read.
            return new WebserviceClient().performGetCallWithHeader(url + "?SearchKey=", userId, token);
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

            // The marker check comes before the cast, so a failed call never reaches
            // loadProductCategory.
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

            SalesOrderProductActivity soProductActivity = (SalesOrderProductActivity)this.activity;
            soProductActivity.loadProductCategory(results);
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failure while delivering the result is also shown to the user as a short toast
            // with the exception message.
            Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
