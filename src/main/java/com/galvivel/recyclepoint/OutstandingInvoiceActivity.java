/*
 * Lists a customer's outstanding invoices and their total. onCreate styles the action bar and
 * calls getOutstandingInvoice, which reads the customer from the launching Intent, formats today's
 * date and starts GetOutandingInvoiceTask with both. loadOutstandingInvoice takes the JSON reply,
 * inflates one row per invoice with a reformatted date and dollar amounts, and sums the
 * outstanding amounts with BigDecimal. getMonthStringValue supplies the three-letter month names
 * for those dates.
 */
package com.galvivel.recyclepoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetOutandingInvoiceTask;

import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingInvoiceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_invoice);

        //set action bar custom view
        TextView headerTextView = new TextView(this);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        headerTextView.setTypeface(typeface, Typeface.BOLD);
        headerTextView.setText(getString(R.string.outstanding_of_invoice));
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.heading_text_size));
        headerTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        headerTextView.setGravity(Gravity.LEFT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(headerTextView);

        getSupportActionBar().setCustomView(linearLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        getOutstandingInvoice();
    }

    private void getOutstandingInvoice() {
        Intent intent = getIntent();
        // Uses the same selected_customer key as the dashboard; if the extra is missing, null is
        // still sent to the task.
        String cusNo = intent.getStringExtra(getString(R.string.selected_customer));
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the + 1 to get 1 to 12.
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds a zero-padded dd-MM-yyyy string: day 5 of month 3 becomes 05-03- followed by the
        // four-digit year.
        StringBuilder date = new StringBuilder();
        if(todayDay<10){
            date.append("0");
        }
        date.append(todayDay).append("-");
        if(todayMonth<10){
            date.append("0");
        }
        date.append(todayMonth).append("-").append(todayYear);
        String todayDate = date.toString();

        GetOutandingInvoiceTask getOutandingInvoiceTask = new GetOutandingInvoiceTask(this);
        getOutandingInvoiceTask.execute(cusNo,todayDate);
    }

    /**
     * responseObject must be an array of objects with invoiceNo, invoiceDate, invoiceAmount and
     * outstandingAmount. An empty array changes nothing, so earlier rows and the total stay as
     * they were. A parse error jumps to the catch, which prints and toasts it; rows already added
     * stay in the layout and the total is not updated.
     */
    public void loadOutstandingInvoice(String response){
        try{
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray invoiceArray = jsonResponse.getJSONArray("responseObject");
            LinearLayout outstandingInvoiceLinearLayout = (LinearLayout)findViewById(R.id.outstandingInvoiceLinearLayout);
            if(invoiceArray.length()>0){
                outstandingInvoiceLinearLayout.removeAllViews();
                // BigDecimal keeps decimal amounts exact: "12.50" plus "7.25" sums to 19.75 with
                // no binary rounding.
                BigDecimal outstandingTotal = BigDecimal.ZERO;
                for(int i=0;i<invoiceArray.length();i++){
                    JSONObject invoiceObject = (JSONObject) invoiceArray.get(i);
                    String invoiceNo = invoiceObject.getString("invoiceNo");
                    String invoiceDate = invoiceObject.getString("invoiceDate");
                    String invoiceAmount = invoiceObject.getString("invoiceAmount");
                    String outstandingAmount = invoiceObject.getString("outstandingAmount");
                    LinearLayout invoiceItemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.outstanding_item,null);
                    TextView invoiceNoTextView = (TextView)invoiceItemLayout.findViewById(R.id.invoiceNoTextView);
                    invoiceNoTextView.setText(invoiceNo);
                    // invoiceDate is read as month/day/rest, with the year in the first four
                    // characters of the third part. For example, month 3 and day 7 become 07-Mar-
                    // followed by that year. The month needs no padding because it becomes a name.
                    String[] datePartsList = invoiceDate.split("/");
                    int intMonth = Integer.valueOf(datePartsList[0]);
                    int intDay = Integer.valueOf(datePartsList[1]);
                    StringBuilder formattedDate = new StringBuilder();
                    if(intDay<10){
                        formattedDate.append("0");
                    }
                    formattedDate.append(intDay).append("-").append(getMonthStringValue(intMonth)).append("-")
                            .append(datePartsList[2].substring(0,4));

                    TextView invoiceDateTextView = (TextView)invoiceItemLayout.findViewById(R.id.invoiceDateTextView);
                    invoiceDateTextView.setText(formattedDate.toString());
                    TextView invoiceAmountTextView = (TextView)invoiceItemLayout.findViewById(R.id.invoiceAmountTextView);
                    invoiceAmountTextView.setText("$ "+invoiceAmount);
                    TextView outstandingAmountTextView = (TextView)invoiceItemLayout.findViewById(R.id.outstandingAmountTextView);
                    outstandingAmountTextView.setText("$ "+outstandingAmount);

                    // new BigDecimal throws NumberFormatException on text that is not a plain
                    // decimal, which sends the whole load to the catch.
                    outstandingTotal = outstandingTotal.add(new BigDecimal(outstandingAmount));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are left, top, right, bottom, in pixels.
                    layoutParams.setMargins(25,10,25,10);
                    outstandingInvoiceLinearLayout.addView(invoiceItemLayout,layoutParams);
                }
                TextView outstandingTotalTextView = (TextView)findViewById(R.id.outstandingTotalTextView);
                // A BigDecimal sum takes the larger scale of its operands, so the total shows as
                // many decimals as the longest input, e.g. 19.75.
                outstandingTotalTextView.setText("$ "+String.valueOf(outstandingTotal));
            }


        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Maps 1 to 12 to three-letter English names; any other value returns an empty string, leaving
     * nothing between the two hyphens of the date.
     */
    private String getMonthStringValue(int iMonth){
        String strMonth = "";
        switch (iMonth){
            case 1:
                strMonth = "Jan";
                break;
            case 2:
                strMonth = "Feb";
                break;
            case 3:
                strMonth = "Mar";
                break;
            case 4:
                strMonth = "Apr";
                break;
            case 5:
                strMonth = "May";
                break;
            case 6:
                strMonth = "Jun";
                break;
            case 7:
                strMonth = "Jul";
                break;
            case 8:
                strMonth = "Aug";
                break;
            case 9:
                strMonth = "Sep";
                break;
            case 10:
                strMonth = "Oct";
                break;
            case 11:
                strMonth = "Nov";
                break;
            case 12:
                strMonth = "Dec";
                break;
            default:
                break;
        }
        return strMonth;
    }

}
