/*
 * Deletes one cart line on the server in the background and then reloads the cart shown in
 * CartInfoActivity. The id passed as params[0] goes into the query string of a DELETE sent with
 * the stored user id and token. onPostExecute turns the sentinel into an error dialog, and any
 * other response into a toast of its userMessage followed by a cart refresh.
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

import com.galvivel.recyclepoint.CartInfoActivity;
import com.galvivel.recyclepoint.R;

import org.json.JSONObject;

public class RemoveProductFromCartTask extends AsyncTask<Object, String, String> {

    /**
     * Shown in onPreExecute and dismissed first thing in onPostExecute; AsyncTask runs both on the
     * UI thread around doInBackground.
     */
    private ProgressDialog progressDialog;
    private Activity activity;
    private Context context;

    public RemoveProductFromCartTask(Activity activity) {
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
    public String doInBackground(Object... params) {

        String responseText = WebserviceClient.WEBSERVICE_EEROR;
        try{

            String url = activity.getString(R.string.server_url);
            url += activity.getString(R.string.remove_product_cart_url);

            //Read user data from shared preference.

            SharedPreferences loginPreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);

            //Reading user id from shared preference.

            String userId = loginPreferences.getString(activity.getString(R.string.login_user_id), "0");

            //Reading  token from shared preference.

            String token = loginPreferences.getString(activity.getString(R.string.login_token), "0");

            WebserviceClient client = new WebserviceClient();

            // params[0] must be a String, or the cast throws and the sentinel is returned; the id
            // is inserted as given, so "42" gives "?salesOrderDetailTempID=42".
            String queryString = String.format("?salesOrderDetailTempID=%s",
                    (String)params[0]);

            responseText = client.performDeleteCallWithHeader(url+queryString, userId, token);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return responseText;
    }

    @Override
    public void onPostExecute(String responseText) {

        try{

            if(progressDialog.isShowing())
                progressDialog.dismiss();

            if(responseText.equals(WebserviceClient.WEBSERVICE_EEROR)) {

                AlertDialog.Builder alert = new AlertDialog.Builder( activity);
                alert.setTitle("Status");
                alert.setMessage(activity.getString(R.string.error_message));
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert.create().show();
            } else {

                // A body that is not JSON, or that lacks userMessage, throws and ends in the toast
                // of the exception message below.
                JSONObject jResponse = new JSONObject(responseText);
                // The toast is shown before the cast, so the message appears even when the
                // activity is not a CartInfoActivity and the refresh then fails.
                Toast.makeText(activity, jResponse.getString("userMessage"), Toast.LENGTH_SHORT).show();
                ((CartInfoActivity)activity).getCartItems();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Parse and cast failures are shown to the user here rather than only logged.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
