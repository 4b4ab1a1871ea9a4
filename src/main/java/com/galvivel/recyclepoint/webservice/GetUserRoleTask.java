/*
 * Fetches the list of user roles in the background and hands the raw response to whichever user
 * screen started it. onPreExecute shows a blocking spinner, doInBackground reads the saved user id
 * and token and calls the role endpoint, and onPostExecute runs with the result. onPostExecute
 * alerts on WEBSERVICE_EEROR. Otherwise it checks the activity's type and calls loadRoleList on a
 * UserAddActivity or UserEditActivity.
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
import com.galvivel.recyclepoint.UserAddActivity;
import com.galvivel.recyclepoint.UserEditActivity;

public class GetUserRoleTask extends AsyncTask<Object, String, String> {

    /**
     * Expected to be a UserAddActivity or UserEditActivity; onPostExecute checks which before
     * casting.
     */
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;

    public GetUserRoleTask(Activity activity){
        this.activity = activity;
        this.context = this.activity;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Not cancelable, so the spinner stays until onPostExecute.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Object... params) {
        try {
            // No query string is added and params are not read, so execute can be called with no
            // arguments.
            String url = activity.getString(R.string.server_url) + activity.getString(R.string.get_user_role_url);

            SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
            String userId = sp.getString(activity.getString(R.string.login_user_id), "0");
            // Missing login values fall back to "0".
            String token = sp.getString(activity.getString(R.string.login_token), "0");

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

            // The alert path returns early, so neither screen receives the error marker.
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

            // The instanceof checks avoid a failing cast. If the activity is neither type, the
            // response is dropped without any message.
            if(activity instanceof UserAddActivity) {
                UserAddActivity addActivity = (UserAddActivity)this.activity;
                addActivity.loadRoleList(results);
            }
            else if(activity instanceof UserEditActivity) {
                UserEditActivity editActivity = (UserEditActivity)this.activity;
                editActivity.loadRoleList(results);
            }
        }
        catch (Exception e) {
            // Errors raised by loadRoleList are only logged.
            e.printStackTrace();
        }
    }
}
