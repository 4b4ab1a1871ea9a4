/*
 * Tests the product screen of the first customer: categories and their products with server
 * images, a two-word search, the sort dialog, and the quantity and cart buttons in list and grid
 * layouts. Lists are read row by row through the OrderTest helpers, so each list shows as its
 * values joined by '|', and cart adds are also checked for the time sent to Cart/UpdateProduct.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SalesOrderProductActivityTest extends OrderTest {

    /**
     * Opens the sort dialog and settles so the DialogFragment's dialog exists, then clicks the
     * given option and settles again for the reordered list.
     */
    private void sortBy(SalesOrderProductActivity products, int button) {
        products.findViewById(R.id.sortButton).performClick();
        settle();
        ((DialogFragment) products.getSupportFragmentManager().findFragmentByTag("product_sort_dialog")).getDialog()
                .findViewById(button).performClick();
        settle();
    }

    @Test
    public void categoriesShowTheirProductsWithImagesFromTheServer() {
        SalesOrderProductActivity products = products(0);
        ViewGroup categories = products.findViewById(R.id.categoryLinearLayout);
        // Three categories are shown, and the first one's three products are listed on open.
        assertEquals(3, categories.getChildCount());
        assertEquals("Corrugated Carton Box|Kraft Paper Roll|Recycled Copier Paper A4", rows(products, R.id.productNameTextView));
        assertEquals("2.20|12.00|5.50", rows(products, R.id.productPriceTextView));
        ImageButton image = row(products, 0).findViewById(R.id.productImageButton);
        // The button holds a bitmap 96 pixels wide, the image the server returned.
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        categories.getChildAt(1).performClick();
        settle();
        assertEquals("PET Flakes Clear 25kg|Recycled Plastic Pallet", rows(products, R.id.productNameTextView));
    }

    @Test
    public void searchOfTwoWordsNarrowsTheList() {
        SalesOrderProductActivity products = products(0);
        ((EditText) products.findViewById(R.id.searchEditText)).setText("paper roll");
        settle();
        // Both words must match, so 'paper roll' keeps Kraft Paper Roll and drops the other paper
        // product.
        assertEquals("Kraft Paper Roll", rows(products, R.id.productNameTextView));
    }

    @Test
    public void sortDialogOrdersByPriceAndNameAndReloadsMostRecentFirst() {
        SalesOrderProductActivity products = products(0);
        ((ViewGroup) products.findViewById(R.id.categoryLinearLayout)).getChildAt(2).performClick();
        settle();
        sortBy(products, R.id.priceLowToHighButton);
        assertEquals("85.00|120.00", rows(products, R.id.productPriceTextView));
        sortBy(products, R.id.priceHighToLowButton);
        assertEquals("120.00|85.00", rows(products, R.id.productPriceTextView));
        // Most recent reloads the list and puts Copper Wire Scrap first.
        sortBy(products, R.id.mostRecentButton);
        assertEquals("Copper Wire Scrap 10kg|Aluminium Can Bale", rows(products, R.id.productNameTextView));
        sortBy(products, R.id.azButton);
        assertEquals("Aluminium Can Bale|Copper Wire Scrap 10kg", rows(products, R.id.productNameTextView));
    }

    @Test
    public void quantityButtonsAndCartButtonAddThatQuantityAndCountIt() throws Exception {
        SalesOrderProductActivity products = products(0);
        ViewGroup kraft = row(products, 1);
        kraft.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.decrementButton).performClick();
        // Two pluses and a minus take Kraft, the second row, from 1 to 2, while the other rows
        // keep 1.
        assertEquals("1|2|1", rows(products, R.id.qtyEditText));
        kraft.findViewById(R.id.cartButton).performClick();
        settle();
        assertEquals("Kraft Paper Roll added to the cart.", ShadowToast.getTextOfLatestToast());
        // The badge counts cart lines: the seed line plus Kraft makes 2.
        assertEquals("2", badge(products));
        assertSentNow("Cart/UpdateProduct", "createdDateTime");

        cartIcon(products).performClick();
        // The cart lists the seed line with quantity 10 and Kraft with the 2 that was added.
        assertEquals("10|2", rows(open(products, CartInfoActivity.class), R.id.qtyEditText));
    }

    @Test
    public void quantityStopsAtOneAndTheCartButtonNeedsAQuantity() {
        ViewGroup carton = row(products(0), 0);
        EditText quantity = carton.findViewById(R.id.qtyEditText);
        // Minus at 1 leaves 1, and an empty field and a zero each get their own toast.
        carton.findViewById(R.id.decrementButton).performClick();
        assertEquals("1", quantity.getText().toString());
        quantity.setText("");
        carton.findViewById(R.id.cartButton).performClick();
        assertEquals("Pls enter valid Quantity.", ShadowToast.getTextOfLatestToast());
        quantity.setText("0");
        carton.findViewById(R.id.cartButton).performClick();
        assertEquals("Pls enter Quantity > 0.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridShowsTwoProductsARowAndItsButtonsActOnTheirOwnProduct() throws Exception {
        SalesOrderProductActivity products = products(0);
        products.findViewById(R.id.gridViewButton).performClick();
        settle();
        // In the grid each row holds a pair, so the first products of the two rows are Carton and
        // Copier Paper, and Kraft is the second cell of row 0.
        assertEquals("Corrugated Carton Box|Recycled Copier Paper A4", rows(products, R.id.productNameTextView));
        ViewGroup copier = (ViewGroup) row(products, 1).getChildAt(0);
        ViewGroup kraft = (ViewGroup) row(products, 0).getChildAt(1);
        copier.findViewById(R.id.incrementButton).performClick();
        copier.findViewById(R.id.incrementButton).performClick();
        copier.findViewById(R.id.decrementButton).performClick();
        kraft.findViewById(R.id.incrementButton).performClick();
        assertEquals("1|2", rows(products, R.id.qtyEditText));
        // A cell's buttons change only that cell's product: Copier Paper ends at 2 after plus,
        // plus, minus, and Kraft reaches 2 after one plus.
        assertEquals("2", text(kraft, R.id.qtyEditText));
        kraft.findViewById(R.id.cartButton).performClick();
        settle();
        assertEquals("Kraft Paper Roll added to the cart.", ShadowToast.getTextOfLatestToast());
        assertSentNow("Cart/UpdateProduct", "createdDateTime");

        sortBy(products, R.id.priceHighToLowButton);
        // Sorted by price high to low, Kraft at 12.00 leads the first pair.
        assertEquals("Kraft Paper Roll|Corrugated Carton Box", rows(products, R.id.productNameTextView));
    }
}
