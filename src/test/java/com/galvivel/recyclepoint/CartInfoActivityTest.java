/*
 * Tests the cart screen that the inherited cartScreen helper opens. The first test checks a single
 * line, changes its quantity with the buttons and the field, and follows the totals and the
 * updates sent to the server. The second removes the line and checks that checkout is then
 * refused. rows, totals, badge, answer and assertSentNow are all inherited.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CartInfoActivityTest extends OrderTest {

    @Test
    public void cartShowsItsLinesQuantityButtonsUpdateTheServerDownToOneAndContinueShoppingGoesBack() throws Exception {
        CartInfoActivity cart = cartScreen();
        assertEquals("Corrugated Carton Box", rows(cart, R.id.productNameTextView));
        assertEquals("SKU: PA-003", rows(cart, R.id.skuNoTextView));
        assertEquals("2.20", rows(cart, R.id.productPriceTextView));
        assertEquals("Discount %: 0.00", rows(cart, R.id.discountTextView));
        assertEquals("FOC: 0", rows(cart, R.id.focTextView));
        assertEquals("10", rows(cart, R.id.qtyEditText));
        // Totals read net + GST = gross: 10 x 2.20 = 22.00, 9% GST is 1.98, and the sum is 23.98.
        assertEquals("22.00 + 1.98 = 23.98", totals(cart));

        cart.findViewById(R.id.incrementButton).performClick();
        settle();
        // One more unit: 11 x 2.20 = 24.20, GST 2.178 shows as 2.18, gross 26.38.
        assertEquals("24.20 + 2.18 = 26.38", totals(cart));
        assertSentNow("Cart/UpdateProduct", "modifiedDateTime");
        cart.findViewById(R.id.decrementButton).performClick();
        settle();
        assertEquals("22.00 + 1.98 = 23.98", totals(cart));
        assertSentNow("Cart/UpdateProduct", "modifiedDateTime");
        ((EditText) cart.findViewById(R.id.qtyEditText)).setText("1");
        // At quantity 1 the decrement must leave 1. The totals stay at the 10-unit values, so
        // typing into the field alone does not reprice the line.
        cart.findViewById(R.id.decrementButton).performClick();
        settle();
        assertEquals("1", rows(cart, R.id.qtyEditText));
        assertEquals("22.00 + 1.98 = 23.98", totals(cart));

        cart.findViewById(R.id.continueShoppingButton).performClick();
        open(cart, SalesOrderProductActivity.class);
    }

    @Test
    public void removeAfterYesEmptiesTheCartAndCheckoutThenSaysSo() {
        CartInfoActivity cart = cartScreen();
        cart.findViewById(R.id.removeButton).performClick();
        assertEquals("Remove: Do you want to remove?", latestDialogText());
        // The removal is checked without a settle call, so yes must clear the line and badge at
        // once.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", rows(cart, R.id.productNameTextView));
        assertEquals("0.00 + 0.00 = 0.00", totals(cart));
        assertEquals("0", badge(cart));
        cart.findViewById(R.id.checkoutButton).performClick();
        assertEquals("There is no item in the cart for checkout.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
