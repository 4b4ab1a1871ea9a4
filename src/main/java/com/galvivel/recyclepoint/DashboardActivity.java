/*
 * Shows a per-customer dashboard for a chosen year: a bar chart of monthly sales and a ranked list
 * of top products with current- and last-year quantities. onCreate styles the action bar and
 * starts a GetYearTask. loadYearData turns the year JSON into spinner entries. Each spinner
 * selection calls getDashboardData, which reads the customer from the launching Intent and starts
 * a GetDashboardTask with it and the year id. loadDashboardData takes two JSON texts, products at
 * index 0 and sales at index 1, and rebuilds the chart and the product rows on every call.
 */
package com.galvivel.recyclepoint;

import android.content.Intent;
import android.graphics.Paint;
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
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetDashboardTask;
import com.galvivel.recyclepoint.webservice.GetYearTask;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        //set action bar custom view
        TextView headerTextView = new TextView(this);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        headerTextView.setTypeface(typeface, Typeface.BOLD);
        headerTextView.setText(getString(R.string.dashboard));
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX, so the dimen value is not
        // scaled a second time.
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.heading_text_size));
        headerTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        headerTextView.setGravity(Gravity.LEFT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(headerTextView);

        // Title display is switched off and custom display on, so only the bold header built above
        // shows in the action bar.
        getSupportActionBar().setCustomView(linearLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));


        // The year list has to be loaded before any dashboard request, because the year id sent
        // with that request comes from the spinner that loadYearData fills.
        getYearData();
    }

    /**
     * Starts the asynchronous year lookup, giving the task this activity as its context.
     */
    private void getYearData() {
        GetYearTask getYearTask = new GetYearTask(this);
        getYearTask.execute();

    }

    /**
     * Expects JSON whose responseObject is an array of objects with an integer yearID and a
     * description. The adapter is set only after the whole loop succeeds, so a parse failure
     * leaves the spinner unchanged; the error is printed and its message shown as a short toast.
     */
    public void loadYearData(String response){
        try{
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray yearArray = jsonResponse.getJSONArray("responseObject");
            final Spinner yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
            ArrayList<YearWithIdValue> yearList = new ArrayList<YearWithIdValue>();
            JSONObject objYear;
            for(int i=0; i<yearArray.length();i++){
                objYear = (JSONObject) yearArray.get(i);
                YearWithIdValue categoryValue = new YearWithIdValue(objYear.getInt("yearID"),objYear.getString("description"));
                yearList.add(categoryValue);
            }

            // Items are rendered through toString, so the spinner shows each description while the
            // id stays attached for the request.
            ArrayAdapter<YearWithIdValue> yearAdapter = new ArrayAdapter<YearWithIdValue>(this, R.layout.rp_spinner_item_white, yearList);
            yearAdapter.setDropDownViewResource(R.layout.rp_spinner_dropdown_white);
            yearSpinner.setAdapter(yearAdapter);
            // Fires on each selection, including the initial one the spinner reports after its
            // adapter is set, so the first year's dashboard loads without a tap.
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item is cast back to read its id; id is private but readable here
                    // because both classes are nested in DashboardActivity.
                    YearWithIdValue yearValue = (YearWithIdValue) adapterView.getItemAtPosition(i);
                    int yearId = yearValue.id;
                    getDashboardData(yearId);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a two-element array: response[0] holds top products and response[1] holds monthly
     * sales. Sales are parsed first, so any missing key, bad number or index error there jumps to
     * the catch before the product list is touched. The catch prints the error and toasts its
     * message.
     */
    public void loadDashboardData(String[] response){
        try{
            String xLabelArray[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
            //parse monthly sales
            JSONObject salesResponse = new JSONObject(response[1]);
            // The path is responseObject.details[0].details; only the first element of the outer
            // details array is read.
            JSONArray monthlySalesArray = salesResponse.getJSONObject("responseObject").getJSONArray("details");
            JSONObject monthlySalesObject = (JSONObject) monthlySalesArray.get(0);
            JSONArray sales = monthlySalesObject.getJSONArray("details");
            double[] salesArray = new double[sales.length()];
            for(int i=0;i<sales.length();i++){
                // Each entry must be a JSON string such as "1250.5". It is cast to String before
                // parsing, so a plain JSON number would fail the cast.
                String val = (String) sales.get(i);
                salesArray[i] = Double.valueOf(val);
            }



            XYSeries salesSeries = new XYSeries("Sales");
            for (int i=0;i<salesArray.length;i++){
                // The month index becomes the x value, so January sits at x = 0 and December at x
                // = 11.
                salesSeries.add(i,salesArray[i]);
            }

            XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
            xyMultipleSeriesDataset.addSeries(salesSeries);

            XYSeriesRenderer salesRenderer = new XYSeriesRenderer();
            salesRenderer.setColor(getColor(R.color.colorLightGreen));
            salesRenderer.setFillPoints(true);
            salesRenderer.setLineWidth(2f);
            salesRenderer.setDisplayChartValues(true);
            salesRenderer.setDisplayChartValuesDistance(10);
            salesRenderer.setChartValuesTextSize(20);



            XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
            multipleSeriesRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
            // Numeric x labels are turned off so only the month names added by addXTextLabel
            // appear under the bars.
            multipleSeriesRenderer.setXLabels(0);
            multipleSeriesRenderer.setChartTitleTextSize(20f);
            multipleSeriesRenderer.setAxisTitleTextSize(16);
            multipleSeriesRenderer.setLabelsTextSize(20f);
            multipleSeriesRenderer.setZoomButtonsVisible(false);
            multipleSeriesRenderer.setPanEnabled(false,false);
            multipleSeriesRenderer.setClickEnabled(false);
            multipleSeriesRenderer.setZoomEnabled(false,false);
            multipleSeriesRenderer.setShowGridY(false);
            multipleSeriesRenderer.setShowGridX(true);
            multipleSeriesRenderer.setFitLegend(true);
            multipleSeriesRenderer.setShowGrid(false);
            multipleSeriesRenderer.setZoomEnabled(false);
            multipleSeriesRenderer.setExternalZoomEnabled(false);
            multipleSeriesRenderer.setAntialiasing(true);
            multipleSeriesRenderer.setInScroll(false);
            multipleSeriesRenderer.setLegendHeight(40);
            multipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
            multipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
            multipleSeriesRenderer.setTextTypeface("sans_serif", Typeface.BOLD);
            multipleSeriesRenderer.setYLabels(7);
            // The axis range is fixed: y starts at -100 whatever the data. x runs from -0.5 to 12,
            // leaving half a unit of room left of the January bar at x = 0.
            multipleSeriesRenderer.setYAxisMin(-100d);
            multipleSeriesRenderer.setXAxisMin(-0.5d);
            multipleSeriesRenderer.setXAxisMax(12d);
            multipleSeriesRenderer.setBarSpacing(0.5d);
            multipleSeriesRenderer.setBackgroundColor(getColor(R.color.colorWhite));
            multipleSeriesRenderer.setMarginsColor(getColor(R.color.colorWhite));
            multipleSeriesRenderer.setApplyBackgroundColor(true);
            multipleSeriesRenderer.setYLabelsPadding(10);
            multipleSeriesRenderer.setXLabelsColor(getColor(R.color.colorListItem));
            multipleSeriesRenderer.setYLabelsColor(0,getColor(R.color.colorListItem));
            multipleSeriesRenderer.setXAxisColor(getColor(R.color.colorListItem));
            multipleSeriesRenderer.setYAxisColor(getColor(R.color.colorListItem));
            multipleSeriesRenderer.setShowGridX(true);
            multipleSeriesRenderer.setGridColor(getColor(R.color.colorListItem));
            // Margins are in the order top, left, bottom, right; the wider left margin holds the
            // right-aligned y labels.
            multipleSeriesRenderer.setMargins(new int[] { 30, 80, 30, 10 });

            // Each value index takes the month name at the same index, so the sales array may hold
            // at most twelve entries.
            for(int i=0;i<salesArray.length;i++){
                multipleSeriesRenderer.addXTextLabel(i,xLabelArray[i]);
            }
            multipleSeriesRenderer.addSeriesRenderer(salesRenderer);

            LinearLayout chartLinearLayout = (LinearLayout) findViewById(R.id.chartLinearLayout);
            // The old chart is removed first so picking another year replaces the chart instead of
            // adding a second one.
            chartLinearLayout.removeAllViews();
            View chartView = ChartFactory.getBarChartView(this, xyMultipleSeriesDataset, multipleSeriesRenderer, BarChart.Type.DEFAULT);
            chartLinearLayout.addView(chartView);

            //parse top products
            LinearLayout topProductsLinearLayout = (LinearLayout) findViewById(R.id.topProductsLinearLayout);
            JSONObject productsResponse = new JSONObject(response[0]);
            JSONArray topProductArray = productsResponse.getJSONArray("responseObject");
            // The list is cleared before the length check. An empty product array therefore
            // empties the rows, while the two year headings keep their earlier text.
            topProductsLinearLayout.removeAllViews();
            if(topProductArray.length()>0){
                // Only the first element is read; it supplies the column headings currentYear and
                // lastYear plus the detail rows.
                JSONObject productObject = (JSONObject) topProductArray.get(0);
                TextView textViewCurrentYear = (TextView)findViewById(R.id.currentYearTextView);
                textViewCurrentYear.setText(productObject.getString("currentYear"));
                TextView textViewPreviousYear = (TextView)findViewById(R.id.previousYearTextView);
                textViewPreviousYear.setText(productObject.getString("lastYear"));

                JSONArray productArray = productObject.getJSONArray("details");
                for(int i=0;i<productArray.length();i++){
                    JSONObject product = (JSONObject) productArray.get(i);
                    // Each row is inflated without a parent and gets its width and height from the
                    // LayoutParams passed to addView below.
                    LinearLayout itemLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dashboard_top_products_item,null);
                    TextView sNoTextView = (TextView)itemLinearLayout.findViewById(R.id.sNoTextView);
                    // The rank is the position plus one, so the first detail shows 1.
                    sNoTextView.setText(String.valueOf(i + 1));
                    TextView productNameTextView = (TextView)itemLinearLayout.findViewById(R.id.productNameTextView);
                    productNameTextView.setText(product.getString("productName"));
                    TextView currentYearQtyTextView = (TextView)itemLinearLayout.findViewById(R.id.currentYearQtyTextView);
                    currentYearQtyTextView.setText(product.getString("currentYearQty"));
                    TextView previousYearQtyTextView = (TextView)itemLinearLayout.findViewById(R.id.previousYearQtyTextView);
                    previousYearQtyTextView.setText(product.getString("lastYearQty"));
                    topProductsLinearLayout.addView(itemLinearLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }


        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The customer value is read from the launching Intent under the selected_customer string key.
     * If it is absent, null is passed to the task along with the year id.
     */
    private void getDashboardData(int yearId) {
        Intent intent = getIntent();
        String cusName = intent.getStringExtra(getString(R.string.selected_customer));
        GetDashboardTask dashboardTask = new GetDashboardTask(this);
        dashboardTask.execute(cusName,yearId);
    }

    /**
     * Pairs a year id with its display text; toString returns only the text, which is what
     * ArrayAdapter shows in the spinner.
     */
    private static class YearWithIdValue
    {
        private int id;
        private String name;

        private YearWithIdValue(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
