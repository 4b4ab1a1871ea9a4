/*
 * Shows a customer's sales order history as one inflated row per order and lets each row's button
 * request that order's details. onCreate builds a custom action bar heading, then starts a
 * GetSalesOrderHistoryTask with the customer id taken from the launching Intent.
 * loadSalesOrderHistory is public and takes the JSON text of a history response; it rebuilds the
 * list from that text. Each row's button carries its order id as its view tag, and a click passes
 * that id to a GetSalesOrderTask.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetSalesOrderHistoryTask;
import com.galvivel.recyclepoint.webservice.GetSalesOrderTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sales_order_history);

        TextView textView;

        // The heading is a bold TextView inside a vertical LinearLayout, and that layout becomes
        // the action bar's custom view in place of the default title.
        textView = new TextView(this);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans_regular), Typeface.BOLD);
        textView.setText(getString(R.string.sales_order_history));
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
        // The default title is hidden and the custom view enabled, so only the heading built above
        // shows in the bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // Runs last, after the content view and action bar are set up.
        getSalesOrderHistory();
    }

    private void getSalesOrderHistory() {
        Intent intent = getIntent();
        // The extra's key is the string resource value, so the launching code must use the same
        // resource as the key.
        String customerId = intent.getStringExtra(getString(R.string.selected_customer));
        new GetSalesOrderHistoryTask(this).execute(customerId);
    }

    public void loadSalesOrderHistory(String jsonString) {
        try {
            LinearLayout salesOrderLayout = findViewById(R.id.historyLinearLayout);
            // The response must hold a "responseObject" array; if that key is missing or the text
            // is not JSON, the exception goes to the catch below and the current rows stay.
            JSONArray orderArray = new JSONObject(jsonString).getJSONArray("responseObject");
            // Cleared only after parsing succeeds, so each load replaces the rows instead of
            // appending to them; an empty array leaves the list empty.
            salesOrderLayout.removeAllViews();
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject order = (JSONObject) orderArray.get(i);
                String salesOrderDate = order.getString("salesOrderDate");

                // date arrives as day/month/year
                String[] dateArr = salesOrderDate.split("/");
                // Stays empty for a month number outside 1 to 12, so that row shows a blank month.
                String monthValue = "";
                // For "07/03/Y" the parts are ["07","03","Y"] and "03" becomes 3, giving "MAR". A
                // non-numeric part, or a date without "/", throws and ends the loop with a toast;
                // rows added before that stay.
                int month = Integer.valueOf(dateArr[1]);
                if (month == 1) {
                    monthValue = "JAN";
                }
                else if (month == 2) {
                    monthValue = "FEB";
                }
                else if (month == 3) {
                    monthValue = "MAR";
                }
                else if (month == 4) {
                    monthValue = "APR";
                }
                else if (month == 5) {
                    monthValue = "MAY";
                }
                else if (month == 6) {
                    monthValue = "JUN";
                }
                else if (month == 7) {
                    monthValue = "JUL";
                }
                else if (month == 8) {
                    monthValue = "AUG";
                }
                else if (month == 9) {
                    monthValue = "SEP";
                }
                else if (month == 10) {
                    monthValue = "OCT";
                }
                else if (month == 11) {
                    monthValue = "NOV";
                }
                else if (month == 12) {
                    monthValue = "DEC";
                }
                // Inflated with no parent, so the XML root's layout params are not applied; the
                // params built below set the row's width and margins.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_list_item, null);
                TextView textView;
                textView = layout.findViewById(R.id.dayTextView);
                textView.setText(dateArr[0]);
                textView = layout.findViewById(R.id.monthTextView);
                textView.setText(monthValue);
                textView = layout.findViewById(R.id.yearTextView);
                textView.setText(dateArr[2]);
                textView = layout.findViewById(R.id.orderNoTextView);
                textView.setText(order.getString("salesOrderNo"));
                textView = layout.findViewById(R.id.customerTextView);
                textView.setText(order.getString("customerName"));
                textView = layout.findViewById(R.id.orderTotalTextView);
                textView.setText(order.getString("foreignGrossTotal"));
                Button button = layout.findViewById(R.id.viewSalesOrderButton);
                String soId = order.getString("salesOrderID");
                // The order id is stored on the button, so the shared listener code reads it from
                // the clicked view instead of from loop variables.
                button.setTag(soId);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String salesOrderId = (String) v.getTag();
                        new GetSalesOrderTask(SalesOrderHistoryActivity.this).execute(salesOrderId);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Margins are in pixels: 10 above and 10 below each row.
                params.setMargins(0, 10, 0, 10);
                salesOrderLayout.addView(layout, params);
            }
        }
        catch (Exception e) {
            // Parse or view errors are reported as a short toast showing the exception message.
            e.printStackTrace();
            Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
