/*
 * Signs a user in and keeps login details in one private SharedPreferences file named by the
 * login_user_name string. onCreate sets the remember-me switch from the stored flag and pre-fills
 * both fields only when it is on. The login button validates input, saves the remember-me choice,
 * then starts ValidateUserLoginTask. updateUserSharedPreference takes the JSON reply and, on
 * success, stores the session values and opens HomeActivity. A text link opens
 * ForgotPasswordActivity.
 */
package com.galvivel.recyclepoint;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivel.recyclepoint.webservice.ValidateUserLoginTask;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The same string names both the preferences file and the stored user-name key; every read
        // and write in this class uses that file.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.login_user_name), MODE_PRIVATE);
        String name = preferences.getString(getString(R.string.login_user_name), "");
        String pwd = preferences.getString(getString(R.string.login_password),"");
        Switch rememberMeSwitch = (Switch)findViewById(R.id.rememberMeSwitch);

        if(preferences.getBoolean(getString(R.string.login_remember_me),false)){
            rememberMeSwitch.setChecked(true);
        }else {
            rememberMeSwitch.setChecked(false);
        }

        EditText userNameEditText = (EditText) findViewById(R.id.userIdEditText);
        EditText pwdEditText = (EditText)findViewById(R.id.passwordEditText);
        // When the flag is off, both fields start empty even though a user name may still be
        // stored.
        if(rememberMeSwitch.isChecked()){
            userNameEditText.setText(name);
            pwdEditText.setText(pwd);
        }else {
            userNameEditText.setText("");
            pwdEditText.setText("");
        }

        addButtonListener();
        hideKeyboard();

    }

    private void addButtonListener(){
        Button loginButton = (Button)findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText userIdEditText = (EditText)findViewById(R.id.userIdEditText);
                String userId = userIdEditText.getText().toString();
                EditText pwdEditText = (EditText)findViewById(R.id.passwordEditText);
                String pwd = pwdEditText.getText().toString();
                userIdEditText.setError(null);
                pwdEditText.setError(null);
                // Checks run in order and stop at the first failure: blank user id, then email
                // format, then blank password. Only one field shows an error at a time.
                if(!isValidField(userId)){
                    userIdEditText.setError("Pls enter User Id");
                    userIdEditText.requestFocus();
                }else if(!isValidEmail(userId)){
                    userIdEditText.setError("Pls enter valid Email Id");
                    userIdEditText.requestFocus();
                }
                else if(!isValidField(pwd)){
                    pwdEditText.setError("Pls enter Password");
                    pwdEditText.requestFocus();
                }else {
                    Switch rememberMeSwitch = (Switch)findViewById(R.id.rememberMeSwitch);
                    // These writes happen before the network call, so the choice is kept even if
                    // login then fails. With remember-me off, the user id is still saved, but the
                    // password is overwritten with an empty string and the flag is set to false.
                    if(rememberMeSwitch.isChecked()){
                        SharedPreferences preferences = getSharedPreferences(getString(R.string.login_user_name),
                                MODE_PRIVATE);
                        SharedPreferences.Editor preferenceEditor = preferences.edit();
                        preferenceEditor.putString(getString(R.string.login_user_name),userId);
                        preferenceEditor.putString(getString(R.string.login_password),pwd);
                        preferenceEditor.putBoolean(getString(R.string.login_remember_me),true);
                        // commit writes synchronously on the UI thread and returns once the values
                        // are stored.
                        preferenceEditor.commit();
                    }else {
                        SharedPreferences preferences = getSharedPreferences(getString(R.string.login_user_name),
                                MODE_PRIVATE);
                        SharedPreferences.Editor preferenceEditor = preferences.edit();
                        preferenceEditor.putString(getString(R.string.login_user_name),userId);
                        preferenceEditor.putString(getString(R.string.login_password),"");
                        preferenceEditor.putBoolean(getString(R.string.login_remember_me),false);
                        preferenceEditor.commit();
                    }
                    new ValidateUserLoginTask(LoginActivity.this).execute(userId,pwd);
                }
            }
        });

        TextView forgotPasswordTextView = (TextView)findViewById(R.id.forgotPasswordTextView);
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Status is matched case-insensitively against Success. Any other status shows a dialog titled
     * with the status and carrying userMessage. A missing key or bad JSON ends in the catch, which
     * prints the error and toasts its message.
     */
    public void updateUserSharedPreference(String jsonResponse){
        try{
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String status = jsonObject.getString("status");
            if(status.equalsIgnoreCase("Success")){
                JSONObject responseObject = jsonObject.getJSONObject("responseObject");
                SharedPreferences preferences = getSharedPreferences(getString(R.string.login_user_name), MODE_PRIVATE);
                SharedPreferences.Editor preferenceEditor = preferences.edit();
                // All four of userId, userRole, token and companyID must exist in responseObject;
                // getString throws on a missing one before commit, so nothing from this reply is
                // saved.
                preferenceEditor.putString(getString(R.string.login_user_id),responseObject.getString("userId"));
                preferenceEditor.putString(getString(R.string.login_user_role),responseObject.getString("userRole"));
                preferenceEditor.putString(getString(R.string.login_token),responseObject.getString("token"));
                preferenceEditor.putString(getString(R.string.login_company_id),responseObject.getString("companyID"));
                preferenceEditor.commit();
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish removes the login screen so Back from HomeActivity does not return here.
                finish();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(jsonObject.getString("status"));
                builder.setMessage(jsonObject.getString("userMessage"));
                // The Ok handler is empty; tapping it only dismisses the dialog.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
            }

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isValidField(String value){
        if(value.trim().length()>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Trimmed input must have a local part of letters, digits, dot, underscore or hyphen, then an
     * @. After that comes a host label followed by one or more dot-separated labels. A host with
     * no dot fails, and characters such as + in the local part are not accepted.
     */
    public boolean isValidEmail(String email) {
        if(email.trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"))
        {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * ALWAYS_HIDDEN keeps the keyboard closed when the login screen opens, even with a field
     * focused.
     */
    private void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
