/*
 * Lets the user pick a customer and see that customer's promotions as a list of product rows.
 * Startup fetches customers, fills an auto-complete field with them, selects the first one and
 * requests promotions with quantity 1. Each promotion response rebuilds the list. Changing a row's
 * quantity with the plus or minus buttons requests promotions again for the selected customer at
 * the new quantity. The info button opens a PromotionDialogFragment with that row's price and
 * quantity figures.
 */
package com.galvivel.recyclepoint;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.galvivel.recyclepoint.webservice.GetCustomerLocationTask;
import com.galvivel.recyclepoint.webservice.GetPromotionTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivity extends AppCompatActivity {

    /**
     * Starts with an empty id and name. It is replaced by the first loaded customer or by a
     * drop-down pick, and its id is what every promotion request sends.
     */
    CustomerWithIdValue selectedCustomer = new CustomerWithIdValue("","");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        TextView titleTextView = new TextView(this);
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.NORMAL);
        titleTextView.setText(getString(R.string.promotion));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout mainLinearLayout = new LinearLayout(this);
        mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.addView(titleTextView);

        // The built-in title is hidden in favour of a custom view holding one styled TextView on a
        // light-green bar.
        getSupportActionBar().setCustomView(mainLinearLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // The screen stays empty until the customer response arrives in `loadCustomer`.
        getCustomerData();
    }

    private void getCustomerData() {
        new GetCustomerLocationTask(this).execute();
    }

    /**
     * Expects `result[0]` to be JSON with a `responseObject` array whose items carry `customerID`
     * and `customerName`; any other entries of `result` are ignored. A parse failure anywhere
     * stops the setup and shows the exception message in a toast.
     */
    public void loadCustomer(String[] result) {
        try {
            JSONObject customerJsonObject = new JSONObject(result[0]);
            JSONArray customerJsonArray = customerJsonObject.getJSONArray("responseObject");
            ArrayList<CustomerWithIdValue> customerList = new ArrayList<>();

            CustomerWithIdValue tempCustomer;
            JSONObject tempObject;
            for(int i=0;i<customerJsonArray.length();i++) {
                tempObject = (JSONObject) customerJsonArray.get(i);
                tempCustomer = new CustomerWithIdValue(tempObject.getString("customerID"), tempObject.getString("customerName"));
                customerList.add(tempCustomer);
            }

            final AutoCompleteTextView customerAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.customerAutoCompleteTextView);
            final ArrayAdapter<CustomerWithIdValue> customerAutoCompleteAdapter = new ArrayAdapter<CustomerWithIdValue>(this, android.R.layout.simple_dropdown_item_1line, customerList);

            customerAutoCompleteTextView.setAdapter(customerAutoCompleteAdapter);
            // Suggestions appear after one typed character.
            customerAutoCompleteTextView.setThreshold(1);
            // Any touch opens the full list. Returning false lets the field still handle the touch
            // normally, so focus and cursor placement keep working.
            customerAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    customerAutoCompleteTextView.showDropDown();
                    return false;
                }
            });

            // With an empty customer array, no customer is preselected, `selectedCustomer` stays
            // empty and no promotion request is made.
            if(customerJsonArray.length()>0) {
                tempObject = (JSONObject) customerJsonArray.get(0);
                selectedCustomer = new CustomerWithIdValue(tempObject.getString("customerID"), tempObject.getString("customerName"));
                // Passing `false` sets the text without running the adapter filter, so the
                // drop-down does not pop open when the text is filled in.
                customerAutoCompleteTextView.setText(selectedCustomer.name, false);

                getPromotionData(selectedCustomer.id, 1);
            }

            // Picking a customer resets the request quantity to 1. Typing a name without picking
            // an entry does not change `selectedCustomer`.
            customerAutoCompleteTextView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedCustomer = customerAutoCompleteAdapter.getItem(i);

                    getPromotionData(selectedCustomer.id, 1);
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The quantity is sent as a string, for example 3 becomes "3".
     */
    private void getPromotionData(String customerId, int quantity) {
        new GetPromotionTask(this).execute(customerId, String.valueOf(quantity));
    }

    /**
     * Expects JSON with a `responseObject` array. The existing rows are cleared even when the
     * array is empty, so an empty response leaves a blank list.
     */
    public void loadPromotion(String result) {
        try{

            JSONObject productJsonObject = new JSONObject(result);
            JSONArray productJsonArray = productJsonObject.getJSONArray("responseObject");

            final LinearLayout promotionLinearLayout = (LinearLayout) findViewById(R.id.promotionLinearLayout);
            // Clearing first makes each row's child index equal its loop index `i`, which the plus
            // and minus handlers rely on through `getChildAt`.
            promotionLinearLayout.removeAllViews();

            if(productJsonArray.length() > 0){

                JSONObject tempJsonObject;
                for(int i=0;i< productJsonArray.length();i++)
                {
                    tempJsonObject = (JSONObject) productJsonArray.get(i);
                    final String description = tempJsonObject.getString("description");
                    final String wholesalePrice = tempJsonObject.getString("wholesalePrice");
                    final String currentPrice = tempJsonObject.getString("currentPrice");
                    // Parses both prices as doubles and prints the difference, for example "10"
                    // and "8.5" give "1.5", and "10" and "8" give "2.0".
                    final String discount = String.valueOf(Double.valueOf(tempJsonObject.getString("wholesalePrice")) - Double.valueOf(tempJsonObject.getString("currentPrice")));

                    final String unitPrice = tempJsonObject.getString("wholesalePrice");
                    final String discountPromotion = tempJsonObject.getString("promotionValue");
                    // Computed from the wholesale price minus `promotionValue`, for example "12"
                    // minus "2" gives "10.0". It is shown only in the info dialog, not on the row.
                    final String netPrice = String.valueOf(Double.valueOf(tempJsonObject.getString("wholesalePrice")) - Double.valueOf(tempJsonObject.getString("promotionValue")));

                    final String quantity = tempJsonObject.getString("customerQuantity");
                    final String qunitPrice = tempJsonObject.getString("customerQuantityPrice");
                    final String fquantity = tempJsonObject.getString("focQuantity");
                    final String foc = tempJsonObject.getString("focQuantityValue");

                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflated with no parent, so the row gets its width and margins from the
                    // params given to `addView` below.
                    LinearLayout itemPromotionLinearLayout = (LinearLayout) inflater.inflate(R.layout.promotion_item, null);

                    TextView productNameTextView = (TextView) itemPromotionLinearLayout.findViewById(R.id.productNameTextView);
                    productNameTextView.setText(description);

                    TextView usualTextView = (TextView) itemPromotionLinearLayout.findViewById(R.id.usualTextView);
                    usualTextView.setText("Usual S$ " +wholesalePrice);

                    TextView currentTextView = (TextView) itemPromotionLinearLayout.findViewById(R.id.currentTextView);
                    currentTextView.setText("Current S$ " + currentPrice);

                    TextView discountTextView = (TextView) itemPromotionLinearLayout.findViewById(R.id.discountTextView);
                    discountTextView.setText("Discount S$ "+ discount);

                    EditText qtyEditText = (EditText) itemPromotionLinearLayout.findViewById(R.id.qtyEditText);
                    qtyEditText.setText(quantity);

                    Button decrementButton = (Button) itemPromotionLinearLayout.findViewById(R.id.decrementButton);
                    // The tag stores the row index so the shared click handler can find its own
                    // row's quantity field.
                    decrementButton.setTag(i);
                    decrementButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int rowNum = (int) v.getTag();
                            LinearLayout rowLinearLayout = (LinearLayout) promotionLinearLayout.getChildAt(rowNum);

                            EditText qtyEditText = (EditText) rowLinearLayout.findViewById(R.id.qtyEditText);

                            String qtyString = qtyEditText.getText().toString();
                            // An empty quantity field does nothing. Otherwise the text is parsed
                            // as an integer.
                            if(qtyString.length() > 0) {
                                int qtyInt = Integer.valueOf(qtyString);
                                // The quantity never goes below 1: at 2 it drops to 1 and
                                // refetches, and at 1 the click is ignored.
                                if(qtyInt > 1) {
                                    int newQty = qtyInt - 1;
                                    qtyEditText.setText(String.valueOf(newQty));
                                    // The refetch sends only the new quantity for the customer.
                                    // When the response arrives, `loadPromotion` replaces every
                                    // row.
                                    getPromotionData(selectedCustomer.id, newQty);
                                }
                            }
                        }
                    });

                    Button incrementButton = (Button) itemPromotionLinearLayout.findViewById(R.id.incrementButton);
                    incrementButton.setTag(i);
                    incrementButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int rowNum = (int) v.getTag();
                            LinearLayout rowLinearLayout = (LinearLayout) promotionLinearLayout.getChildAt(rowNum);

                            EditText qtyEditText = (EditText) rowLinearLayout.findViewById(R.id.qtyEditText);

                            String qtyString = qtyEditText.getText().toString();
                            if(qtyString.length() > 0) {
                                int qtyInt = Integer.valueOf(qtyString);
                                // There is no upper limit; 5 becomes 6 and triggers a refetch.
                                int newQty = qtyInt + 1;
                                qtyEditText.setText(String.valueOf(newQty));
                                getPromotionData(selectedCustomer.id, newQty);
                            }
                        }
                    });

                    ImageButton infoButton = (ImageButton) itemPromotionLinearLayout.findViewById(R.id.infoButton);
                    infoButton.setTag(R.string.row_num, i);
                    infoButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The values come from the final strings captured for this row when it
                            // was built, not from the current quantity field.
                            DialogFragment promotionDetailsDialogFragment = new PromotionDialogFragment();

                            final Bundle b = new Bundle();
                            b.putString(PromotionDialogFragment.UNIT_PRICE, unitPrice);
                            b.putString(PromotionDialogFragment.DISCOUNT_PROMOTION, discountPromotion);
                            b.putString(PromotionDialogFragment.NET_PRICE, netPrice);
                            b.putString(PromotionDialogFragment.QUANTITY, quantity);
                            b.putString(PromotionDialogFragment.QUNIT_PRICE, qunitPrice);
                            b.putString(PromotionDialogFragment.FQUANTITY, fquantity);
                            b.putString(PromotionDialogFragment.FOC, foc);

                            promotionDetailsDialogFragment.setArguments(b);
                            promotionDetailsDialogFragment.setCancelable(true);
                            promotionDetailsDialogFragment.show(getSupportFragmentManager(), "promotion_dialog");
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // `setMargins` takes pixels, so these are 25 px on the sides and 10 px above
                    // and below, regardless of screen density.
                    params.setMargins(25, 10, 25, 10);

                    promotionLinearLayout.addView(itemPromotionLinearLayout, params);
                }

            }
        } catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs a customer id with a display name. `toString` returns the name because ArrayAdapter
     * uses it for both the drop-down text and filtering.
     */
    private static class CustomerWithIdValue {
        private String id;
        private String name;
        private CustomerWithIdValue(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
