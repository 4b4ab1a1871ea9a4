/*
 * Tests the sales commission screens. The first test goes from home to the month table, switches
 * years and loads an empty reply. It then opens the current month's detail and regroups it by
 * customer and by product. The second test passes hand-written JSON straight to the detail screen
 * to check name shortening and date parsing. detailRows and assertYear read layouts back as
 * strings for comparison.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommissionActivityTest extends AppTest {

    /** Each detail row as "invoice | customer | date | amount | accrued | received". */
    private static List<String> detailRows(CommissionDetailActivity detail) {
        // Each child row must hold all six TextViews, or text() fails on a null view.
        LinearLayout list = detail.findViewById(R.id.commissionDetailLayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.invoiceNoTextView) + " | " + text(row, R.id.customerTextView) + " | "
                    + text(row, R.id.dateTextView) + " | " + text(row, R.id.invoiceAmountTextView) + " | "
                    + text(row, R.id.accruedAmountTextView) + " | " + text(row, R.id.receivedAmountTextView));
        }
        return rows;
    }

    /** Asserts the twelve month rows of that year and that the total line sums their sales. */
    private static void assertYear(CommissionActivity commission, int year) {
        LinearLayout months = commission.findViewById(R.id.salesCommissionLinearLayout);
        assertEquals(12, months.getChildCount());
        assertEquals("Jan " + year, text(months.getChildAt(0), R.id.monthYearTextView));
        assertEquals("Dec " + year, text(months.getChildAt(11), R.id.monthYearTextView));
        double sales = 0;
        for (int i = 0; i < 12; i++) {
            // A sales text like "S$ 1,234.50" loses "S$ " to substring(3) and its commas to
            // replace, leaving 1234.50 for parseDouble.
            sales += Double.parseDouble(text(months.getChildAt(i), R.id.salesTextView).substring(3).replace(",", ""));
        }
        // The already-rounded values shown are summed and formatted with the same grouping, so the
        // total must match what is displayed: for example 1,000.10 and 250.70 give S$ 1,250.80.
        assertEquals("S$ " + new DecimalFormat("###,###,##0.00").format(sales), text(commission.getWindow().getDecorView(), R.id.totalSalesTextView));
    }

    @Test
    public void monthsOfTheYearOpenTheirDetailBySalesCustomerAndProduct() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        HomeActivity home = logInToHome();
        home.findViewById(R.id.salesCommissionButton).performClick();
        CommissionActivity commission = open(home, CommissionActivity.class);
        assertYear(commission, year);
        Spinner years = commission.findViewById(R.id.yearSpinner);
        // Position 1 is expected to be last year, so the spinner lists the newest year first.
        years.setSelection(1);
        settle();
        assertYear(commission, year - 1);
        // An empty data array must reset all three totals to zero rather than keep the previous
        // year's sums.
        commission.loadSalesCommission("{\"data\": []}");
        View screen = commission.getWindow().getDecorView();
        assertEquals("S$ 0.00|S$ 0.00|S$ 0.00", text(screen, R.id.totalSalesTextView) + "|"
                + text(screen, R.id.totalAccruedTextView) + "|" + text(screen, R.id.totalReceivedTextView));
        years.setSelection(0);
        settle();

        LinearLayout months = commission.findViewById(R.id.salesCommissionLinearLayout);
        // Month rows are in calendar order, so Calendar.MONTH (0 for January) is also the child
        // index.
        months.getChildAt(today.get(Calendar.MONTH)).performClick();
        CommissionDetailActivity detail = open(commission, CommissionDetailActivity.class);
        // Today's invoice of Ace Metal Traders, the latest of the month: 50 x 2.20 + 120.00 with 9% GST, 5% commission, unpaid.
        List<String> sales = detailRows(detail);
        String todays = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(today.getTime());
        // Today's invoice is expected in the last row, with a long customer name cut to eleven
        // characters plus "...".
        assertEquals("INV-00010 | Ace Metal T... | " + todays + " | S$250.70 | S$12.54 | S$0.00", sales.get(sales.size() - 1));

        detail.findViewById(R.id.customerHeadingTextView).performClick();
        settle();
        List<String> customers = detailRows(detail);
        assertEquals(1, customers.size());
        // The customer view puts an invoice count first and leaves the date empty, which gives the
        // two spaces between bars; "invoices?" accepts one or many.
        assertTrue(customers.get(0), customers.get(0).matches("\\d+ invoices? \\| Ace Metal T\\.\\.\\. \\|  \\| S\\$.*"));

        detail.findViewById(R.id.productHeadingTextView).performClick();
        settle();
        List<String> products = detailRows(detail);
        // In the product view the first column holds the SKU; 5% of 130.80 is 6.54 accrued.
        assertTrue(products.toString(), products.contains("ME-001 | Aluminium C... |  | S$130.80 | S$6.54 | S$0.00"));
    }

    @Test
    public void detailShortensLongCustomerNamesAndWritesMonthFirstDatesAsDayMonthYear() {
        CommissionDetailActivity detail = Robolectric.buildActivity(CommissionDetailActivity.class).setup().get();
        detail.loadSalesCommissionDetail("{\"data\": ["
                + "{\"invoiceNo\": \"A\", \"customer\": \"Blue Bay Plastics\", \"date\": \"3/7/2024 10:00:00 AM\", \"amount\": \"1\", \"commissionAccrued\": \"2\", \"commissionReceived\": \"3\"},"
                + "{\"invoiceNo\": \"B\", \"customer\": \"Ace Metal T\", \"date\": \"12/25/2023 12:00:00 AM\", \"amount\": \"1\", \"commissionAccrued\": \"2\", \"commissionReceived\": \"3\"},"
                + "{\"invoiceNo\": \"C\", \"customer\": \"Ace\", \"date\": \"\", \"amount\": \"1\", \"commissionAccrued\": \"2\", \"commissionReceived\": \"3\"},"
                + "{\"invoiceNo\": \"D\", \"customer\": \"Ace\", \"date\": \"2024-03-07\", \"amount\": \"1\", \"commissionAccrued\": \"2\", \"commissionReceived\": \"3\"}]}");
        List<String> rows = detailRows(detail);
        // Dates are month/day/year with a time, so 3/7/2024 is 7 March. The 17-letter name keeps
        // eleven letters plus "...", while an exactly 11-letter name stays whole.
        assertEquals("A | Blue Bay Pl... | 07 Mar 2024 | S$1 | S$2 | S$3", rows.get(0));
        assertEquals("B | Ace Metal T | 25 Dec 2023 | S$1 | S$2 | S$3", rows.get(1));
        // An empty date gives an empty cell, not an error.
        assertEquals("C | Ace |  | S$1 | S$2 | S$3", rows.get(2));
        // A date that is not month/day/year stops the list at its row and says why.
        assertEquals(3, rows.size());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("2024-03-07"));
    }
}
