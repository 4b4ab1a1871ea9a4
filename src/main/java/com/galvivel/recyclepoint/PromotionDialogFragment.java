/*
 * Shows one promotion's pricing breakdown in a dialog with a transparent window. The caller puts
 * seven strings in the fragment's arguments under the key constants declared here;
 * `onCreateDialog` reads each one and writes it into a labelled TextView.
 */
package com.galvivel.recyclepoint;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class PromotionDialogFragment extends DialogFragment {

    /**
     * These keys must match the ones the caller uses in `Bundle.putString`. The values themselves
     * are only shown, never parsed.
     */
    public static final String UNIT_PRICE = "unit_price";
    public static final String DISCOUNT_PROMOTION = "discount_promotion";
    public static final String NET_PRICE = "net_price";
    public static final String QUANTITY= "quantiti";
    public static final String QUNIT_PRICE= "qunit_price";
    public static final String FQUANTITY= "fquantiti";
    public static final String FOC= "foc";


    private View promotionView;
    private Dialog promotionDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        promotionView = getActivity().getLayoutInflater().inflate(R.layout.fragment_promotion, new LinearLayout(getActivity()), false);

        // Arguments must be set before the dialog is shown, because they are read here without a
        // null check. A key that is absent reads as null, and string concatenation then displays
        // the word "null".
        final Bundle extras = getArguments();
        String unitPrice = extras.getString(UNIT_PRICE);
        String discountPromotion = extras.getString(DISCOUNT_PROMOTION);
        String netPrice = extras.getString(NET_PRICE);
        String quantity = extras.getString(QUANTITY);
        String qunitPrice = extras.getString(QUNIT_PRICE);
        String fquantity = extras.getString(FQUANTITY);
        String foc = extras.getString(FOC);

        TextView unitPriceTextView = (TextView) promotionView.findViewById(R.id.unitPriceTextView);
        unitPriceTextView.setText("Unit Price : S$ " + unitPrice);

        TextView discountPromotionTextView = (TextView) promotionView.findViewById(R.id.discountPromotionTextView);
        discountPromotionTextView.setText("Discount Promotion : S$ "+ discountPromotion);

        TextView netPriceTextView = (TextView) promotionView.findViewById(R.id.netPriceTextView);
        netPriceTextView.setText("Net Price : S$ "+ netPrice);

        TextView quantityTextView = (TextView) promotionView.findViewById(R.id.quantityTextView);
        quantityTextView.setText("Quantity : "+ quantity);

        TextView qunitPriceTextView = (TextView) promotionView.findViewById(R.id.qunitPriceTextView);
        qunitPriceTextView.setText("Unit Price : S$ "+ qunitPrice);

        TextView fquantityTextView = (TextView) promotionView.findViewById(R.id.fquantityTextView);
        fquantityTextView.setText("Quantity : "+ fquantity);

        TextView focTextView = (TextView) promotionView.findViewById(R.id.focTextView);
        focTextView.setText("FOC : S$ "+ foc);

        promotionDialog = new Dialog(getActivity());
        promotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout draw its own edges.
        promotionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promotionDialog.setContentView(promotionView);
        // The dialog closes on back or on a tap outside it.
        promotionDialog.setCancelable(true);
        promotionDialog.setCanceledOnTouchOutside(true);

        return promotionDialog;
    }
}
