/*
 * Offers four sort choices for a product list in a dialog that slides up from the bottom of the
 * screen. Three buttons dismiss the dialog and hand the sort to the host activity. The "most
 * recent" button instead starts a product fetch itself, using the category, location and search
 * key passed in the fragment's arguments. The host must be a SalesOrderProductActivity, because
 * the handlers cast `getActivity()` to that class.
 */
package com.galvivel.recyclepoint;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.galvivel.recyclepoint.webservice.GetProductsByCategoryTask;

public class ProductSortDialogFragment extends DialogFragment {

    private View productSortView;
    /**
     * Assigned near the end of `onCreateDialog`. The click listeners read this field only when a
     * button is pressed, and by then it already holds the dialog.
     */
    private Dialog productSortDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The throwaway LinearLayout is passed only so the layout's root parameters are resolved;
        // `false` keeps the view unattached so it can become the dialog's content.
        productSortView = getActivity().getLayoutInflater().inflate(R.layout.fragment_product_sort, new LinearLayout(getActivity()), false);

        Button priceHighToLowButton = (Button) productSortView.findViewById(R.id.priceHighToLowButton);
        priceHighToLowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the cast host activity reloads its list in
                // the chosen order.
                productSortDialog.dismiss();
                ((SalesOrderProductActivity)getActivity()).loadProductHighToLow();
            }
        });

        Button priceLowToHigh = (Button) productSortView.findViewById(R.id.priceLowToHighButton);
        priceLowToHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSortDialog.dismiss();
                ((SalesOrderProductActivity)getActivity()).loadProductLowToHigh();
            }
        });

        Button azButton = (Button) productSortView.findViewById(R.id.azButton);
        azButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSortDialog.dismiss();
                ((SalesOrderProductActivity)getActivity()).loadProductAtoZ();
            }
        });

        Button mostRecentButton = (Button) productSortView.findViewById(R.id.mostRecentButton);
        mostRecentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSortDialog.dismiss();

                // With no arguments set, this button only closes the dialog and no fetch starts.
                // Missing keys fall back to "0", "0" and an empty search key.
                Bundle extras = getArguments();
                if (extras != null) {
                    String category_id = extras.getString(getString(R.string.category_id),"0");
                    String location_id = extras.getString(getString(R.string.location_id), "0");
                    String search_key = extras.getString(getString(R.string.search_key), "");

                    new GetProductsByCategoryTask(getActivity()).execute(category_id, location_id, search_key, true);
                }
            }
        });

        // A plain Dialog is built here with no title, a rounded white background and bottom-centre
        // placement. Tapping outside it or pressing back closes it.
        productSortDialog = new Dialog(getActivity());
        productSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        productSortDialog.getWindow().setBackgroundDrawable(getActivity().getDrawable(R.drawable.rounded_edge_white));
        productSortDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        productSortDialog.setContentView(productSortView);
        productSortDialog.setCancelable(true);
        productSortDialog.setCanceledOnTouchOutside(true);

        return productSortDialog;
    }
}
