/*
 * Entry screen for a sales order: the user picks a customer and a stock location, then opens the
 * next step or one of several customer-related screens. One response array fills both pickers,
 * customers from `result[0]` and locations from `result[1]`. The button handlers are attached
 * before the data arrives and check `selectedCustomer` at click time. The order flow also needs a
 * location, and the chosen ids go to the next activity as intent extras.
 */
package com.galvivel.recyclepoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetCustomerLocationTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderActivity extends AppCompatActivity {

    /**
     * The empty id is the "nothing picked yet" marker that every button checks. It changes only
     * when a drop-down entry is tapped.
     */
    CustomerWithIdValue selectedCustomer = new CustomerWithIdValue("","");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order);

        TextView titleTextView = new TextView(this);
        // Uses the bundled regular font with bold style applied on top.
        titleTextView.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans_regular), Typeface.BOLD);
        titleTextView.setText(getString(R.string.sales_order));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout mainLinearLayout = new LinearLayout(this);
        mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.addView(titleTextView);

        getSupportActionBar().setCustomView(mainLinearLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // Listeners are attached first, so the buttons work before the data arrives and report a
        // missing customer until one is chosen.
        addButtonListener();
        getCustomerLocation();
    }

    private void getCustomerLocation() {
        new GetCustomerLocationTask(this).execute();
    }

    /**
     * Each JSON array is parsed into a list of id/name pairs for its adapter. An exception at any
     * step stops the rest of the method and shows its message in a toast.
     */
    public void loadCustomerLocation(String[] result) {
        try {
            // Each `responseObject` item needs `customerID` and `customerName`; a missing key
            // throws and skips the location setup too.
            JSONObject customerJsonObject = new JSONObject(result[0]);
            JSONArray customerJsonArray = customerJsonObject.getJSONArray("responseObject");
            //put the customer data into the ArrayList
            ArrayList<CustomerWithIdValue> customerList = new ArrayList<>();

            CustomerWithIdValue tempCustomer;
            JSONObject tempObject;
            for(int i=0;i<customerJsonArray.length();i++) {
                tempObject = (JSONObject) customerJsonArray.get(i);
                tempCustomer = new CustomerWithIdValue(tempObject.getString("customerID"), tempObject.getString("customerName"));
                customerList.add(tempCustomer);
            }

            final AutoCompleteTextView customerAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.customerAutoCompleteTextView);
            final ArrayAdapter<CustomerWithIdValue> customerAutoCompleteAdapter = new ArrayAdapter<CustomerWithIdValue>(this, android.R.layout.simple_dropdown_item_1line, customerList);

            customerAutoCompleteTextView.setAdapter(customerAutoCompleteAdapter);
            customerAutoCompleteTextView.setThreshold(1);

            customerAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    customerAutoCompleteTextView.showDropDown();
                    return false;
                }
            });

            // Only a tap on a suggestion sets the customer. Free text that matches a name does
            // not, so the buttons still report an invalid customer.
            customerAutoCompleteTextView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedCustomer = customerAutoCompleteAdapter.getItem(i);
                }
            });

            final Spinner locationSpinner = (Spinner) findViewById(R.id.locationSpinner);

            // Locations are read from the second response string, with `inventoryBranchesID` as id
            // and `title` as the shown text.
            JSONObject locationJsonObject = new JSONObject(result[1]);
            JSONArray locationJsonArray = locationJsonObject.getJSONArray("responseObject");
            ArrayList<LocationWithIdValue> locationList = new ArrayList<>();

            LocationWithIdValue tempLocation;
            for(int i=0;i<locationJsonArray.length();i++) {
                tempObject = (JSONObject) locationJsonArray.get(i);
                tempLocation = new LocationWithIdValue(tempObject.getString("inventoryBranchesID"), tempObject.getString("title"));
                locationList.add(tempLocation);
            }

            // With a non-empty list the spinner selects the first location automatically. With an
            // empty list or a failed parse above, it has no selection.
            ArrayAdapter<LocationWithIdValue> locationAdapter = new ArrayAdapter<LocationWithIdValue>(this, R.layout.rp_spinner_item, locationList);
            locationAdapter.setDropDownViewResource(R.layout.rp_spinner_dropdown);
            locationSpinner.setAdapter(locationAdapter);
        } catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every handler reads `selectedCustomer` when clicked, not when attached, so a later pick is
     * always seen.
     */
    private void addButtonListener() {
        final Button nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Spinner locationSpinnerTextView = (Spinner) findViewById(R.id.locationSpinner);
                // Returns null when the spinner has no adapter or no items, which the check below
                // treats as an invalid location.
                LocationWithIdValue selectedLocation = (LocationWithIdValue) locationSpinnerTextView.getSelectedItem();

                // The customer is checked before the location, so with neither chosen only the
                // customer message appears.
                if(selectedCustomer.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Customer", Toast.LENGTH_SHORT).show();
                }
                else if(selectedLocation == null || selectedLocation.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Location", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(SalesOrderActivity.this, SalesOrderProductActivity.class);
                    // The extras are keyed by string resources, so the receiving activity must
                    // read them with the same resource ids.
                    intent.putExtra(getString(R.string.selected_customer), selectedCustomer.id);
                    intent.putExtra(getString(R.string.selected_location), selectedLocation.id);
                    startActivity(intent);
                }
            }
        });

        final ImageButton historyButton = (ImageButton) findViewById(R.id.historyButton);
        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The history, statement, dashboard, outstanding-invoice and customer-info buttons
                // need only a customer, and each passes just the customer id.
                if(selectedCustomer.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Customer", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(SalesOrderActivity.this, SalesOrderHistoryActivity.class);
                    intent.putExtra(getString(R.string.selected_customer), selectedCustomer.id);
                    startActivity(intent);
                }
            }
        });


        final ImageButton statementAccountButton = (ImageButton) findViewById(R.id.statementAccountButton);
        statementAccountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(selectedCustomer.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Customer", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(SalesOrderActivity.this, StatementAccountActivity.class);
                    intent.putExtra(getString(R.string.selected_customer), selectedCustomer.id);
                    startActivity(intent);
                }
            }
        });


        final ImageButton dashboardButton = (ImageButton) findViewById(R.id.dashboardButton);
        dashboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(selectedCustomer.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Customer", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(SalesOrderActivity.this, DashboardActivity.class);
                    intent.putExtra(getString(R.string.selected_customer), selectedCustomer.id);
                    startActivity(intent);
                }
            }
        });

        final ImageButton outstandingInvoiceButton = (ImageButton) findViewById(R.id.outstandingInvoiceButton);
        outstandingInvoiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(selectedCustomer.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Customer", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(SalesOrderActivity.this, OutstandingInvoiceActivity.class);
                    intent.putExtra(getString(R.string.selected_customer), selectedCustomer.id);
                    startActivity(intent);
                }
            }
        });

        final ImageButton customerInfoButton = (ImageButton) findViewById(R.id.customerInfoButton);
        customerInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(selectedCustomer.id.equals("")){
                    Toast.makeText(SalesOrderActivity.this, "Pls select valid Customer", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(SalesOrderActivity.this, CustomerInfoActivity.class);
                    intent.putExtra(getString(R.string.selected_customer), selectedCustomer.id);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Pairs a location id with a display name. `toString` returns the name so the spinner shows
     * the title.
     */
    private static class LocationWithIdValue {
        private String id;
        private String name;
        private LocationWithIdValue(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Pairs a customer id with a display name. `toString` returns the name, which the
     * auto-complete adapter shows and filters on.
     */
    private static class CustomerWithIdValue {
        private String id;
        private String name;
        private CustomerWithIdValue(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
