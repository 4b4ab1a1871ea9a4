/*
 * Lists the users of one customer and opens the add or edit screen for them. onCreate builds an
 * action bar holding a title and an add label, then starts GetCustomerUserListTask with the
 * customer id from the intent. loadUserList takes the JSON response text and builds one row per
 * user, storing a UserInfo in each row's tag. Both the add label and a row click pass the same
 * customer id on, so the next screen works on the same customer.
 */
package com.galvivel.recyclepoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetCustomerUserListTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        TextView titleTextView = new TextView(this);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        titleTextView.setTypeface(typeface, Typeface.BOLD);
        titleTextView.setText(getString(R.string.user_info));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);

        TextView btnAddTextView = new TextView(this);
        btnAddTextView.setTypeface(typeface, Typeface.BOLD);
        btnAddTextView.setText(getString(R.string.add));
        btnAddTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18));
        btnAddTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        btnAddTextView.setGravity(Gravity.CENTER_VERTICAL);
        // Passes only the customer id on; the add screen receives no user info.
        btnAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerId = getIntent().getStringExtra(getString(R.string.selected_customer));
                Intent intent = new Intent(UserListActivity.this, UserAddActivity.class);
                intent.putExtra(getString(R.string.selected_customer), customerId);
                startActivity(intent);
            }
        });

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // With MATCH_PARENT widths, each child first asks for the full bar, and the negative
        // leftover width is shared by weight, so the larger weight shrinks more. For a bar of
        // width W the title ends up at W - 0.2W = 0.8W and the add label at W - 0.8W = 0.2W.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.weight = 0.2f;
        layout.addView(titleTextView, textParams);

        LinearLayout.LayoutParams btnAddParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        btnAddParams.weight = 0.8f;
        layout.addView(btnAddTextView, btnAddParams);

        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        getCustomerUserList();
    }

    private void getCustomerUserList() {
        // getStringExtra returns null when the intent lacks this extra, and the task then receives
        // null as the customer id.
        String customerId = getIntent().getStringExtra(getString(R.string.selected_customer));
        new GetCustomerUserListTask(this).execute(customerId);
    }

    /**
     * Expects an object with a responseObject array of users, each with acrCustomerUsersID, name,
     * password, contactNO, email and userRoleID. A missing key throws, ends the loop and shows a
     * toast, while rows already added stay on screen.
     */
    public void loadUserList(String responseTxt) {
        try {
            JSONObject responseJson = new JSONObject(responseTxt);
            JSONArray responseJsonArray = responseJson.getJSONArray("responseObject");

            LinearLayout userListLinearLayout = findViewById(R.id.userListLinearLayout);
            // An empty array leaves the list container untouched, so whatever it held before stays
            // on screen; a non-empty array replaces all of it.
            if (responseJsonArray.length() > 0) {
                userListLinearLayout.removeAllViews();

                for (int i=0; i < responseJsonArray.length(); i++) {
                    JSONObject customerUserJsonObj = (JSONObject) responseJsonArray.get(i);

                    String userId = customerUserJsonObj.getString("acrCustomerUsersID");
                    String userName = customerUserJsonObj.getString("name");
                    String userPassword = customerUserJsonObj.getString("password");
                    String userContactNo = customerUserJsonObj.getString("contactNO");
                    String userEmail = customerUserJsonObj.getString("email");
                    String userRoleId = customerUserJsonObj.getString("userRoleID");

                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflating with a null parent drops the root's XML layout parameters, which
                    // is why explicit width and height are passed when the row is added below.
                    LinearLayout listItemLayout = (LinearLayout) inflater.inflate(R.layout.user_list_item, null);

                    TextView nameTextView = listItemLayout.findViewById(R.id.nameTextView);
                    nameTextView.setText(userName);

                    TextView emailTextView = listItemLayout.findViewById(R.id.emailTextView);
                    emailTextView.setText(userEmail);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    userListLinearLayout.addView(listItemLayout, layoutParams);

                    UserInfo userInfo = new UserInfo();
                    userInfo.setCustomerUserId(userId);
                    // The name from the response is stored as the user id and the server's row id
                    // as the customer user id; UserEditActivity later sends these back under name
                    // and acrCustomerUsersID.
                    userInfo.setUserId(userName);
                    userInfo.setUserPassword(userPassword);
                    userInfo.setUserContactNo(userContactNo);
                    userInfo.setUserEmail(userEmail);
                    userInfo.setUserRoleId(userRoleId);
                    // The tag lets each row's listener read the user from the clicked view instead
                    // of capturing loop variables.
                    listItemLayout.setTag(userInfo);

                    listItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserInfo userInfo = (UserInfo) view.getTag();

                            String customerId = getIntent().getStringExtra(getString(R.string.selected_customer));
                            Intent intent = new Intent(UserListActivity.this, UserEditActivity.class);
                            intent.putExtra(getString(R.string.selected_customer), customerId);
                            // UserInfo travels as a Serializable extra, which UserEditActivity
                            // reads back with getSerializableExtra.
                            intent.putExtra(getString(R.string.customer_user_info), userInfo);
                            startActivity(intent);
                        }
                    });

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
