/*
 * Tests the checkout screen: placing the order, and the cancel and continue-shopping exits.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

public class CheckoutActivityTest extends OrderTest {

    /**
     * Reaches checkout through the cart's button, so the screen gets the intent the cart builds
     * rather than one made by hand.
     */
    private CheckoutActivity checkout() {
        CartInfoActivity cart = cartScreen();
        cart.findViewById(R.id.checkoutButton).performClick();
        return open(cart, CheckoutActivity.class);
    }

    @Test
    public void checkoutPlacesTheOrderEmptiesTheCartAndOkOpensHome() throws Exception {
        CheckoutActivity checkout = checkout();
        assertEquals("Corrugated Carton Box", rows(checkout, R.id.productNameTextView));
        assertEquals("10", rows(checkout, R.id.qtyTextView));
        assertEquals("22.00 + 1.98 = 23.98", totals(checkout));

        checkout.findViewById(R.id.checkoutButton).performClick();
        settle();
        // Only the SO- plus five digits form is fixed. Passing the dialog text as the message
        // shows it on failure.
        assertTrue(latestDialogText(), latestDialogText().matches("Success: Sales order SO-\\d{5} has been created\\."));
        assertSentNow("SalesOrder/CreateSalesOrder", "createdDateTime");
        answer(DialogInterface.BUTTON_POSITIVE);
        open(checkout, HomeActivity.class);
        // A product screen opened afterwards must show an empty cart badge.
        assertEquals("0", badge(products(0)));
    }

    @Test
    public void cancelAfterYesOpensSalesOrderAndContinueShoppingOpensProducts() {
        CheckoutActivity checkout = checkout();
        checkout.findViewById(R.id.cancelButton).performClick();
        assertEquals("Cancel: Do you want to cancel?", latestDialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        open(checkout, SalesOrderActivity.class);

        checkout.findViewById(R.id.continueShoppingButton).performClick();
        Intent products = open(checkout, SalesOrderProductActivity.class).getIntent();
        // Continue shopping must carry the customer and location picked earlier, here 101 and 1.
        assertEquals("101", products.getStringExtra("selected_customer"));
        assertEquals("1", products.getStringExtra("selected_location"));
    }
}
