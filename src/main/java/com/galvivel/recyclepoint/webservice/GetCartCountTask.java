/*
 * Fetches the current user's cart count in the background and hands the raw reply to whichever of
 * three cart screens launched it. No spinner is shown, so the request runs quietly behind the
 * screen. doInBackground adds the stored user id as a UserID query parameter and sends the call
 * with the stored token. onPostExecute either shows the generic error dialog for the error string
 * or calls updateCartCount on the launching activity.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.CartInfoActivity;
import com.galvivel.recyclepoint.CheckoutActivity;
import com.galvivel.recyclepoint.R;
import com.galvivel.recyclepoint.SalesOrderProductActivity;

public class GetCartCountTask extends AsyncTask<Object, String, String> {

    private Activity activity;
    private Context context;

    public GetCartCountTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Left empty, so no progress dialog appears while the count loads, unlike the other tasks.
     */
    @Override
    public void onPreExecute() {

    }

    @Override
    public String doInBackground(Object... params) {
        try {
            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_cart_count_url);

            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sharedpreferences.getString(activity.getString(R.string.login_user_id), "0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");

            // The user id is appended without URL encoding. With no stored login the request
            // carries UserID=0.
            String parameter = "?UserID=" +
                    userId;
            url = url + parameter;
            WebserviceClient client = new WebserviceClient();
            String data = client.performGetCallWithHeader(url, userId, token);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes the error string, which onPostExecute turns into the generic
            // dialog.
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            if (result.equals(WebserviceClient.WEBSERVICE_EEROR)) {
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
                // The reply is passed on unparsed, and each activity's updateCartCount reads it
                // itself. From any other activity none of the branches match and the result is
                // dropped without a message.
                if (activity instanceof SalesOrderProductActivity) {
                    ((SalesOrderProductActivity) activity).updateCartCount(result);
                }else if (activity instanceof CartInfoActivity) {
                    ((CartInfoActivity) activity).updateCartCount(result);
                }else if (activity instanceof CheckoutActivity) {
                    ((CheckoutActivity) activity).updateCartCount(result);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // An error thrown inside updateCartCount or while building the dialog is shown as a
            // short toast.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
