/*
 * Tests four customer screens opened from the sales order screen with the first customer picked.
 * Each is checked against the seed orders that the three arrays below describe. The history test
 * first places one order through checkout, so its newest row is known. Dashboard expectations are
 * recomputed from the arrays relative to today, so the test holds on any date. texts flattens a
 * view tree into one bar-joined string for most comparisons.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The customer screens that SalesOrderActivity's image buttons open: history, dashboard, outstanding invoices, customer info. */
public class CustomerAccountActivitiesTest extends AppTest {

    /** Ace Metal Traders' seed orders: days ago and gross total (nett plus 9% GST). */
    private static final int[] ORDER_DAYS = {0, 20, 45, 150, 300, 400, 500};
    /**
     * Index by index with ORDER_DAYS. For example, the order from 0 days ago is 230.00 net plus
     * 20.70 GST = 250.70.
     */
    private static final double[] ORDER_GROSS = {250.70, 277.95, 631.11, 517.75, 1106.35, 741.20, 1013.70};
    /**
     * Each row alternates product name and quantity for the order at the same index.
     */
    private static final String[][] ORDER_LINES = {{"Corrugated Carton Box", "50", "Aluminium Can Bale", "1"},
            {"HDPE Pellets Blue 25kg", "6"}, {"PET Flakes Clear 25kg", "8", "Recycled Copier Paper A4", "50"},
            {"Copper Wire Scrap 10kg", "3", "Corrugated Carton Box", "100"}, {"Recycled Copier Paper A4", "150", "PET Flakes Clear 25kg", "5"},
            {"Aluminium Can Bale", "2", "Corrugated Carton Box", "200"}, {"Recycled Copier Paper A4", "100", "PET Flakes Clear 25kg", "10"}};

    /** The texts of every TextView under the view, joined by "|". */
    static String texts(View view) {
        // A TextView ends the recursion, and Buttons count too, being TextViews. A ViewGroup joins
        // its children's texts in child order, while any other view, or an empty group, yields "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.add(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return String.join("|", texts);
    }

    /**
     * Each call logs in and walks to the sales order screen afresh.
     */
    private <T extends android.app.Activity> T openFromButton(int button, Class<T> type) {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        salesOrder.findViewById(button).performClick();
        return open(salesOrder, type);
    }

    @Test
    public void historyListsOrdersWithCheckoutsAndViewShowsOneOrder() {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        // Builds checkout straight from an intent for customer 101, location 1, adding one new
        // order before the history opens.
        Intent toCheckout = new Intent(salesOrder, CheckoutActivity.class)
                .putExtra("selected_customer", "101").putExtra("selected_location", "1");
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, toCheckout).setup().get();
        settle();
        checkout.findViewById(R.id.checkoutButton).performClick();
        settle();
        salesOrder.findViewById(R.id.historyButton).performClick();
        SalesOrderHistoryActivity history = open(salesOrder, SalesOrderHistoryActivity.class);

        LinearLayout rows = history.findViewById(R.id.historyLinearLayout);
        // One row per seed order plus the order just placed, which is expected first as the
        // newest.
        assertEquals(ORDER_DAYS.length + 1, rows.getChildCount());
        // 23.98 is 10 x 2.20 = 22.00 plus 1.98 GST.
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).contains("SO-00012|Customer: |Ace Metal Traders|Total: $ |23.98"));
        for (int i = 0; i < ORDER_DAYS.length; i++) {
            LocalDate date = LocalDate.now().minusDays(ORDER_DAYS[i]);
            // Day, month and year sit in separate views, so the pattern uses | where texts puts
            // its separators, and the month is upper-cased.
            String day = date.format(DateTimeFormatter.ofPattern("dd|MMM|yyyy", Locale.ENGLISH)).toUpperCase(Locale.ROOT);
            assertTrue(texts(rows.getChildAt(i + 1)), texts(rows.getChildAt(i + 1)).startsWith(day + "|"));
        }
        // Row 1 is the newest seed order, 0 days old, not the one just placed.
        rows.getChildAt(1).findViewById(R.id.viewSalesOrderButton).performClick();
        settle();
        ViewSalesOrderActivity view = open(history, ViewSalesOrderActivity.class);

        assertEquals("Green Loop Recycling Pte Ltd", text(view, R.id.companyNameTextView));
        assertEquals("SO-00010", text(view, R.id.salesOrderNoTextView));
        assertEquals("8,Kaki Bukit Road 2,03-21", text(view, R.id.customerAddress1TextView));
        assertEquals("Singapore-417841", text(view, R.id.customerAddress2TextView));
        // Names are cut to ten characters plus "..."; each line reads index, name, quantity,
        // price, amount, e.g. 50 x 2.20 = 110.00.
        assertEquals("1|Corrugated...|50|2.20|110.00|2|Aluminium ...|1|120.00|120.00",
                texts(view.findViewById(R.id.productTableLayout)));
        // 110.00 + 120.00 = 230.00 net, 9% GST 20.70, gross 250.70, each printed after a leading
        // space.
        assertEquals(" $ 230.00| $ 20.70| $ 250.70", text(view, R.id.netTotalTextView) + "|"
                + text(view, R.id.gstTextView) + "|" + text(view, R.id.grossTotalTextView));
    }

    @Test
    public void outstandingListsUnpaidInvoicesAndTheirTotal() {
        OutstandingInvoiceActivity outstanding = openFromButton(R.id.outstandingInvoiceButton, OutstandingInvoiceActivity.class);
        LinearLayout invoices = outstanding.findViewById(R.id.outstandingInvoiceLinearLayout);
        String[] expected = {"INV-00004|$ 1106.35|$ 506.35", "INV-00006|$ 517.75|$ 517.75",
                "INV-00008|$ 631.11|$ 331.11", "INV-00010|$ 250.70|$ 250.70"};
        // Invoice ages in days, oldest first, matching expected row by row.
        int[] invoiceDays = {299, 149, 44, 0};
        assertEquals(expected.length, invoices.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            // Only the odd indexes are compared: 1, 3, 5 and 7 hold number, date, invoice amount
            // and outstanding.
            String[] row = texts(invoices.getChildAt(i)).split("\\|");
            String date = LocalDate.now().minusDays(invoiceDays[i]).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
            // replaceFirst puts the date after the invoice number, turning INV-00004|$ 1106.35|...
            // into INV-00004|date|$ 1106.35|....
            assertEquals(expected[i].replaceFirst("\\|", "|" + date + "|"), row[1] + "|" + row[3] + "|" + row[5] + "|" + row[7]);
        }
        // 506.35 + 517.75 + 331.11 + 250.70 = 1605.91.
        assertEquals("$ 1605.91", text(outstanding, R.id.outstandingTotalTextView));
        // A direct load replaces the list: the total becomes 0.10 + 0.20 = 0.30 rather than adding
        // to 1605.91. The double sum is rounded to two decimals for display.
        outstanding.loadOutstandingInvoice("{\"responseObject\": ["
                + "{\"invoiceNo\": \"A\", \"invoiceDate\": \"1/5/2026 12:00:00 AM\", \"invoiceAmount\": \"0.10\", \"outstandingAmount\": \"0.10\"},"
                + "{\"invoiceNo\": \"B\", \"invoiceDate\": \"1/6/2026 12:00:00 AM\", \"invoiceAmount\": \"0.20\", \"outstandingAmount\": \"0.20\"}]}");
        assertEquals("$ 0.30", text(outstanding, R.id.outstandingTotalTextView));
    }

    @Test
    public void dashboardShowsYearsMonthlySalesChartAndTopProducts() {
        DashboardActivity dashboard = openFromButton(R.id.dashboardButton, DashboardActivity.class);
        settle();
        Spinner years = dashboard.findViewById(R.id.yearSpinner);
        int year = LocalDate.now().getYear();
        // One entry per year, from the year of the oldest order (500 days back) to this year.
        assertEquals(year - LocalDate.now().minusDays(500).getYear() + 1, years.getCount());
        assertEquals(String.valueOf(year), years.getItemAtPosition(0).toString());
        assertEquals(year + "|" + (year - 1), text(dashboard, R.id.currentYearTextView) + "|" + text(dashboard, R.id.previousYearTextView));

        double[] expected = new double[12];
        for (int i = 0; i < ORDER_DAYS.length; i++) {
            LocalDate date = LocalDate.now().minusDays(ORDER_DAYS[i]);
            // Only orders in the current calendar year fill that year's months; older ones add 0.
            expected[date.getMonthValue() - 1] += date.getYear() == year ? ORDER_GROSS[i] : 0;
        }
        View chart = ((LinearLayout) dashboard.findViewById(R.id.chartLinearLayout)).getChildAt(0);
        // With no window to draw it, the chart is measured, laid out and drawn by hand at 1200 x
        // 400, and ShadowCanvas records each rectangle.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1200, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(12, drawn.getRectPaintHistoryCount());
        double most = Arrays.stream(expected).max().getAsDouble();
        float tallest = 0;
        for (int month = 0; month < 12; month++) {
            tallest = Math.max(tallest, drawn.getDrawnRect(month).bottom - drawn.getDrawnRect(month).top);
        }
        for (int month = 0; month < 12; month++) {
            // Heights are compared as ratios to the tallest bar, so chart scale and padding drop
            // out; 0.01 allows for pixel rounding. For example, a month with half the top month's
            // sales must be 0.49 to 0.51 of the tallest bar.
            assertEquals(expected[month] / most, (drawn.getDrawnRect(month).bottom - drawn.getDrawnRect(month).top) / tallest, 0.01);
        }

        Map<String, int[]> quantities = new TreeMap<>();
        for (int i = 0; i < ORDER_DAYS.length; i++) {
            int age = year - LocalDate.now().minusDays(ORDER_DAYS[i]).getYear();
            // age is 0 for this year and 1 for last year; the age < 2 bound skips older orders,
            // and line steps over name and quantity pairs.
            for (int line = 0; age < 2 && line < ORDER_LINES[i].length; line += 2) {
                quantities.computeIfAbsent(ORDER_LINES[i][line], name -> new int[2])[age] += Integer.parseInt(ORDER_LINES[i][line + 1]);
            }
        }
        List<String> expectedRows = new ArrayList<>();
        quantities.forEach((name, quantity) -> expectedRows.add(name + "|" + quantity[0] + "|" + quantity[1]));
        List<String> rows = new ArrayList<>();
        LinearLayout products = dashboard.findViewById(R.id.topProductsLinearLayout);
        for (int i = 0; i < products.getChildCount(); i++) {
            // Ranks must run 1, 2, 3 in order. They are then stripped and the rows sorted, so the
            // order of equal quantities does not matter.
            assertTrue(texts(products.getChildAt(i)).startsWith((i + 1) + "|"));
            rows.add(texts(products.getChildAt(i)).replaceFirst("^\\d+\\|", ""));
        }
        rows.sort(null);
        assertEquals(expectedRows, rows);

        years.setSelection(1);
        settle();
        // Picking the previous year shifts both headings back one year.
        assertEquals((year - 1) + "|" + (year - 2), text(dashboard, R.id.currentYearTextView) + "|" + text(dashboard, R.id.previousYearTextView));
    }

    @Test
    public void customerInfoShowsTheCustomerAndUsersOpensItsUserList() {
        CustomerInfoActivity info = openFromButton(R.id.customerInfoButton, CustomerInfoActivity.class);
        assertEquals(" : Ace Metal Traders| : Raj Kumar| : raj@acemetal.com| : 8 Kaki Bukit Road 2, #03-21, Singapore 417841| : 6261 4410",
                text(info, R.id.customerNameTextView) + "|" + text(info, R.id.contactPersonTextView) + "|" + text(info, R.id.emailTextView)
                        + "|" + text(info, R.id.addressTextView) + "|" + text(info, R.id.workTextView));
        ((ViewGroup) info.getSupportActionBar().getCustomView()).getChildAt(1).performClick();
        UserListActivity users = open(info, UserListActivity.class);
        // The user list must receive the same customer id, 101, as its extra.
        assertEquals("101", users.getIntent().getStringExtra("selected_customer"));
        assertTrue(texts(users.findViewById(R.id.userListLinearLayout)).contains("Priya Nair"));
    }
}
