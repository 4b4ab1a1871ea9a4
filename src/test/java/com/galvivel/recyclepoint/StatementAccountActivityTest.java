/*
 * Tests the statement of account for the first customer: default dates from the first of this
 * month to today, the outstanding amount, a running balance that adds up row by row, and a refetch
 * when either date is picked. pick drives the date dialog and checks that the picker opens on the
 * field's own date.
 */
package com.galvivel.recyclepoint;

import static com.galvivel.recyclepoint.CustomerAccountActivitiesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class StatementAccountActivityTest extends AppTest {

    /**
     * The format the date fields show: day, short English month name and year, separated by
     * hyphens.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    private StatementAccountActivity openStatement() {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        salesOrder.findViewById(R.id.statementAccountButton).performClick();
        return open(salesOrder, StatementAccountActivity.class);
    }

    /**
     * Searches the dialog's views depth-first for the first DatePicker and returns null when there
     * is none.
     */
    private static DatePicker picker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the date field, checks that the picker opens on the field's date, sets the given date and waits for the new statement. */
    private void pick(StatementAccountActivity statement, int field, LocalDate date) {
        LocalDate shown = LocalDate.parse(text(statement, field), SHOWN);
        statement.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = picker(dialog.getWindow().getDecorView());
        // DatePicker months count from 0, so one is added before comparing and subtracted when
        // setting.
        assertEquals(shown, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(date.format(SHOWN), text(statement, field));
    }

    @Test
    public void statementShowsRunningBalanceAndOutstandingAndRefetchesForPickedDates() {
        StatementAccountActivity statement = openStatement();
        LocalDate today = LocalDate.now();
        assertEquals(today.withDayOfMonth(1).format(SHOWN), text(statement, R.id.fromDateEditText));
        assertEquals(today.format(SHOWN), text(statement, R.id.toDateEditText));
        assertEquals("$ 1605.91", text(statement, R.id.outstandingTextView));

        pick(statement, R.id.fromDateEditText, today.minusDays(500));
        LinearLayout rows = statement.findViewById(R.id.accountStatementLinearLayout);
        // Going 500 days back brings in 13 rows.
        assertEquals(13, rows.getChildCount());
        double balance = 0;
        // Rows are walked from the last one up because the balance builds from the bottom; each
        // amount loses its two-character prefix, and the running sum must match the balance column
        // to two decimals.
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            // Leading and trailing '|' are stripped so that empty ends don't shift the split
            // fields.
            String row = texts(rows.getChildAt(i)).replaceAll("^\\|+|\\|+$", "");
            String[] parts = row.split("\\|");
            balance += Double.parseDouble(parts[0].substring(2));
            assertEquals(row, String.format(Locale.ROOT, "Balance: %.2f", balance), parts[3]);
        }
        // The summed amounts must come to the outstanding figure of 1605.91.
        assertEquals(1605.91, balance, 0.001);

        pick(statement, R.id.toDateEditText, today.minusDays(1));
        // Ending the range yesterday drops two rows and changes the outstanding amount to 1633.16.
        assertEquals("$ 1633.16", text(statement, R.id.outstandingTextView));
        assertEquals(11, rows.getChildCount());
    }

    @Test
    public void pickedDatesOfEveryMonthReachTheServerAsDayMonthYear() {
        StatementAccountActivity statement = openStatement();
        LinearLayout rows = statement.findViewById(R.id.accountStatementLinearLayout);
        for (int month = 1; month <= 12; month++) {
            // The day is twice the month, from the 2nd in January to the 24th in December, so day
            // and month always differ and a swapped order would show.
            LocalDate date = LocalDate.of(LocalDate.now().getYear() - 1, month, month * 2);
            pick(statement, R.id.fromDateEditText, date);
            // The last row is the brought-forward line, dated with the picked date as dd/MM/yyyy.
            String broughtForward = texts(rows.getChildAt(rows.getChildCount() - 1));
            assertTrue(broughtForward, broughtForward.contains("Date: " + date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                    + "|Reference: Balance brought forward|"));
        }
    }
}
