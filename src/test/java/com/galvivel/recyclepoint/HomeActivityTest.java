/*
 * Checks that Home's buttons lead to their screens: sales order with its first customer filled in,
 * and promotion, commission and wishlist by the class of each started activity.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    @Test
    public void salesOrderButtonOpensSalesOrderWithCustomers() {
        // Index 0 picks the first customer in the list, shown as Ace Metal Traders.
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        assertEquals("Ace Metal Traders", ((AutoCompleteTextView) salesOrder.findViewById(R.id.customerAutoCompleteTextView)).getText().toString());
    }

    @Test
    public void promotionCommissionAndWishlistButtonsOpenTheirScreens() {
        HomeActivity home = logInToHome();
        home.findViewById(R.id.promotionButton).performClick();
        // getNextStartedActivity takes each started intent off the queue in turn, so every click
        // is checked right after it.
        assertEquals(PromotionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.salesCommissionButton).performClick();
        assertEquals(CommissionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.wishlistButton).performClick();
        open(home, WishlistActivity.class);
    }
}
