package com.galvivel.recyclepoint;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.shadows.ShadowDialog;

/** Base of the ordering tests: the way to the products and the cart, and what they show. */
public abstract class OrderTest extends AppTest {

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
