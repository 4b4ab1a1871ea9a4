/*
 * Loads the current user's cart contents in the background behind a spinner that cannot be
 * dismissed, then hands the raw reply to the cart or checkout screen that started it. The URL is
 * the server base plus the cart-info path, with the stored user id as UserID, and the call is sent
 * with the stored token. onPostExecute closes the spinner first, then either shows the generic
 * error dialog for the error string or calls loadCartItems on the launching activity.
 */
package com.galvivel.recyclepoint.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.galvivel.recyclepoint.CartInfoActivity;
import com.galvivel.recyclepoint.CheckoutActivity;
import com.galvivel.recyclepoint.R;

public class GetCartItemsTask extends AsyncTask<Object, String, String> {
	
	private Activity activity;
    private Context context;
	/**
	 * Set in onPreExecute, which AsyncTask runs before doInBackground and onPostExecute when the
	 * task is started with execute().
	 */
	private ProgressDialog progressDialog;
	
	public GetCartItemsTask(Activity activity){
		this.activity = activity;
		this.context = activity;
	}
	
	@Override
	public void onPreExecute(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait..");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	@Override
	public String doInBackground(Object... params) {
		try{
			String url = activity.getString(R.string.server_url) +
					activity.getString(R.string.get_cart_info_url);

			SharedPreferences sharedpreferences = activity.getSharedPreferences(activity.getString(R.string.login_user_name), Context.MODE_PRIVATE);
			String userId = sharedpreferences.getString(activity.getString(R.string.login_user_id),"0");
			String token = sharedpreferences.getString(activity.getString(R.string.login_token), "0");

			WebserviceClient client = new WebserviceClient();
			// The user id is added without encoding. With no stored login it is "0".
			String parameter = "?UserID="+userId;
			url = url + parameter;
			return client.performGetCallWithHeader(url,userId, token);
		}catch(Exception e){
			e.printStackTrace();
			return WebserviceClient.WEBSERVICE_EEROR;
		}
	}
	
	@Override 
	public void onPostExecute(String result){
		try{
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
			// The error string is compared before anything is handed on. Every other reply reaches
			// the activity untouched.
			if(result.equals(WebserviceClient.WEBSERVICE_EEROR)){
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
			}else{
				// Only CartInfoActivity and CheckoutActivity receive the data. From any other
				// activity the reply is dropped after the spinner closes.
				if (activity instanceof CartInfoActivity) {
					((CartInfoActivity) activity).loadCartItems(result);
				}else if (activity instanceof CheckoutActivity) {
					((CheckoutActivity) activity).loadCartItems(result);
				}

			}
			
		}catch(Exception e){
			// Failures here are only logged, with no toast, so a bad reply leaves the screen
			// unchanged.
			e.printStackTrace();
		}
		
	}

}
