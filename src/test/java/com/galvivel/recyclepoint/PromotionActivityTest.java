/*
 * Tests the promotion screen reached from Home: the list for the first customer, the reload when
 * another customer is completed from the drop-down, the details dialog of a row, and the quantity
 * buttons that fetch prices again. Rows are read from promotionLinearLayout through the rows
 * helper every time, because a reload replaces them.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

public class PromotionActivityTest extends AppTest {

    private PromotionActivity openPromotions() {
        HomeActivity home = logInToHome();
        home.findViewById(R.id.promotionButton).performClick();
        return open(home, PromotionActivity.class);
    }

    private static LinearLayout rows(PromotionActivity promotion) {
        return promotion.findViewById(R.id.promotionLinearLayout);
    }

    @Test
    public void listsFirstCustomersPromotionsReloadsForAnotherAndShowsRowDetails() {
        PromotionActivity promotion = openPromotions();
        AutoCompleteTextView customer = promotion.findViewById(R.id.customerAutoCompleteTextView);
        assertEquals("Ace Metal Traders", customer.getText().toString());
        assertEquals(3, rows(promotion).getChildCount());
        View first = rows(promotion).getChildAt(0);
        assertEquals("PET Flakes Clear 25kg", text(first, R.id.productNameTextView));
        assertEquals("Usual S$ 38.00", text(first, R.id.usualTextView));
        assertEquals("Current S$ 36.00", text(first, R.id.currentTextView));
        assertEquals("Discount S$ 2.0", text(first, R.id.discountTextView));
        assertEquals("1", text(first, R.id.qtyEditText));

        // The drop-down is shown and settled first, so that setListSelection can pick its second
        // entry and performCompletion can apply it.
        customer.showDropDown();
        settle();
        customer.setListSelection(1);
        customer.performCompletion();
        settle();
        // The second customer has two promotions instead of three.
        assertEquals(2, rows(promotion).getChildCount());

        rows(promotion).getChildAt(0).findViewById(R.id.infoButton).performClick();
        settle();
        // The details dialog is a DialogFragment found by its tag, and its dialog exists only once
        // the click has settled.
        Dialog dialog = ((DialogFragment) promotion.getSupportFragmentManager().findFragmentByTag("promotion_dialog")).getDialog();
        assertEquals("Unit Price : S$ 38.00", text(dialog.getWindow().getDecorView(), R.id.unitPriceTextView));
        assertEquals("Discount Promotion : S$ 2.00", text(dialog.getWindow().getDecorView(), R.id.discountPromotionTextView));
        // 38.00 less 2.00 gives 36.0, shown with a single decimal unlike the other amounts.
        assertEquals("Net Price : S$ 36.0", text(dialog.getWindow().getDecorView(), R.id.netPriceTextView));
        assertEquals("Quantity : 1", text(dialog.getWindow().getDecorView(), R.id.quantityTextView));
        assertEquals("FOC : S$ 0.00", text(dialog.getWindow().getDecorView(), R.id.focTextView));
    }

    @Test
    public void quantityButtonsRefetchPricesForTheNewQuantityAndNeverGoBelowOne() {
        PromotionActivity promotion = openPromotions();
        ((EditText) rows(promotion).getChildAt(0).findViewById(R.id.qtyEditText)).setText("9");
        rows(promotion).getChildAt(0).findViewById(R.id.incrementButton).performClick();
        settle();
        View first = rows(promotion).getChildAt(0);
        assertEquals("10", text(first, R.id.qtyEditText));
        // At quantity 10 the current price falls from 36.00 to 34.50, so the plus click fetched
        // prices for the new quantity.
        assertEquals("Current S$ 34.50", text(first, R.id.currentTextView));

        first.findViewById(R.id.decrementButton).performClick();
        settle();
        // The row is looked up again because the reply rebuilds it.
        first = rows(promotion).getChildAt(0);
        assertEquals("9", text(first, R.id.qtyEditText));
        assertEquals("Current S$ 36.00", text(first, R.id.currentTextView));

        // At 1, minus neither lowers the quantity nor asks again; an empty field makes both buttons do nothing.
        ((EditText) first.findViewById(R.id.qtyEditText)).setText("1");
        first.findViewById(R.id.decrementButton).performClick();
        settle();
        assertEquals("1", text(first, R.id.qtyEditText));
        ((EditText) first.findViewById(R.id.qtyEditText)).setText("");
        first.findViewById(R.id.decrementButton).performClick();
        first.findViewById(R.id.incrementButton).performClick();
        settle();
        // assertSame shows that no reload rebuilt the row.
        assertSame(first, rows(promotion).getChildAt(0));
        assertEquals("", text(first, R.id.qtyEditText));
    }
}
