package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SalesOrderProductActivityTest extends OrderTest {

    private static String categories(SalesOrderProductActivity products) {
        ViewGroup buttons = products.findViewById(R.id.categoryLinearLayout);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            texts.append(i > 0 ? "|" : "").append(((TextView) buttons.getChildAt(i)).getText());
        }
        return texts.toString();
    }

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
        assertEquals("Paper|Plastics|Metals", categories(products));
        assertEquals("Corrugated Carton Box|Kraft Paper Roll|Recycled Copier Paper A4", rows(products, R.id.productNameTextView));
        assertEquals("2.20|12.00|5.50", rows(products, R.id.productPriceTextView));
        ImageButton image = ((ViewGroup) products.findViewById(R.id.productLinearLayout)).getChildAt(0).findViewById(R.id.productImageButton);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ((ViewGroup) products.findViewById(R.id.categoryLinearLayout)).getChildAt(1).performClick();
        settle();
        assertEquals("PET Flakes Clear 25kg|Recycled Plastic Pallet", rows(products, R.id.productNameTextView));
    }

    @Test
    public void searchOfTwoWordsNarrowsTheList() {
        SalesOrderProductActivity products = products(0);
        ((EditText) products.findViewById(R.id.searchEditText)).setText("paper roll");
        settle();
        assertEquals("Kraft Paper Roll", rows(products, R.id.productNameTextView));
    }

    @Test
    public void sortDialogOrdersByPriceAndNameAndReloadsMostRecentFirst() {
        SalesOrderProductActivity products = products(0);
        ((ViewGroup) products.findViewById(R.id.categoryLinearLayout)).getChildAt(2).performClick();
        settle();
        assertEquals("Aluminium Can Bale|Copper Wire Scrap 10kg", rows(products, R.id.productNameTextView));
        sortBy(products, R.id.priceLowToHighButton);
        assertEquals("85.00|120.00", rows(products, R.id.productPriceTextView));
        sortBy(products, R.id.priceHighToLowButton);
        assertEquals("120.00|85.00", rows(products, R.id.productPriceTextView));
        sortBy(products, R.id.mostRecentButton);
        assertEquals("Copper Wire Scrap 10kg|Aluminium Can Bale", rows(products, R.id.productNameTextView));
        sortBy(products, R.id.azButton);
        assertEquals("Aluminium Can Bale|Copper Wire Scrap 10kg", rows(products, R.id.productNameTextView));
    }

    @Test
    public void gridShowsTwoProductsARow() {
        SalesOrderProductActivity products = products(0);
        products.findViewById(R.id.gridViewButton).performClick();
        settle();
        assertEquals("Corrugated Carton Box|Recycled Copier Paper A4", rows(products, R.id.productNameTextView));
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) products.findViewById(R.id.productLinearLayout)).getChildAt(0);
        assertEquals("Kraft Paper Roll", ((TextView) firstRow.getChildAt(1).findViewById(R.id.productNameTextView)).getText().toString());
    }

    @Test
    public void quantityButtonsAndCartButtonAddThatQuantityAndCountIt() {
        SalesOrderProductActivity products = products(0);
        assertEquals("1", ((TextView) cart(products, 1)).getText().toString());
        ViewGroup kraft = (ViewGroup) ((ViewGroup) products.findViewById(R.id.productLinearLayout)).getChildAt(1);
        kraft.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.decrementButton).performClick();
        assertEquals("1|2|1", rows(products, R.id.qtyEditText));
        kraft.findViewById(R.id.cartButton).performClick();
        settle();
        assertEquals("Kraft Paper Roll added to the cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) cart(products, 1)).getText().toString());

        cart(products, 1).performClick();
        CartInfoActivity cart = open(products, CartInfoActivity.class);
        assertEquals("Corrugated Carton Box|Kraft Paper Roll", rows(cart, R.id.productNameTextView));
        assertEquals("10|2", rows(cart, R.id.qtyEditText));
    }

    @Test
    public void quantityStopsAtOneAndTheCartButtonNeedsAQuantity() {
        SalesOrderProductActivity products = products(0);
        ViewGroup carton = (ViewGroup) ((ViewGroup) products.findViewById(R.id.productLinearLayout)).getChildAt(0);
        EditText quantity = carton.findViewById(R.id.qtyEditText);
        carton.findViewById(R.id.decrementButton).performClick();
        assertEquals("1", quantity.getText().toString());
        quantity.setText("");
        carton.findViewById(R.id.cartButton).performClick();
        assertEquals("Pls enter valid Quantity.", ShadowToast.getTextOfLatestToast());
        quantity.setText("0");
        carton.findViewById(R.id.cartButton).performClick();
        assertEquals("Pls enter Quantity > 0.", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("1", ((TextView) cart(products, 1)).getText().toString());
    }

    @Test
    public void gridButtonsActOnTheProductAtTheirRowAndColumn() {
        SalesOrderProductActivity products = products(0);
        products.findViewById(R.id.gridViewButton).performClick();
        settle();
        ViewGroup grid = products.findViewById(R.id.productLinearLayout);
        ViewGroup copier = (ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        ViewGroup kraft = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        copier.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.incrementButton).performClick();
        kraft.findViewById(R.id.decrementButton).performClick();
        assertEquals("2", ((EditText) copier.findViewById(R.id.qtyEditText)).getText().toString());
        assertEquals("2", ((EditText) kraft.findViewById(R.id.qtyEditText)).getText().toString());
        assertEquals("1|2", rows(products, R.id.qtyEditText));
        kraft.findViewById(R.id.cartButton).performClick();
        settle();
        assertEquals("Kraft Paper Roll added to the cart.", ShadowToast.getTextOfLatestToast());
    }
}
