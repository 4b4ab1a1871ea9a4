package com.galvivel.recyclepoint;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** Base of the ordering tests: the way to the products and the cart, and what they show. */
public abstract class OrderTest extends AppTest {

    private TimeZone zone;

    /** Runs each ordering test where the local time is now 15:xx, so an hour on a 12-hour clock shows. */
    @Before
    public void afternoon() {
        zone = TimeZone.getDefault();
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Asserts that the endpoint's last body holds the local time of now in that field, as dd-MM-yyyy HH:mm:ss. */
    protected void assertSentNow(String endpoint, String field) throws Exception {
        String sent = server.lastBody(endpoint).getString(field);
        long off = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(sent).getTime() - System.currentTimeMillis();
        assertTrue(sent, Math.abs(off) < 120_000);
    }

    /** From Home, picks that customer and the first location, and opens the products. */
    protected SalesOrderProductActivity products(int customer) {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(customer);
        salesOrder.findViewById(R.id.nextButton).performClick();
        return open(salesOrder, SalesOrderProductActivity.class);
    }

    /** The cart opened from the products of the first customer (one seed line). */
    protected CartInfoActivity cartScreen() {
        SalesOrderProductActivity products = products(0);
        cartIcon(products).performClick();
        return open(products, CartInfoActivity.class);
    }

    /** Presses that button (DialogInterface.BUTTON_...) of the latest dialog, and settles. */
    protected void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** The text of the view with that id in each row of productLinearLayout, joined by "|". */
    protected static String rows(Activity activity, int id) {
        String texts = "";
        for (int i = 0; row(activity, i) != null; i++) {
            texts += (i > 0 ? "|" : "") + text(row(activity, i), id);
        }
        return texts;
    }

    /** The row (in the grid, the pair) at that place of productLinearLayout. */
    protected static ViewGroup row(Activity activity, int place) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.productLinearLayout)).getChildAt(place);
    }

    /** The nett, GST and total amounts that the cart or checkout screen shows. */
    protected static String totals(Activity activity) {
        View screen = activity.findViewById(android.R.id.content);
        return text(screen, R.id.netTotalTextView) + " + " + text(screen, R.id.taxTotalTextView) + " = "
                + text(screen, R.id.grossTotalTextView);
    }

    /** The cart icon in the activity's action bar. */
    protected static View cartIcon(AppCompatActivity activity) {
        return ((ViewGroup) ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(1)).getChildAt(0);
    }

    /** The cart count that the badge over the cart icon shows. */
    protected static String badge(AppCompatActivity activity) {
        return ((TextView) ((ViewGroup) cartIcon(activity).getParent()).getChildAt(1)).getText().toString();
    }
}
