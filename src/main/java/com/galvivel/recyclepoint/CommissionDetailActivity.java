/*
 * Shows the invoice-level detail behind one month of the commission summary. The month and year
 * arrive as intent extras and are kept in fields. Every fetch sends year, month and a section type
 * to GetSalesCommissionDetailTask. Three heading tabs (sales, customer and product) restyle
 * themselves and fetch again with their own type, and onCreate fetches the sales section first.
 * loadSalesCommissionDetail takes the JSON response and rebuilds one row per invoice, shortening
 * long customer names and reformatting the slash-separated date through getMonthStringValue.
 */
package com.galvivel.recyclepoint;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivel.recyclepoint.webservice.GetSalesCommissionDetailTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionDetailActivity extends AppCompatActivity {

    /**
     * Section type strings are sent as the third task argument, and each heading tab maps to one
     * of them.
     */
    private static String SALES_TYPE = "sales";
    private static String CUSTOMER_TYPE = "customer";
    private static String PRODUCT_TYPE = "product";

    /**
     * These stay empty until onCreate overwrites them with the intent extras. They become null if
     * an extra is absent.
     */
    private String selectedMonth = "";
    private String selectedYear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_detail);

        TextView titleTextView = new TextView(CommissionDetailActivity.this);
        Typeface face = titleTextView.getTypeface();
        titleTextView.setTypeface(face, Typeface.NORMAL);
        titleTextView.setText(getString(R.string.sales_commission_detail));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout actionbarLL = new LinearLayout(CommissionDetailActivity.this);
        actionbarLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionbarLL.setOrientation(LinearLayout.VERTICAL);
        actionbarLL.addView(titleTextView);

        getSupportActionBar().setCustomView(actionbarLL);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // The keys are the values of the same string resources CommissionActivity uses when it
        // puts these extras.
        selectedMonth = getIntent().getStringExtra(getString(R.string.selected_month));
        selectedYear = getIntent().getStringExtra(getString(R.string.selected_year));

        addListener();

        // The first load is the sales section, and tab colors and underlines are not set here,
        // only in the click handlers.
        getSalesCommissionDetail(SALES_TYPE);
    }

    private void addListener(){
        // The views are final locals so that all three click listeners can capture them.
        final TextView salesHeadingTextView = (TextView) findViewById(R.id.salesHeadingTextView);
        final View salesUnderlineView = findViewById(R.id.salesUnderlineView);
        final TextView customerHeadingTextView = (TextView) findViewById(R.id.customerHeadingTextView);
        final View customerUnderlineView = findViewById(R.id.customerUnderlineView);
        final TextView productHeadingTextView = (TextView) findViewById(R.id.productHeadingTextView);
        final View productUnderlineView = findViewById(R.id.productUnderlineView);

        // Each listener makes its own heading green with a visible underline and turns the other
        // two white with invisible underlines, then reloads. INVISIBLE keeps the underline's
        // space, so the headings do not shift. Tapping the tab that is already active still
        // reloads.
        salesHeadingTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salesHeadingTextView.setTextColor(getColor(R.color.colorLightGreen));
                salesUnderlineView.setVisibility(View.VISIBLE);
                customerHeadingTextView.setTextColor(getColor(R.color.colorWhite));
                customerUnderlineView.setVisibility(View.INVISIBLE);
                productHeadingTextView.setTextColor(getColor(R.color.colorWhite));
                productUnderlineView.setVisibility(View.INVISIBLE);

                getSalesCommissionDetail(SALES_TYPE);
            }
        });

        customerHeadingTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salesHeadingTextView.setTextColor(getColor(R.color.colorWhite));
                salesUnderlineView.setVisibility(View.INVISIBLE);
                customerHeadingTextView.setTextColor(getColor(R.color.colorLightGreen));
                customerUnderlineView.setVisibility(View.VISIBLE);
                productHeadingTextView.setTextColor(getColor(R.color.colorWhite));
                productUnderlineView.setVisibility(View.INVISIBLE);

                getSalesCommissionDetail(CUSTOMER_TYPE);
            }
        });

        productHeadingTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salesHeadingTextView.setTextColor(getColor(R.color.colorWhite));
                salesUnderlineView.setVisibility(View.INVISIBLE);
                customerHeadingTextView.setTextColor(getColor(R.color.colorWhite));
                customerUnderlineView.setVisibility(View.INVISIBLE);
                productHeadingTextView.setTextColor(getColor(R.color.colorLightGreen));
                productUnderlineView.setVisibility(View.VISIBLE);

                getSalesCommissionDetail(PRODUCT_TYPE);
            }
        });

    }

    /**
     * A fresh task is made for every request. The arguments go in the order year, month, section
     * type.
     */
    private void getSalesCommissionDetail(String sectionType){
        GetSalesCommissionDetailTask task = new GetSalesCommissionDetailTask(CommissionDetailActivity.this);
        task.execute(selectedYear, selectedMonth, sectionType);
    }

    public void loadSalesCommissionDetail(String jsonData){
        try{
            JSONObject jsonObj = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObj.getJSONArray("data");

            LinearLayout salesCommissionDetailLL = findViewById(R.id.commissionDetailLayout);
            // Rows are cleared before parsing, so a bad row leaves only the rows built before it
            // on screen, with the error toasted.
            salesCommissionDetailLL.removeAllViews();

            if(jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);

                    String invoiceNo = json.getString("invoiceNo");
                    String customer = json.getString("customer");
                    String date = json.getString("date");
                    String amount = json.getString("amount");
                    String commissionAccrued = json.getString("commissionAccrued");
                    String commissionReceived = json.getString("commissionReceived");

                    LinearLayout salesCommissionDetailItem = (LinearLayout) LayoutInflater.from(CommissionDetailActivity.this).inflate(R.layout.commission_detail_item, null);
                    ((TextView) salesCommissionDetailItem.findViewById(R.id.invoiceNoTextView)).setText(invoiceNo);

                    // Names longer than 11 characters keep their first 11 followed by "...": a
                    // 15-character name becomes 14 characters in total. Names of 11 or fewer
                    // characters pass unchanged.
                    if(customer.length() > 11){
                        customer = customer.substring(0, 11) + "...";
                    }

                    ((TextView) salesCommissionDetailItem.findViewById(R.id.customerTextView)).setText(customer);

                    // date arrives as month/day/year...; shown as "dd Mon yyyy"
                    StringBuilder dateStr = new StringBuilder();
                    // An empty date leaves the date cell blank instead of reaching the split.
                    if(date.length() > 0){
                        String[] dateArr = date.split("/");
                        // The parts are month, day, then year with anything after it. A
                        // non-integer part or a missing part throws, which ends the load at this
                        // row.
                        int month = Integer.valueOf(dateArr[0]);
                        int dateVal = Integer.valueOf(dateArr[1]);

                        // Days below 10 get a leading zero: day 7 becomes "07", while day 12 stays
                        // "12".
                        if(dateVal < 10){
                            dateStr.append("0");
                        }

                        dateStr.append(dateVal);
                        dateStr.append(" ");

                        // Month 3 with day 7 gives "07 Mar ". A month outside 1 to 12 maps to an
                        // empty string, which leaves two spaces between day and year.
                        dateStr.append(getMonthStringValue(month));

                        dateStr.append(" ");
                        // Only the first four characters of the third part are kept, dropping
                        // anything after the year. A part shorter than four characters throws.
                        dateStr.append(dateArr[2].substring(0, 4));
                    }

                    ((TextView) salesCommissionDetailItem.findViewById(R.id.dateTextView)).setText(dateStr.toString());

                    ((TextView) salesCommissionDetailItem.findViewById(R.id.invoiceAmountTextView)).setText("S$" + amount);
                    ((TextView) salesCommissionDetailItem.findViewById(R.id.accruedAmountTextView)).setText("S$" + commissionAccrued);
                    ((TextView) salesCommissionDetailItem.findViewById(R.id.receivedAmountTextView)).setText("S$" + commissionReceived);

                    // Amounts above are shown as received, after "S$" with no space or number
                    // formatting, unlike the summary screen. Width and pixel margins are set here
                    // because the row was inflated with no parent.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(25, 10, 25, 10);

                    salesCommissionDetailLL.addView(salesCommissionDetailItem, params);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(CommissionDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps 1 to "Jan" through 12 to "Dec". Any other value, such as 0 or 13, returns the empty
     * string.
     */
    private String getMonthStringValue(int monthVal){
        String monthStr = "";
        switch (monthVal){
            case 1:
                monthStr = "Jan";
                break;
            case 2:
                monthStr = "Feb";
                break;
            case 3:
                monthStr = "Mar";
                break;
            case 4:
                monthStr = "Apr";
                break;
            case 5:
                monthStr = "May";
                break;
            case 6:
                monthStr = "Jun";
                break;
            case 7:
                monthStr = "Jul";
                break;
            case 8:
                monthStr = "Aug";
                break;
            case 9:
                monthStr = "Sep";
                break;
            case 10:
                monthStr = "Oct";
                break;
            case 11:
                monthStr = "Nov";
                break;
            case 12:
                monthStr = "Dec";
                break;
        }
        return monthStr;
    }
}
