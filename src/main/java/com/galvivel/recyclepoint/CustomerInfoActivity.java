/*
 * Shows the contact details of one customer, identified by the selected_customer intent extra.
 * onCreate builds an action bar holding a title and a clickable users label, then sends the
 * customer to GetCustomerInfoTask. loadCustomerInfo takes the JSON response and fills five fields
 * from the first record of its responseObject array. The users label forwards the same customer
 * extra to UserListActivity.
 */
package com.galvivel.recyclepoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetCustomerInfoTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);

        TextView titleTextView = new TextView(CustomerInfoActivity.this);
        // The bundled font is loaded once and shared, in bold, by both action bar labels.
        Typeface face = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        titleTextView.setTypeface(face, Typeface.BOLD);
        titleTextView.setText(getString(R.string.customer_info));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);

        TextView users = new TextView(CustomerInfoActivity.this);
        users.setTypeface(face, Typeface.BOLD);
        users.setText(getString(R.string.users));
        users.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18));
        users.setTextColor(getResources().getColor(R.color.colorWhite));
        users.setGravity(Gravity.CENTER_VERTICAL);
        // The extra is read from the intent again at click time and passed on under the same key.
        // If it is absent, null is forwarded.
        users.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                String selectedCustomer = getIntent().getStringExtra(getString(R.string.selected_customer));
                Intent userIntent = new Intent(CustomerInfoActivity.this, UserListActivity.class);
                userIntent.putExtra(getString(R.string.selected_customer), selectedCustomer);
                startActivity(userIntent);
            }
        });

        LinearLayout actionbarLL = new LinearLayout(CustomerInfoActivity.this);
        actionbarLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bar is horizontal here, unlike the vertical bars of the commission screens, so the
        // title and users label sit side by side.
        actionbarLL.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both labels fill the bar's height and share its width by these weights.
        titleParams.weight = 0.2f;
        actionbarLL.addView(titleTextView, titleParams);

        LinearLayout.LayoutParams usersParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usersParams.weight = 0.8f;
        actionbarLL.addView(users, usersParams);

        getSupportActionBar().setCustomView(actionbarLL);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        getCustomerInfo();
    }

    /**
     * The customer value is sent as the task's only argument.
     */
    private void getCustomerInfo(){
        String selectedCustomer = getIntent().getStringExtra(getString(R.string.selected_customer));
        GetCustomerInfoTask task = new GetCustomerInfoTask(CustomerInfoActivity.this);
        task.execute(selectedCustomer);
    }

    public void loadCustomerInfo(String jsonData){
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            JSONArray customerInfoJsonArray = jsonObj.getJSONArray("responseObject");

            // Only the first record is used. An empty array makes get(0) throw, and the error is
            // toasted with the fields left as they were.
            JSONObject customerInfoJSON = (JSONObject) customerInfoJsonArray.get(0);
            // All five values are read before any view is updated, so a missing key leaves every
            // field unchanged rather than half filled.
            String customerName = customerInfoJSON.getString("customerName");
            String contactPerson = customerInfoJSON.getString("contactPerson");
            String email = customerInfoJSON.getString("email");
            String address = customerInfoJSON.getString("address");
            String work = customerInfoJSON.getString("work");

            TextView customerNameTextView = findViewById(R.id.customerNameTextView);
            // Each value is shown after a " : " prefix.
            customerNameTextView.setText(" : " + customerName);

            TextView contactPersonTextView = findViewById(R.id.contactPersonTextView);
            contactPersonTextView.setText(" : " + contactPerson);

            TextView emailTextView = findViewById(R.id.emailTextView);
            emailTextView.setText(" : " + email);

            TextView addressTextView = findViewById(R.id.addressTextView);
            addressTextView.setText(" : " + address);

            TextView workTextView = findViewById(R.id.workTextView);
            workTextView.setText(" : " + work);
        } catch (Exception e) {
            // Errors are logged and toasted, and no retry is made.
            e.printStackTrace();
            Toast.makeText(CustomerInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
