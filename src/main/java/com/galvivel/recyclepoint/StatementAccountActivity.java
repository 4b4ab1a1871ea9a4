/*
 * Shows a customer's account statement for a date range, with the outstanding amount and one row
 * per transaction. The range comes from two non-editable fields that hold dates as dd-Mon-yyyy
 * text; addListener fills them with the first of the current month and today, and tapping either
 * opens a spinner DatePicker dialog. Each time a date is set, getStatementAccount rereads both
 * fields, converts them to dd-MM-yyyy and starts a GetStatementAccountTask. loadStatementAccount
 * takes two JSON texts, one for the statement and one for the outstanding amount. getMonthIntValue
 * and getMonthStringValue convert between month abbreviations and month numbers in both
 * directions.
 */
package com.galvivel.recyclepoint;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetStatementAccountTask;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatementAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statement_account);

        TextView textView;

        textView = new TextView(this);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans_regular), Typeface.BOLD);
        textView.setText(getString(R.string.statement_account));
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
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

         // addListener must run first: it fills both date fields, and getStatementAccount splits
         // their text, so an empty field would have no month part to index.
         addListener();
        getStatementAccount();
    }

    /**
     * Reads the two range fields and sends the customer id plus both dates, in that order, to the
     * task.
     */
    private void getStatementAccount() {
        EditText fromDateEditText = findViewById(R.id.fromDateEditText);
        EditText toDateEditText = findViewById(R.id.toDateEditText);
        // shown as dd-Mon-yyyy, sent as dd-MM-yyyy
        String fromDate = fromDateEditText.getText().toString();
        // For "07-Mar-Y" the parts are ["07","Mar","Y"], and getMonthIntValue("Mar") gives "03".
        String[] fromDateArr = fromDate.split("-");
        String monthValue = getMonthIntValue(fromDateArr[1]);
        // Rebuilt as "07-03-Y"; the day and year parts pass through unchanged.
        fromDate = fromDateArr[0] + "-" + monthValue + "-" + fromDateArr[2];

        String toDate = toDateEditText.getText().toString();
        String[] toDateArr = toDate.split("-");
        monthValue = getMonthIntValue(toDateArr[1]);
        toDate = toDateArr[0] + "-" + monthValue + "-" + toDateArr[2];

        Intent intent = getIntent();
        String customerId = intent.getStringExtra(getString(R.string.selected_customer));
        // The customer id comes from the launching Intent, using the same string resource key as
        // the other screens.
        new GetStatementAccountTask(this).execute(customerId, fromDate, toDate);
    }

    /**
     * Expects result[0] to be the statement JSON and result[1] the outstanding-amount JSON, each
     * holding a "responseObject" array.
     */
    public void loadStatementAccount(String[] result) {
        try {
            LinearLayout statementLayout = findViewById(R.id.accountStatementLinearLayout);
            JSONArray statementArray = new JSONObject(result[0]).getJSONArray("responseObject");
            JSONArray outstandingArray = new JSONObject(result[1]).getJSONArray("responseObject");
            // Only the first outstanding entry is used; with an empty array the outstanding text
            // view keeps whatever it showed before.
            if (outstandingArray.length() > 0) {
                JSONObject outstandingObj = (JSONObject) outstandingArray.get(0);
                String outstandingAmount = outstandingObj.getString("outstandingAmount");
                TextView outstandingTextView = findViewById(R.id.outstandingTextView);
                // Shown with a "$ " prefix; the amount text is shown as received, with no number
                // formatting.
                outstandingTextView.setText("$ " + outstandingAmount);
            }
            if (statementArray.length() > 0) {
                JSONObject statementObj = (JSONObject) statementArray.get(0);
                // Only the first statement object is read; its "customerStatementData" array holds
                // the transactions.
                JSONArray transactionArray = statementObj.getJSONArray("customerStatementData");
                // Rows are cleared only when a statement object is present, so an empty statement
                // array leaves the previous rows on screen.
                statementLayout.removeAllViews();
                // Walks the transactions from last to first, so the last entry in the array
                // appears at the top of the list.
                for (int i = transactionArray.length() - 1; i >= 0; i--) {
                    JSONObject transactionObj = (JSONObject) transactionArray.get(i);
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.statement_account_item, null);
                    String date = transactionObj.getString("date");
                    String reference = transactionObj.getString("description");
                    String amount = transactionObj.getString("amount");
                    String balance = transactionObj.getString("balance");
                    // The index parity picks which set of views in the item layout is filled. With
                    // three transactions, i=2 fills the "1" views, i=1 the "2" views and i=0 the
                    // "1" views again, so rows alternate as they are added.
                    if (i % 2 == 0) {
                        TextView textView;
                        textView = layout.findViewById(R.id.amount1TextView);
                        amount = "$ " + amount ;
                        textView.setText(amount);
                        textView = layout.findViewById(R.id.date1TextView);
                        textView.setText("Date: " + date);
                        textView = layout.findViewById(R.id.reference1TextView);
                        textView.setText("Reference: " + reference);
                        textView = layout.findViewById(R.id.balance1TextView);
                        textView.setText("Balance: " + balance);
                    }
                    else {
                        TextView textView;
                        textView = layout.findViewById(R.id.amount2TextView);
                        amount = "$ " + amount;
                        textView.setText(amount);
                        textView = layout.findViewById(R.id.date2TextView);
                        textView.setText("Date: " + date);
                        textView = layout.findViewById(R.id.reference2TextView);
                        textView.setText("Reference: " + reference);
                        textView = layout.findViewById(R.id.balance2TextView);
                        textView.setText("Balance: " + balance);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // A 5-pixel margin on every side of each row.
                    params.setMargins(5, 5, 5, 5);
                    statementLayout.addView(layout, params);
                }
            }
        }
        catch (Exception e) {
            // Any parse or view error ends the update with a toast of the exception message; rows
            // added before the error stay.
            e.printStackTrace();
            Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Sets the default range text and attaches a date-picker dialog to each field; the two fields
     * use matching code and differ only in the default day and the field they update.
     */
    private void addListener() {
        EditText fromDateEditText = findViewById(R.id.fromDateEditText);
        // Not focusable but clickable, so a tap runs the listener instead of opening the keyboard,
        // and the text changes only through the dialog.
        fromDateEditText.setFocusable(false);
        fromDateEditText.setClickable(true);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added before the month is turned into an
        // abbreviation.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthValue = getMonthStringValue(month);
        // The from date defaults to day "01" of the current month, for example "01-Mar-Y".
        fromDateEditText.setText("01" + "-" + monthValue + "-" + year);
        fromDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder and DatePicker are created on each tap, so no dialog state carries
                // over between openings.
                final AlertDialog.Builder datePickerDialog = new AlertDialog.Builder(StatementAccountActivity.this);
                final DatePicker datePicker = (DatePicker) LayoutInflater.from(StatementAccountActivity.this).inflate(R.layout.date_picker_spinner, null);

                EditText editText = (EditText) v;
                String dateStr = editText.getText().toString();
                // Starts the picker on the field's current date; "07-Mar-Y" sets year Y, month
                // index 2 and day 7.
                if (dateStr.length() > 0) {
                    String[] dateArr = dateStr.split("-");
                    String month = getMonthIntValue(dateArr[1]);
                    // DatePicker months are zero-based, so the month number from getMonthIntValue
                    // is reduced by one.
                    datePicker.updateDate(Integer.parseInt(dateArr[2]), (Integer.parseInt(month) - 1), Integer.parseInt(dateArr[0]));
                }
                datePickerDialog.setView(datePicker);
                datePickerDialog.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int day = datePicker.getDayOfMonth();
                        // Converted back to 1 to 12 so that getMonthStringValue can map it to an
                        // abbreviation.
                        int month = datePicker.getMonth() + 1;
                        int year = datePicker.getYear();

                        StringBuilder dateStr = new StringBuilder();
                        // Days below 10 get a leading zero, so day 7 becomes "07-Mar-Y" and the
                        // field keeps a two-digit day.
                        if (day < 10) {
                            dateStr.append("0");
                        }
                        dateStr.append(day).append("-").append(getMonthStringValue(month)).append("-").append(year);
                        fromDateEditText.setText(dateStr.toString());
                        // Each Set reloads the statement, using the new from date together with
                        // the current to date.
                        getStatementAccount();
                    }
                });
                // Cancel leaves the field as it was and sends no request.
                datePickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                datePickerDialog.show();
            }
        });

        // The to field is set up like the from field but defaults to today.
        EditText toDateEditText = findViewById(R.id.toDateEditText);
        toDateEditText.setFocusable(false);
        toDateEditText.setClickable(true);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        monthValue = getMonthStringValue(month);
        StringBuilder dateStr = new StringBuilder();
        // Day 5 of the current month gives "05-<Mon>-Y", the same form the dialog writes.
        if (day < 10) {
            dateStr.append("0");
        }
        dateStr.append(day).append("-").append(monthValue).append("-").append(year);
        toDateEditText.setText(dateStr.toString());
        toDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder datePickerDialog = new AlertDialog.Builder(StatementAccountActivity.this);
                final DatePicker datePicker = (DatePicker) LayoutInflater.from(StatementAccountActivity.this).inflate(R.layout.date_picker_spinner, null);

                EditText editText = (EditText) v;
                String dateStr = editText.getText().toString();
                if (dateStr.length() > 0) {
                    String[] dateArr = dateStr.split("-");
                    String month = getMonthIntValue(dateArr[1]);
                    datePicker.updateDate(Integer.parseInt(dateArr[2]), (Integer.parseInt(month) - 1), Integer.parseInt(dateArr[0]));
                }
                datePickerDialog.setView(datePicker);
                datePickerDialog.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int day = datePicker.getDayOfMonth();
                        int month = datePicker.getMonth() + 1;
                        int year = datePicker.getYear();

                        StringBuilder dateStr = new StringBuilder();
                        if (day < 10) {
                            dateStr.append("0");
                        }
                        dateStr.append(day).append("-").append(getMonthStringValue(month)).append("-").append(year);
                        toDateEditText.setText(dateStr.toString());
                        // Setting the to date reloads the statement with the current from date as
                        // well.
                        getStatementAccount();
                    }
                });
                datePickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                datePickerDialog.show();
            }
        });
    }

    /**
     * Maps a three-letter abbreviation to a two-digit month string. Matching is case-sensitive;
     * "Jan" and any text that is not listed give "01", for example "mar" gives "01".
     */
    private String getMonthIntValue(String month) {
        String monthIntValue = "01";
        switch (month) {
            case "Feb" : {
                monthIntValue = "02";
                break;
            }
            case "Mar" : {
                monthIntValue = "03";
                break;
            }
            case "Apr" : {
                monthIntValue = "04";
                break;
            }
            case "May" : {
                monthIntValue = "05";
                break;
            }
            case "Jun" : {
                monthIntValue = "06";
                break;
            }
            case "Jul" : {
                monthIntValue = "07";
                break;
            }
            case "Aug" : {
                monthIntValue = "08";
                break;
            }
            case "Sep" : {
                monthIntValue = "09";
                break;
            }
            case "Oct" : {
                monthIntValue = "10";
                break;
            }
            case "Nov" : {
                monthIntValue = "11";
                break;
            }
            case "Dec" : {
                monthIntValue = "12";
                break;
            }
        }
        return  monthIntValue;
    }

    /**
     * Maps a month number to its three-letter abbreviation. Any value outside 1 to 12 gives an
     * empty string.
     */
    private String getMonthStringValue(int month) {
        String monthStringValue = "";
        switch (month) {
            case 1 : {
                monthStringValue = "Jan";
                break;
            }
            case 2 : {
                monthStringValue = "Feb";
                break;
            }
            case 3 : {
                monthStringValue = "Mar";
                break;
            }
            case 4 : {
                monthStringValue = "Apr";
                break;
            }
            case 5 : {
                monthStringValue = "May";
                break;
            }
            case 6 : {
                monthStringValue = "Jun";
                break;
            }
            case 7 : {
                monthStringValue = "Jul";
                break;
            }
            case 8 : {
                monthStringValue = "Aug";
                break;
            }
            case 9 : {
                monthStringValue = "Sep";
                break;
            }
            case 10 : {
                monthStringValue = "Oct";
                break;
            }
            case 11 : {
                monthStringValue = "Nov";
                break;
            }
            case 12 : {
                monthStringValue = "Dec";
                break;
            }
            default: {
                monthStringValue = "";
            }
        }
        return  monthStringValue;
    }
}
