/*
 * Displays one sales order from a JSON string passed in the intent. onCreate sets the typeface
 * field and the action-bar title, then calls displaySalesOrderDetails. That method reads the first
 * header in responseObject and fills the company and customer blocks from the first entries of
 * companySettings and customerProperty. It then rebuilds the product table from salesOrderDetail
 * and shows the three totals, using the strings the JSON holds without formatting or recalculating
 * them. A missing key or an empty array stops the display at that point and shows the exception
 * message in a toast.
 */
package com.galvivel.recyclepoint;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewSalesOrderActivity extends AppCompatActivity {

    /**
     * Must be set in onCreate before displaySalesOrderDetails runs, because every table cell built
     * there takes this font.
     */
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sales_order);

        TextView titleTextView = new TextView(this);
        typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        titleTextView.setTypeface(typeface, Typeface.BOLD);
        titleTextView.setText(getString(R.string.sales_order_history_detail));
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
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        displaySalesOrderDetails();
    }

    private void displaySalesOrderDetails() {
        try {
            // If the extra is absent, parsing fails and only the toast appears, with every field
            // left as the layout defines it.
            String orderInfoText = getIntent().getStringExtra(getString(R.string.sales_order_info));

            JSONObject orderJsonObj = new JSONObject(orderInfoText);
            JSONArray responseArray = orderJsonObj.getJSONArray("responseObject");

            // Only the first element of responseObject is treated as the order header; an empty
            // array makes get(0) throw.
            JSONObject salesOrderHeaderObj = (JSONObject) responseArray.get(0);
            JSONArray companyJsonArr = salesOrderHeaderObj.getJSONArray("companySettings");
            // Only the first company settings entry is shown; the same holds for customerProperty
            // below.
            JSONObject companyJsonObj = (JSONObject) companyJsonArr.get(0);
            TextView companyNameTextView = findViewById(R.id.companyNameTextView);
            companyNameTextView.setText(companyJsonObj.getString("companyName"));

            TextView companyAddress1TextView = findViewById(R.id.companyAddress1TextView);
            // Joins the parts as block,street,floor-unit; for block 12, street Main Road, floor 03
            // and unit 45 this gives 12,Main Road,03-45.
            companyAddress1TextView.setText(companyJsonObj.getString("blockNo") + "," + companyJsonObj.getString("streetName") +
                "," + companyJsonObj.getString("floorNo") + "-" + companyJsonObj.getString("unitNo"));

            TextView companyAddress2TextView = findViewById(R.id.companyAddress2TextView);
            companyAddress2TextView.setText(companyJsonObj.getString("buildingName") + " " + companyJsonObj.getString("postalCode"));

            TextView salesOrderNoTextView = findViewById(R.id.salesOrderNoTextView);
            salesOrderNoTextView.setText(salesOrderHeaderObj.getString("salesOrderNo"));

            TextView orderDateTextView = findViewById(R.id.salesOrderDateTextView);
            orderDateTextView.setText(salesOrderHeaderObj.getString("salesOrderDate"));

            JSONArray custPropArr = salesOrderHeaderObj.getJSONArray("customerProperty");
            JSONObject custPropJsonObj = (JSONObject) custPropArr.get(0);
            TextView customerNameTextView = findViewById(R.id.customerNameTextView);
            customerNameTextView.setText(custPropJsonObj.getString("customerName"));

            TextView customerAddress1TextView = findViewById(R.id.customerAddress1TextView);
            customerAddress1TextView.setText(custPropJsonObj.getString("blockNo") + "," + custPropJsonObj.getString("streetName") +
                    "," + custPropJsonObj.getString("floorNo") + "-" + custPropJsonObj.getString("unitNo"));

            TextView customerAddress2TextView = findViewById(R.id.customerAddress2TextView);
            // Country and postal code are joined with a hyphen, while the company's second line
            // joins building name and postal code with a space.
            customerAddress2TextView.setText(custPropJsonObj.getString("countryName") + "-" + custPropJsonObj.getString("postalCode"));

            TableLayout tableLayout = findViewById(R.id.productTableLayout);
            // Clearing first means the table holds only the rows built below.
            tableLayout.removeAllViews();

            JSONArray soDetailJsonArr = salesOrderHeaderObj.getJSONArray("salesOrderDetail");
            for (int i=0; i < soDetailJsonArr.length(); i++) {
                JSONObject soDetailJsonObj = (JSONObject) soDetailJsonArr.get(i);

                TextView slnoTextView = new TextView(this);
                // Serial numbers start at 1 and follow the order of salesOrderDetail.
                slnoTextView.setText(String.valueOf(i+1));
                slnoTextView.setTypeface(typeface, Typeface.NORMAL);
                slnoTextView.setTextColor(getResources().getColor(R.color.colorTextBlue));
                slnoTextView.setGravity(Gravity.CENTER_VERTICAL);

                String itemName = soDetailJsonObj.getString("iNVInventoryItemHeaderName");
                // Names longer than 11 characters keep their first 10 and gain an ellipsis, while
                // a name of exactly 11 stays whole. For example, Aluminium Cans (14 characters)
                // becomes "Aluminium ..." with the space kept.
                if (itemName.length() > 11) {
                    itemName = itemName.substring(0, 10) + "...";
                }
                TextView itemNameTextView = new TextView(this);
                itemNameTextView.setText(itemName);
                itemNameTextView.setTypeface(typeface, Typeface.NORMAL);
                itemNameTextView.setTextColor(getResources().getColor(R.color.colorLightGreen));
                itemNameTextView.setGravity(Gravity.CENTER_VERTICAL);

                TextView qtyTextView = new TextView(this);
                qtyTextView.setText(soDetailJsonObj.getString("quantity"));
                qtyTextView.setTypeface(typeface, Typeface.NORMAL);
                qtyTextView.setTextColor(getResources().getColor(R.color.colorTextBlue));
                qtyTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                qtyTextView.setGravity(Gravity.CENTER_VERTICAL);

                TextView priceTextView = new TextView(this);
                priceTextView.setText(soDetailJsonObj.getString("unitPrice"));
                priceTextView.setTypeface(typeface, Typeface.NORMAL);
                priceTextView.setTextColor(getResources().getColor(R.color.colorTextBlue));
                priceTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                priceTextView.setGravity(Gravity.CENTER_VERTICAL);

                TextView amountTextView = new TextView(this);
                amountTextView.setText(soDetailJsonObj.getString("foreignAmount"));
                amountTextView.setTypeface(typeface, Typeface.NORMAL);
                amountTextView.setTextColor(getResources().getColor(R.color.colorTextBlue));
                amountTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                amountTextView.setGravity(Gravity.CENTER_VERTICAL);


                TableRow detailRow = new TableRow(this);

                // Each row spans the table width, with 10 pixels of margin above and below.
                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 10, 0, 10);
                detailRow.setLayoutParams(layoutParams);
                // A weight sum of 1 matches the cell weights 0.1, 0.3, 0.2, 0.2 and 0.2. With a
                // width of 0, each cell takes its share, so the item name gets 30 percent of the
                // row and each number column 20 percent.
                detailRow.setWeightSum(1);

                TableRow.LayoutParams slNoLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.1f);
                slnoTextView.setLayoutParams(slNoLayoutParams);

                TableRow.LayoutParams itemNameLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.3f);
                itemNameTextView.setLayoutParams(itemNameLayoutParams);

                TableRow.LayoutParams qtyLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
                qtyTextView.setLayoutParams(qtyLayoutParams);

                TableRow.LayoutParams priceLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
                priceTextView.setLayoutParams(priceLayoutParams);

                TableRow.LayoutParams amountLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
                amountTextView.setLayoutParams(amountLayoutParams);

                // The order of these calls sets the column order: serial, item, quantity, price,
                // amount.
                detailRow.addView(slnoTextView);
                detailRow.addView(itemNameTextView);
                detailRow.addView(qtyTextView);
                detailRow.addView(priceTextView);
                detailRow.addView(amountTextView);

                tableLayout.addView(detailRow);
            }

            TextView netTotalTextView = findViewById(R.id.netTotalTextView);
            // Each total gets a fixed dollar prefix and is shown as the string the response holds;
            // none is computed from the detail rows.
            netTotalTextView.setText(" $ " + salesOrderHeaderObj.getString("foreignNetTotal"));

            TextView gstTextView = findViewById(R.id.gstTextView);
            gstTextView.setText(" $ " + salesOrderHeaderObj.getString("foreignTaxTotal"));

            TextView grossTotalTextView = findViewById(R.id.grossTotalTextView);
            grossTotalTextView.setText(" $ " + salesOrderHeaderObj.getString("foreignGrossTotal"));

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
