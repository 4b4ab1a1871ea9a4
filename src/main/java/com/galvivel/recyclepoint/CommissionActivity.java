/*
 * Shows a yearly sales-commission summary. A spinner offers the current year and the nine years
 * before it, and each selection starts a GetSalesCommissionTask for that year. loadSalesCommission
 * takes a JSON response, rebuilds one tappable row per entry and fills three totals, all formatted
 * by the shared decimalFormatter. Tapping a row opens CommissionDetailActivity with the month and
 * year stored as tags on that row. These are passed as extras keyed by the selected_month and
 * selected_year string values.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivel.recyclepoint.webservice.GetSalesCommissionTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionActivity extends AppCompatActivity {

    /**
     * Groups thousands and always prints exactly two decimals, so 1234.5 becomes "1,234.50" and 0
     * becomes "0.00". Separators follow the default locale. The same formatter serves every row
     * and all three totals.
     */
    private DecimalFormat decimalFormatter = new DecimalFormat("###,###,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);

        // The title is a plain TextView placed in a custom action bar view, and the built-in title
        // is hidden below so only this view shows.
        TextView titleTextView = new TextView(CommissionActivity.this);
        Typeface face = titleTextView.getTypeface();
        titleTextView.setTypeface(face, Typeface.NORMAL);
        titleTextView.setText(getString(R.string.sales_commission));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout actionbarLL = new LinearLayout(CommissionActivity.this);
        actionbarLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionbarLL.setOrientation(LinearLayout.VERTICAL);
        actionbarLL.addView(titleTextView);

        getSupportActionBar().setCustomView(actionbarLL);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // Building the spinner is what leads to the first fetch, because a request is made only
        // when a year is selected.
        loadYearData();
    }

    public void loadYearData(){
        // Years count down from the current one, ten in all: with current year Y the list is Y,
        // Y-1, ..., Y-9, so position 0 is the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> yearsList = new ArrayList<String>();
        for(int i = 0; i < 10 ; i++){
            yearsList.add(String.valueOf(year));
            year = year - 1;
        }

        Spinner yearSpinner = (Spinner) findViewById(R.id.yearSpinner);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearsList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(dataAdapter);
        // A Spinner normally reports its first selection once laid out, so the current year at
        // position 0 is fetched without user action, and each later change fetches again.
        yearSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        String selectedYear = (String) parentView.getItemAtPosition(position);
                        getSalesCommissionData(selectedYear);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                }
        );
    }

    /**
     * A new task is created for every request, with this activity passed in and the year as its
     * only argument.
     */
    private void getSalesCommissionData(String selectedYear){
        GetSalesCommissionTask task = new GetSalesCommissionTask(CommissionActivity.this);
        task.execute(selectedYear);
    }

    /**
     * Expects an object whose "data" array holds rows with monthYear, sales, commissionAccrued and
     * commissionReceived, each a numeric string. Rows are rebuilt on every call. An empty array
     * clears the rows and sets the totals to zero. A parse error stops
     * at that row: earlier rows stay, totals are not updated, and the message is toasted.
     */
    public void loadSalesCommission(String jsonData){
        try{
            // Row tags take the year selected in the spinner at load time, not a year carried in
            // the response.
            Spinner yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
            String selectedYear = (String) yearSpinner.getSelectedItem();

            JSONObject jsonObj = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObj.getJSONArray("data");

            LinearLayout salesCommissionLL = findViewById(R.id.salesCommissionLinearLayout);
            salesCommissionLL.removeAllViews();

            double totalSales = 0.0, totalCommissionAccrued = 0.0, totalCommissionReceived = 0.0;
            if(jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object fails this cast, and the ClassCastException
                    // is caught by the same handler as JSON errors.
                    JSONObject json = (JSONObject) jsonArray.get(i);

                    // All four fields are read before a view is inflated, so a missing key throws
                    // before a partial row can be added.
                    String monthYear = json.getString("monthYear");
                    String sales = json.getString("sales");
                    String commissionAccrued = json.getString("commissionAccrued");
                    String commissionReceived = json.getString("commissionReceived");

                    // Inflating with a null parent drops the item root's layout parameters, so
                    // width and margins are supplied when the row is added.
                    LinearLayout salesCommissionItem = (LinearLayout) LayoutInflater.from(CommissionActivity.this).inflate(R.layout.commission_item, null);
                    ((TextView) salesCommissionItem.findViewById(R.id.monthYearTextView)).setText(monthYear);
                    ((TextView) salesCommissionItem.findViewById(R.id.salesTextView)).setText("S$ " + decimalFormatter.format(Double.valueOf(sales)));
                    ((TextView) salesCommissionItem.findViewById(R.id.accruedTextView)).setText("S$ " + decimalFormatter.format(Double.valueOf(commissionAccrued)));
                    ((TextView) salesCommissionItem.findViewById(R.id.receivedTextView)).setText("S$ " + decimalFormatter.format(Double.valueOf(commissionReceived)));
                    // The month is the row position plus one, not parsed from monthYear: row 0
                    // gives "1" and row 11 gives "12", so rows are taken to be in calendar order
                    // from January.
                    salesCommissionItem.setTag(R.string.selected_month, String.valueOf(i + 1));
                    salesCommissionItem.setTag(R.string.selected_year, selectedYear);

                    // The listener reads month and year from the clicked view's tags rather than
                    // capturing loop variables, so the same listener shape serves every row.
                    salesCommissionItem.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String selectedMonth = (String) v.getTag(R.string.selected_month);
                            String selectedYear = (String) v.getTag(R.string.selected_year);

                            Intent commissionDetail = new Intent(CommissionActivity.this, CommissionDetailActivity.class);
                            commissionDetail.putExtra(getString(R.string.selected_month), selectedMonth);
                            commissionDetail.putExtra(getString(R.string.selected_year), selectedYear);
                            CommissionActivity.this.startActivity(commissionDetail);
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels, so their on-screen size varies with screen density.
                    params.setMargins(25, 10, 25, 10);

                    salesCommissionLL.addView(salesCommissionItem, params);

                    // Totals add the unrounded parsed values, so they may differ slightly from the
                    // sum of the two-decimal figures shown on the rows.
                    totalSales += Double.valueOf(sales);
                    totalCommissionAccrued += Double.valueOf(commissionAccrued);
                    totalCommissionReceived += Double.valueOf(commissionReceived);
                }
            }

            TextView totalSalesTextView = findViewById(R.id.totalSalesTextView);
            totalSalesTextView.setText("S$ " + decimalFormatter.format(totalSales));

            TextView totalAccruedTextView = findViewById(R.id.totalAccruedTextView);
            totalAccruedTextView.setText("S$ " + decimalFormatter.format(totalCommissionAccrued));

            TextView totalReceivedTextView = findViewById(R.id.totalReceivedTextView);
            totalReceivedTextView.setText("S$ " + decimalFormatter.format(totalCommissionReceived));
        }catch (Exception e){
            e.printStackTrace();
            // The toast shows the exception's own text, such as a JSON or number-format error.
            Toast.makeText(CommissionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
