/*
 * Submits a sales order to the server in the background while a spinner that cannot be dismissed
 * covers the screen, then reports the server's reply in a dialog. onPreExecute shows the spinner
 * on the UI thread. doInBackground builds the endpoint from two string resources, reads the stored
 * user id and token, and posts the caller's JSON. onPostExecute closes the spinner and picks a
 * success dialog, a failure dialog or a generic error dialog. A failed call returns the
 * WebserviceClient.WEBSERVICE_EEROR string instead of throwing, so the UI side checks for it
 * before anything else.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.HomeActivity;
import com.galvivel.recyclepoint.R;

import org.json.JSONObject;

public class CreateSalesOrderTask extends AsyncTask<Object, String, String> {

    /**
     * Used off the UI thread for resource and preference lookups, and on the UI thread as the host
     * for dialogs and the jump to HomeActivity.
     */
    public Activity activity;
    private Context context;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it relies on AsyncTask running
     * those two in that order around doInBackground.
     */
    private ProgressDialog progressDialog;

    public CreateSalesOrderTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        // The back button cannot close the spinner, so the user cannot act on the screen while the
        // order is being sent.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.create_sales_order_url);
            // Callers must pass the order body as a JSONObject in params[0]. Any other type throws
            // ClassCastException, which the catch below turns into the error string.
            JSONObject postDataParams = (JSONObject) params[0];
            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // Both values fall back to "0" when no login has been stored, and the request is still
            // sent with them.
            String userId = sharedpreferences.getString(activity.getString(R.string.login_user_id), "0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");

            WebserviceClient client = new WebserviceClient();
            return client.performPostCallWithHeader(url, postDataParams, userId, token);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing params[0], becomes the error string, so
            // onPostExecute shows the generic dialog instead of crashing.
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // The error string is checked first because it is not JSON. Any other reply must be a
            // JSON object with status and userMessage, or the JSONException falls to the catch and
            // is shown as a toast.
            if (!result.equals(WebserviceClient.WEBSERVICE_EEROR)) {
                JSONObject data = new JSONObject(result);
                // The match ignores case, so "success" or "SUCCESS" also takes this branch. The
                // server's own status text becomes the dialog title.
                if (data.getString("status").equalsIgnoreCase("Success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(data.getString("status"));
                    builder.setMessage(data.getString("userMessage"));
                    builder.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Navigation happens only when the user taps Ok, so the message is
                            // read first. The current activity is not finished here.
                            activity.startActivity(new Intent(activity, HomeActivity.class));
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(data.getString("status"));
                    builder.setMessage(data.getString("userMessage"));
                    // For any status other than success, Ok only closes the dialog and the user
                    // stays on this screen.
                    builder.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            } else {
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
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the reply cannot be parsed or a dialog cannot be built. The exception
            // message is shown as a short toast.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
