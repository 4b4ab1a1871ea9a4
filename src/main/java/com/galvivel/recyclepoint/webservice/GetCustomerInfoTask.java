/*
 * Looks up one customer's details in the background behind a spinner that cannot be dismissed,
 * then hands the raw reply to CustomerInfoActivity. The customer id comes from the first execute
 * argument and is added as the CustomerID query parameter. The stored user id and token are sent
 * with the call. onPostExecute closes the spinner and either shows the generic error dialog for
 * the error string or calls loadCustomerInfo.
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

import com.galvivel.recyclepoint.CustomerInfoActivity;
import com.galvivel.recyclepoint.R;

public class GetCustomerInfoTask extends AsyncTask<Object, String, String> {

    private Activity activity;
    private Context context;
    /**
     * Created in onPreExecute and checked for isShowing before it is dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;

    public GetCustomerInfoTask(Activity activity) {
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
            String url = activity.getString(R.string.server_url) +
                    activity.getString(R.string.get_customer_info_url);
            SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            // Falls back to "0" when no login is stored. It is passed to the client call and is
            // not part of the query.
            String uid = sharedpreferences.getString(activity.getString(R.string.login_user_id),"0");
            String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");
            WebserviceClient client = new WebserviceClient();
            // params[0] can be any object, and its toString() is appended without encoding. A
            // missing argument throws, and the task then returns the error string.
            String parameter = "?CustomerID=" + params[0].toString();
            url = url + parameter;
            String data = client.performGetCallWithHeader(url, uid, token);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return WebserviceClient.WEBSERVICE_EEROR;
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Any reply other than the error string goes straight to CustomerInfoActivity, so the
            // task must be started from that activity or the cast fails into the catch below.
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
                ((CustomerInfoActivity) activity).loadCustomerInfo(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Shows the exception message as a toast. This covers a wrong host activity or an
            // error inside loadCustomerInfo.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
