/*
 * Requests the user list for one customer in the background behind a spinner that cannot be
 * dismissed, then hands the raw reply to UserListActivity. The customer id from the first execute
 * argument is URL-encoded as UTF-8 into the customerID query parameter and appended to the server
 * base and list path. The stored user id and token go with the call. When the call returns the
 * error string, a generic error dialog appears instead.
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
import com.galvivel.recyclepoint.UserListActivity;

import java.net.URLEncoder;

public class GetCustomerUserListTask extends AsyncTask<Object, String, String> {

    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetCustomerUserListTask(Activity activity) {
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
        try {
            // params[0] must not be null. Its string form is encoded so characters such as spaces
            // or & cannot break the query; for example, "A B" becomes "A+B".
            String customerId = params[0].toString();
            String option = "?customerID=" +
                    URLEncoder.encode(customerId, "UTF-8");

            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_customer_user_list_url)+option;

            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // Defaults to "0" without a stored login. It goes with the call, while the query
            // carries the customer id.
            String userId = sharedpreferences.getString(activity.getString(R.string.login_user_id),"0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");
            WebserviceClient client = new WebserviceClient();
            String data = client.performGetCallWithHeader(url, userId, token);
            return data;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing argument or an encoding error, becomes the error
            // string.
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Anything other than the error string, even an empty reply, is passed on, and
            // loadUserList does the parsing.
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
                ((UserListActivity) activity).loadUserList(result);
            }

        } catch (Exception e) {
            // Only logged. A wrong host activity or a loadUserList error leaves the screen as it
            // was after the spinner closed.
            e.printStackTrace();
        }

    }

}
