package com.galvivel.recyclepoint;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.shadows.ShadowDialog;

/** Base of the ordering tests: the product screen for a picked customer, the texts of its rows, the cart badge. */
public abstract class OrderTest extends AppTest {

    /** From Home, picks the customer at that place of the list and the first location, and opens the products. */
    protected SalesOrderProductActivity products(int customer) {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(customer);
        salesOrder.findViewById(R.id.nextButton).performClick();
        return open(salesOrder, SalesOrderProductActivity.class);
    }

    /** Opens the cart from the cart icon of the products of the first customer (whose seed cart holds one line). */
    protected CartInfoActivity cartScreen() {
        SalesOrderProductActivity products = products(0);
        cart(products, 0).performClick();
        return open(products, CartInfoActivity.class);
    }

    /** Presses the button (DialogInterface.BUTTON_POSITIVE...) of the dialog shown last, and settles. */
    protected void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** The text of the view with that id in each row of the activity's productLinearLayout, joined by "|". */
    protected static String rows(Activity activity, int id) {
        ViewGroup list = activity.findViewById(R.id.productLinearLayout);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** The cart icon (0) or the count badge (1) in the activity's action bar. */
    protected static View cart(AppCompatActivity activity, int which) {
        ViewGroup bar = (ViewGroup) activity.getSupportActionBar().getCustomView();
        return ((ViewGroup) bar.getChildAt(1)).getChildAt(which);
    }
}
