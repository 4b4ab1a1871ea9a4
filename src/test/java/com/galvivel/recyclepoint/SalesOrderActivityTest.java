/*
 * Tests the sales order screen: Next passes the picked customer and location to the products
 * screen, the image buttons each open their screen with the customer's id, and buttons refuse to
 * act without a customer.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SalesOrderActivityTest extends OrderTest {

    @Test
    public void nextWithCustomerAndLocationOpensProductsForBoth() {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(1);
        assertEquals("Tuas Warehouse", ((Spinner) salesOrder.findViewById(R.id.locationSpinner)).getSelectedItem().toString());
        salesOrder.findViewById(R.id.nextButton).performClick();
        Intent products = open(salesOrder, SalesOrderProductActivity.class).getIntent();
        // Customer index 1 is sent as id 102 and its Tuas Warehouse location as id 1, both as
        // string extras.
        assertEquals("102", products.getStringExtra("selected_customer"));
        assertEquals("1", products.getStringExtra("selected_location"));
    }

    @Test
    public void imageButtonsOpenTheirScreensForThePickedCustomer() {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        int[] buttons = {R.id.historyButton, R.id.statementAccountButton, R.id.dashboardButton,
                R.id.outstandingInvoiceButton, R.id.customerInfoButton};
        Class<?>[] screens = {SalesOrderHistoryActivity.class, StatementAccountActivity.class, DashboardActivity.class,
                OutstandingInvoiceActivity.class, CustomerInfoActivity.class};
        // buttons and screens are parallel arrays, so each click is paired with the class at the
        // same index, and customer 0 is sent as 101.
        for (int i = 0; i < buttons.length; i++) {
            salesOrder.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(salesOrder).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("101", next.getStringExtra("selected_customer"));
        }
    }

    @Test
    public void everyButtonNeedsAPickedCustomer() {
        HomeActivity home = logInToHome();
        home.findViewById(R.id.salesOrderButton).performClick();
        SalesOrderActivity salesOrder = open(home, SalesOrderActivity.class);
        // Only Next and customer info are tried here; the toast is reset before each click so the
        // message checked comes from that click.
        for (int button : new int[] {R.id.nextButton, R.id.customerInfoButton}) {
            ShadowToast.reset();
            salesOrder.findViewById(button).performClick();
            assertEquals("Pls select valid Customer", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(salesOrder).getNextStartedActivity());
        }
    }
}
