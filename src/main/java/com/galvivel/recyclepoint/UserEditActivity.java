/*
 * Shows an edit form for one customer user and sends the edited values to the server. onCreate
 * builds a custom action-bar title, wires the save button and starts GetUserRoleTask. loadRoleList
 * takes a JSON response text and fills the role spinner; only then does it copy the UserInfo
 * passed in the intent into the form fields and preselect that user's role. On save, the click
 * handler checks the fields in a fixed order, builds a JSON object from the form, the intent and
 * shared preferences, and hands it to UpdateCustomerUserTask. Both paths report failures with a
 * short toast.
 */
package com.galvivel.recyclepoint;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import com.galvivel.recyclepoint.webservice.UpdateCustomerUserTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEditActivity extends AppCompatActivity {

    /**
     * Holds the user being edited. It starts as an empty UserInfo and is replaced by the intent
     * extra in loadRoleList, so the save handler reads the customer user id from whichever object
     * is current when the button is clicked.
     */
    private UserInfo customerUserInfo = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);

        TextView titleTextView = new TextView(this);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        titleTextView.setTypeface(typeface, Typeface.BOLD);
        titleTextView.setText(getString(R.string.user_info));
        // getDimension already returns a pixel value scaled for the screen, so the size is set in
        // raw pixels to avoid scaling it a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleTextView);

        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Hiding the default title and enabling the custom view makes the bar show only the title
        // layout built above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // The listener is attached before the role request starts; the form fields stay empty
        // until loadRoleList runs.
        addButtonListener();
        getRoleDetails();
    }

    private void getRoleDetails() {
        new GetUserRoleTask(this).execute();
    }

    /**
     * Parses responseTxt as an object whose responseObject array holds entries with userRoleID and
     * userRoleName, and builds the spinner from them before filling the form. A parse error, a
     * missing key or a missing view ends the rest of the method and shows the exception message in
     * a toast, so the spinner can be filled while the fields stay empty.
     */
    public void loadRoleList(String responseTxt) {
        try {
            Spinner roleSpinner = findViewById(R.id.roleSpinner);

            JSONObject responseJson = new JSONObject(responseTxt);
            JSONArray responseJsonArray = responseJson.getJSONArray("responseObject");

            List<RoleWithIdValue> roleList = new ArrayList<>();
            for (int i=0; i < responseJsonArray.length(); i++) {
                JSONObject roleJsonObj = (JSONObject) responseJsonArray.get(i);

                // getString throws when either key is absent, which ends the whole load through
                // the catch below.
                RoleWithIdValue role = new RoleWithIdValue(roleJsonObj.getString("userRoleID"), roleJsonObj.getString("userRoleName"));
                roleList.add(role);
            }

            // ArrayAdapter shows each item's toString, which RoleWithIdValue returns as the role
            // name, while the id stays available for the save request.
            ArrayAdapter<RoleWithIdValue> adapter = new ArrayAdapter<>(this, R.layout.rp_spinner_item, roleList);
            adapter.setDropDownViewResource(R.layout.rp_spinner_dropdown);
            roleSpinner.setAdapter(adapter);

            // The form reflects the intent extra only after the role list has loaded, because the
            // user is read only here.
            customerUserInfo = (UserInfo) getIntent().getSerializableExtra(getString(R.string.customer_user_info));
            EditText userNameEditText = findViewById(R.id.userNameEditText);
            userNameEditText.setText(customerUserInfo.getUserId());

            EditText userIdEditText = findViewById(R.id.userIdEditText);
            userIdEditText.setText(customerUserInfo.getUserId());

            EditText userPasswordEditText = findViewById(R.id.userPasswordEditText);
            userPasswordEditText.setText(customerUserInfo.getUserPassword());

            EditText userContactNoEditText = findViewById(R.id.userContactNoEditText);
            userContactNoEditText.setText(customerUserInfo.getUserContactNo());

            EditText userEmailEditText = findViewById(R.id.userEmailEditText);
            userEmailEditText.setText(customerUserInfo.getUserEmail());

            // Preselects the role whose id equals the user's role id; if no entry matches or the
            // list is empty, the spinner stays at position 0. For example, with roles whose ids
            // are 1, 2 and 3 and a user role id of 2, the loop stops at index 1.
            int defaultPosition = 0;
            for (int i = 0; i < roleList.size(); i++) {
                RoleWithIdValue role = roleList.get(i);
                if (customerUserInfo.getUserRoleId().equals(role.id)) {
                    defaultPosition = i;
                    break;
                }
            }
            roleSpinner.setSelection(defaultPosition);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void addButtonListener() {
        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    EditText userIdEditText = findViewById(R.id.userIdEditText);
                    String userId = userIdEditText.getText().toString();

                    EditText userPasswordEditText = findViewById(R.id.userPasswordEditText);
                    String userPassword = userPasswordEditText.getText().toString();

                    EditText userContactNoEditText = findViewById(R.id.userContactNoEditText);
                    String userContactNo = userContactNoEditText.getText().toString();

                    EditText userEmailEditText = findViewById(R.id.userEmailEditText);
                    String userEmail = userEmailEditText.getText().toString();

                    // Clearing every error first keeps a message from an earlier click from
                    // lingering on a field that is now valid.
                    userIdEditText.setError(null);
                    userPasswordEditText.setError(null);
                    userContactNoEditText.setError(null);
                    userEmailEditText.setError(null);

                    // Only the first failing check gets an error and focus, in the order user id,
                    // password, email present, email format. The contact number is not checked and
                    // may be sent empty.
                    if (!isValidField(userId)) {
                        userIdEditText.setError("Pls enter User Id");
                        userIdEditText.requestFocus();
                    } else if (!isValidField(userPassword)) {
                        userPasswordEditText.setError("Pls enter Password");
                        userPasswordEditText.requestFocus();
                    } else if (!isValidField(userEmail)) {
                        userEmailEditText.setError("Pls enter Email");
                        userEmailEditText.requestFocus();
                    } else if (!isValidEmail(userEmail)) {
                        userEmailEditText.setError("Pls enter valid Email");
                        userEmailEditText.requestFocus();
                    } else {
                        Spinner roleSpinner = findViewById(R.id.roleSpinner);
                        // With no adapter or an empty role list, getSelectedItem returns null and
                        // reading its id throws, which the catch turns into a toast instead of a
                        // request.
                        RoleWithIdValue roleValue = (RoleWithIdValue) roleSpinner.getSelectedItem();

                        String customerId = getIntent().getStringExtra(getString(R.string.selected_customer));

                        String loginInfoSpName = getString(R.string.login_user_name);
                        SharedPreferences loginUserSharedPref = getSharedPreferences(loginInfoSpName, MODE_PRIVATE);
                        // Falls back to the string 0 when no company id is stored under this
                        // preference key.
                        String companyId = loginUserSharedPref.getString(getString(R.string.login_company_id), "0");

                        // The user id typed in the form goes out under the key name, the stored
                        // customer user id goes out under acrCustomerUsersID, and userID is fixed
                        // at 0.
                        JSONObject userJsonObj = new JSONObject();
                        userJsonObj.put("acrCustomerUsersID", customerUserInfo.getCustomerUserId());
                        userJsonObj.put("name", userId);
                        userJsonObj.put("password", userPassword);
                        userJsonObj.put("contactNO", userContactNo);
                        userJsonObj.put("email", userEmail);
                        userJsonObj.put("userRoleID", roleValue.id);
                        userJsonObj.put("customerID", customerId);
                        userJsonObj.put("companyID", companyId);
                        userJsonObj.put("userID", 0);

                        new UpdateCustomerUserTask(UserEditActivity.this).execute(userJsonObj);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(UserEditActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Counts a value as present when it has at least one non-whitespace character, so a field
     * holding only spaces fails.
     */
    public boolean isValidField(String value) {
        return value.trim().length() > 0;
    }

    public boolean isValidEmail(String emailStr) {
        Matcher m = Pattern.compile("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+").matcher(emailStr.trim());
        return m.matches();
    }

    /**
     * Pairs a role id with its display name, so the spinner can show names while the save handler
     * reads the id of the selected item.
     */
    private static class RoleWithIdValue {
        private String id;
        private String name;

        private RoleWithIdValue(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
