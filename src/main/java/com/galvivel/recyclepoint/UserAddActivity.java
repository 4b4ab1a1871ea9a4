/*
 * Lets the user create a login for a customer, with fields for user id, password, contact number
 * and email plus a role spinner. onCreate builds the action bar heading, attaches the Save
 * listener and starts a GetUserRoleTask. loadRoleList is public and takes the roles JSON; it fills
 * the spinner with id-name pairs. On Save the fields are checked in a fixed order, and only when
 * every check passes is a JSON user record built and passed to SaveCustomerUserTask. The record
 * combines the form values, the selected role's id, the customer id from the launching Intent and
 * a company id from shared preferences.
 */
package com.galvivel.recyclepoint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetUserRoleTask;
import com.galvivel.recyclepoint.webservice.SaveCustomerUserTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAddActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_add);
        TextView textView;

        textView = new TextView(this);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans_regular), Typeface.BOLD);
        textView.setText(getString(R.string.user_info));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setGravity(Gravity.LEFT);

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);

        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // The listener is attached before the roles load, so Save can be tapped while the spinner
        // is still empty.
        addButtonListener();
        getRoleDetails();
    }

    private void getRoleDetails() {
        new GetUserRoleTask(this).execute();
    }

    /**
     * Reads the "responseObject" array, whose entries need "userRoleID" and "userRoleName"; a
     * missing key or bad JSON skips the spinner update and shows a toast.
     */
    public void loadRoleList(String result) {
        try {
            Spinner roleSpinner = findViewById(R.id.roleSpinner);
            JSONArray roleArray = new JSONObject(result).getJSONArray("responseObject");
            List<RoleWithIdValue> roleList = new ArrayList<>();
            for (int i = 0; i < roleArray.length(); i++) {
                JSONObject obj = (JSONObject) roleArray.get(i);
                RoleWithIdValue roleWithId = new RoleWithIdValue(obj.getString("userRoleID"), obj.getString("userRoleName"));
                roleList.add(roleWithId);
            }

            // ArrayAdapter shows each item's toString(), so the spinner lists role names while the
            // items keep their ids.
            ArrayAdapter<RoleWithIdValue> dataAdapter = new ArrayAdapter(this, R.layout.rp_spinner_item, roleList);
            dataAdapter.setDropDownViewResource(R.layout.rp_spinner_dropdown);
            roleSpinner.setAdapter(dataAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void addButtonListener() {
        Button button = findViewById(R.id.saveButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EditText editText = findViewById(R.id.userIdEditText);
                    String name = editText.getText().toString();
                    editText = findViewById(R.id.userPasswordEditText);
                    String password = editText.getText().toString();
                    editText = findViewById(R.id.userContactNoEditText);
                    String contactNo = editText.getText().toString();
                    editText = findViewById(R.id.userEmailEditText);
                    String email = editText.getText().toString();

                    // All four errors are cleared first, so after a failed check only the field
                    // that failed shows an error.
                    editText = findViewById(R.id.userIdEditText);
                    editText.setError(null);
                    editText = findViewById(R.id.userPasswordEditText);
                    editText.setError(null);
                    editText = findViewById(R.id.userContactNoEditText);
                    editText.setError(null);
                    editText = findViewById(R.id.userEmailEditText);
                    editText.setError(null);

                    // Checks run in order (user id, password, email present, email format), and
                    // only the first failure is shown. The contact number is not checked.
                    if (!isValidField(name)) {
                        editText = findViewById(R.id.userIdEditText);
                        editText.setError("Pls enter User Id");
                        editText.requestFocus();
                    }
                    else if (!isValidField(password)) {
                        editText = findViewById(R.id.userPasswordEditText);
                        editText.setError("Pls enter Password");
                        editText.requestFocus();
                    }
                    else if (!isValidField(email)) {
                        editText = findViewById(R.id.userEmailEditText);
                        editText.setError("Pls enter Email");
                        editText.requestFocus();
                    }
                    else if (!isValidEmail(email)) {
                        editText = findViewById(R.id.userEmailEditText);
                        editText.setError("Pls enter valid Email");
                        editText.requestFocus();
                    }
                    else {
                        Spinner spinner = findViewById(R.id.roleSpinner);
                        // If the role list has not loaded, no item is selected and reading its id
                        // throws; the catch below reports this as a toast.
                        RoleWithIdValue roleWithIdValue = (RoleWithIdValue) spinner.getSelectedItem();
                        Intent intent = getIntent();
                        String customerId = intent.getStringExtra(getString(R.string.selected_customer));
                        // The company id comes from the preferences file named by the
                        // login_user_name resource, with "0" when it is not stored.
                        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_user_name), Context.MODE_PRIVATE);
                        String companyId = sharedPreferences.getString(getString(R.string.login_company_id), "0");
                        JSONObject userJsonObj = new JSONObject();
                        // Both id fields are sent as 0 in the new record.
                        userJsonObj.put("acrCustomerUsersID", 0);
                        userJsonObj.put("name", name);
                        userJsonObj.put("password", password);
                        userJsonObj.put("contactNO", contactNo);
                        userJsonObj.put("email", email);
                        userJsonObj.put("userRoleID", roleWithIdValue.id);
                        userJsonObj.put("customerID", customerId);
                        userJsonObj.put("companyID", companyId);
                        userJsonObj.put("userID", 0);
                        new SaveCustomerUserTask(UserAddActivity.this).execute(userJsonObj);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(UserAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * A field counts as filled only if it has a character other than leading or trailing
     * whitespace, so "  " fails.
     */
    public boolean isValidField(String field) {
        return field.trim().length() > 0;
    }

    public boolean isValidEmail(String email) {
        String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
        String emailToTest = email.trim();
        boolean result;
        if (emailToTest.matches(emailPattern)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Pairs a role id with its display name; toString returns the name for the spinner, and the
     * enclosing activity reads the private id directly.
     */
    private static class RoleWithIdValue
    {
        private String id;
        private String name;
        private RoleWithIdValue(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }


}
