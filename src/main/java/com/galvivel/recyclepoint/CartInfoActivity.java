/*
 * Shows the current cart as an editable list and lets the user change quantities, remove lines,
 * return to shopping or go on to checkout. onCreate builds a custom action bar with a count badge,
 * wires the two footer buttons and starts GetCartItemsTask. loadCartItems rebuilds one inflated
 * row per order detail from a JSON response, fills the three totals and then starts
 * GetCartCountTask; updateCartCount writes that count into the badge. Each row's plus and minus
 * buttons change the quantity on screen and send the whole line to UpdateProductToCartTask, while
 * the remove button sends only the line's temp ID to RemoveProductFromCartTask after a confirm
 * dialog. The customer and location IDs come from the launching intent's extras and are passed on
 * unchanged.
 */
package com.galvivel.recyclepoint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.GetCartCountTask;
import com.galvivel.recyclepoint.webservice.GetCartItemsTask;
import com.galvivel.recyclepoint.webservice.RemoveProductFromCartTask;
import com.galvivel.recyclepoint.webservice.UpdateProductToCartTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartInfoActivity extends AppCompatActivity {

    /**
     * Count badge drawn over the cart icon in the action bar. It starts at "0" and is overwritten
     * by updateCartCount, and the checkout button parses its text with Integer.parseInt, so it has
     * to hold a plain integer string.
     */
    public TextView viewCartTextView;

    /**
     * Builds the action bar first, so the badge exists before loadCartItems can reach
     * getCartCount. Buttons are then wired from the inflated layout, and only after that is the
     * first cart fetch started.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_info);

        //region [ActionBar View]
        TextView tv = new TextView(this);
        Typeface tf = ResourcesCompat.getFont(CartInfoActivity.this,R.font.open_sans_regular);
        tv.setTypeface(tf,Typeface.BOLD);
        tv.setText(getString(R.string.cart_info));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        tv.setTextColor(getResources().getColor(R.color.colorWhite));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,0.2f);
        tv.setLayoutParams(layoutParams);

        ImageButton cartIcon=new  ImageButton(this);
        cartIcon.setImageResource(R.drawable.cart_drawable);
        cartIcon.setBackgroundColor(Color.TRANSPARENT);
        cartIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        viewCartTextView = new TextView(this);
        viewCartTextView.setTypeface(tf,Typeface.BOLD);
        viewCartTextView.setText("0");
        viewCartTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cart_text_size));
        viewCartTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        viewCartTextView.setGravity(Gravity.CENTER);
        viewCartTextView.setClickable(true);
        viewCartTextView.setBackground(getDrawable(R.drawable.rounded_textview));
        // The badge is placed at the top of cartLayout and centred in it. Because it is added
        // after the icon, it is drawn on top of the icon.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewCartTextView.setLayoutParams(params);

        RelativeLayout cartLayout=new RelativeLayout(this);
        cartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,0.8f));
        // END gravity pushes the icon and badge to the trailing edge of the cart area.
        cartLayout.setGravity(Gravity.END);
        cartLayout.addView(cartIcon);
        cartLayout.addView(viewCartTextView);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(tv);
        linearLayout.addView(cartLayout);

        //Place it in the action bar.
        getSupportActionBar().setCustomView(linearLayout);
        // The custom view only appears because DISPLAY_SHOW_CUSTOM is enabled below, and the
        // default title is hidden so only the custom text view shows.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable( new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));
        //endregion

        //region [Event Handlers]
        addActionListener();
        //endregion

        getCartItems();
    }

    /**
     * Only starts GetCartItemsTask, handing it this activity; nothing is rendered here.
     */
    public void getCartItems(){
        GetCartItemsTask getCartItemsTask=new GetCartItemsTask(this);
        getCartItemsTask.execute();
    }

    /**
     * Rebuilds the list from a response shaped as {responseObject:[{salesOrderDetails:[...],
     * nettAmount, gstAmount, totalAmount}]}, and reads only the first element of responseObject. A
     * parse error or missing key is caught at the end and shown as a toast. Because the list is
     * cleared first, a bad response leaves an empty list with the previous totals still shown.
     */
    public void loadCartItems(String response){
        try{
            final LinearLayout productLinearLayout = (LinearLayout) findViewById(R.id.productLinearLayout);
            // Clearing first keeps each row's child index equal to its rowCount, which the plus
            // and minus handlers rely on to find their row again.
            productLinearLayout.removeAllViews();

            JSONObject jsonObject=new JSONObject(response);
            JSONArray responseArray=jsonObject.getJSONArray("responseObject");
            JSONObject orderObject= (JSONObject) responseArray.get(0);
            JSONArray orderArray = orderObject.getJSONArray("salesOrderDetails");
            // An empty salesOrderDetails array adds no rows, but the totals are still set and the
            // count is still refreshed.
            for(int rowCount = 0; rowCount< orderArray.length(); rowCount++) {
                final JSONObject productJsonObject = (JSONObject) orderArray.get(rowCount);
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflating with a null parent drops the row root's own layout params, so
                // rowLayoutParams supplies them when the row is added. The SKU, discount and FOC
                // views append the server value to the label text already in the layout. The
                // quantity is parsed as a double and truncated, so "3.0" is shown as 3.
                LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.order_cart_item, null);

                ((TextView) rowLayout.findViewById(R.id.productNameTextView)).setText(productJsonObject.getString("iNVInventoryItemHeaderName"));
                ((TextView) rowLayout.findViewById(R.id.skuNoTextView)).setText(((TextView) rowLayout.findViewById(R.id.skuNoTextView)).getText().toString() + productJsonObject.getString("skuNo"));
                ((TextView) rowLayout.findViewById(R.id.productPriceTextView)).setText(productJsonObject.getString("unitPrice"));
                ((TextView) rowLayout.findViewById(R.id.discountTextView)).setText(((TextView) rowLayout.findViewById(R.id.discountTextView)).getText().toString() + productJsonObject.getString("discountPercentage"));
                ((TextView) rowLayout.findViewById(R.id.focTextView)).setText(((TextView) rowLayout.findViewById(R.id.focTextView)).getText().toString() + productJsonObject.getString("foc"));

                ((EditText) rowLayout.findViewById(R.id.qtyEditText)).setText(String.valueOf((int) Double.parseDouble(productJsonObject.getString("quantity"))));

                // Each button carries its row index, inventory item ID and temp ID as tags keyed
                // by string resource IDs. The click handler reads these back from the clicked
                // view.
                Button decrementButton = (Button) rowLayout.findViewById(R.id.decrementButton);
                decrementButton.setTag(R.string.row_num, rowCount);
                decrementButton.setTag(R.string.item_id, productJsonObject.getString("iNVInventoryItemHeaderID"));
                decrementButton.setTag(R.string.temp_id, productJsonObject.getString("salesOrderTempID"));
                decrementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            String inventoryItemHeaderID=(String)view.getTag(R.string.item_id);
                            String salesOrderTempID=(String)view.getTag(R.string.temp_id);
                            // The row is found by child position, which matches rowCount only
                            // because the container was cleared and rows were added in array
                            // order.
                            final int rowCount=(int)view.getTag(R.string.row_num);

                            LinearLayout rowLayout=(LinearLayout)productLinearLayout.getChildAt(rowCount);
                            EditText quantityEditText=(EditText)rowLayout.findViewById(R.id.qtyEditText);
                            String quantity=quantityEditText.getText().toString();
                            // An empty field gets a toast. Otherwise the text is parsed as a
                            // double and truncated, so "2.7" becomes 2.
                            if(quantity.length()>0){
                                int quantityInt =(int) Double.parseDouble(quantity);
                                // At quantity 1 or below nothing happens: no request is sent and
                                // no message is shown, so this button never sends a quantity under
                                // 1. For example, 3 becomes 2 and is sent, while 1 stays 1.
                                if(quantityInt>1){

                                    quantityInt-=1;
                                    // The field shows the new value as soon as the button is
                                    // pressed, before the update task is even created.
                                    quantityEditText.setText(String.valueOf(quantityInt));

                                    String productName=((TextView)rowLayout.findViewById(R.id.productNameTextView)).getText().toString();
                                    // Name and price are read back from the row's text views, so
                                    // the request carries exactly the text loadCartItems put
                                    // there.
                                    String productPrice=((TextView)rowLayout.findViewById(R.id.productPriceTextView)).getText().toString();

                                    SharedPreferences preference=getSharedPreferences(getString(R.string.login_user_name), Context.MODE_PRIVATE);
                                    // Falls back to "0" when no user ID is stored in this
                                    // preferences file.
                                    String userID=preference.getString(getString(R.string.login_user_id),"0");
                                    Intent intent=getIntent();
                                    // Uses the extra this activity was started with;
                                    // getStringExtra returns null when the extra is absent.
                                    String customerID =intent.getStringExtra(getString(R.string.selected_customer));
                                    Calendar calendar= Calendar.getInstance();
                                    // Day-month-year with HH, the 24-hour hour field; the same
                                    // string is sent as both created and modified time.
                                    SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                    String currentDateTime=format.format(calendar.getTime());

                                    // The request carries the whole line, not only the new
                                    // quantity: temp ID, item ID, quantity, price, name, user,
                                    // customer and one timestamp used for both created and
                                    // modified time.
                                    JSONObject salesOrderDetailJson=new JSONObject();
                                    salesOrderDetailJson.put("salesOrderTempID",salesOrderTempID);
                                    salesOrderDetailJson.put("iNVInventoryItemHeaderID",inventoryItemHeaderID);
                                    salesOrderDetailJson.put("quantity",quantityInt);
                                    salesOrderDetailJson.put("unitPrice",productPrice);
                                    salesOrderDetailJson.put("description",productName);
                                    salesOrderDetailJson.put("userID",userID);
                                    salesOrderDetailJson.put("acrCustomerID",customerID);
                                    salesOrderDetailJson.put("createdDateTime",currentDateTime);
                                    salesOrderDetailJson.put("modifiedDateTime",currentDateTime);

                                    UpdateProductToCartTask updateProductToCartTask = new UpdateProductToCartTask(CartInfoActivity.this);
                                    updateProductToCartTask.execute(salesOrderDetailJson);
                                }
                            }
                            else{
                                Toast.makeText(CartInfoActivity.this,"Pls enter valid Quantity.",Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (Exception e){
                            // Any failure here, such as non-numeric text in the field or a JSON
                            // put error, is reported as a toast with the exception message.
                            e.printStackTrace();
                            Toast.makeText(CartInfoActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button incrementButton = (Button) rowLayout.findViewById(R.id.incrementButton);
                incrementButton.setTag(R.string.row_num, rowCount);
                incrementButton.setTag(R.string.item_id, productJsonObject.getString("iNVInventoryItemHeaderID"));
                incrementButton.setTag(R.string.temp_id, productJsonObject.getString("salesOrderTempID"));
                incrementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            String inventoryItemHeaderID=(String)view.getTag(R.string.item_id);
                            String salesOrderTempID=(String)view.getTag(R.string.temp_id);
                            final int rowCount=(int)view.getTag(R.string.row_num);

                            // Same lookup as the minus button: the row index tag must still match
                            // the child position in productLinearLayout.
                            LinearLayout rowLayout=(LinearLayout)productLinearLayout.getChildAt(rowCount);
                            EditText quantityEditText=(EditText)rowLayout.findViewById(R.id.qtyEditText);
                            String quantity=quantityEditText.getText().toString();
                            if(quantity.length()>0){
                                // Unlike the minus button there is no upper bound. For example,
                                // "4" becomes 5 and is sent, and "2.5" is truncated to 2 before
                                // becoming 3.
                                int quantityInt=(int) Double.parseDouble(quantity);
                                quantityInt +=1;
                                quantityEditText.setText(String.valueOf(quantityInt));

                                String productName=((TextView)rowLayout.findViewById(R.id.productNameTextView)).getText().toString();
                                String productPrice=((TextView)rowLayout.findViewById(R.id.productPriceTextView)).getText().toString();

                                SharedPreferences preference=getSharedPreferences(getString(R.string.login_user_name), Context.MODE_PRIVATE);
                                String userID=preference.getString(getString(R.string.login_user_id),"0");
                                Intent intent=getIntent();
                                String customerID =intent.getStringExtra(getString(R.string.selected_customer));
                                Calendar calendar= Calendar.getInstance();
                                SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String currentDateTime=format.format(calendar.getTime());

                                // Same payload as the minus button, carrying the raised quantity.
                                JSONObject salesOrderDetailJson=new JSONObject();
                                salesOrderDetailJson.put("salesOrderTempID",salesOrderTempID);
                                salesOrderDetailJson.put("iNVInventoryItemHeaderID",inventoryItemHeaderID);
                                salesOrderDetailJson.put("quantity",quantityInt);
                                salesOrderDetailJson.put("unitPrice",productPrice);
                                salesOrderDetailJson.put("description",productName);
                                salesOrderDetailJson.put("userID",userID);
                                salesOrderDetailJson.put("acrCustomerID",customerID);
                                salesOrderDetailJson.put("createdDateTime",currentDateTime);
                                salesOrderDetailJson.put("modifiedDateTime",currentDateTime);

                                UpdateProductToCartTask updateProductToCartTask = new UpdateProductToCartTask(CartInfoActivity.this);
                                updateProductToCartTask.execute(salesOrderDetailJson);
                            }
                            else{
                                Toast.makeText(CartInfoActivity.this,"Pls enter valid Quantity.",Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(CartInfoActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button removeButton = (Button) rowLayout.findViewById(R.id.removeButton);
                // Remove needs only the temp ID, so that is the only tag set on this button.
                removeButton.setTag(R.string.temp_id, productJsonObject.getString("salesOrderTempID"));
                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read before the dialog opens and kept final so the Yes listener can use
                        // it after this method has returned.
                        final String salesOrderTempID=(String)view.getTag(R.string.temp_id);
                        final AlertDialog.Builder alertDialog=new AlertDialog.Builder(CartInfoActivity.this);
                        alertDialog.setTitle("Remove");
                        alertDialog.setMessage("Do you want to remove?");
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RemoveProductFromCartTask removeProductFromCartTask=new RemoveProductFromCartTask(CartInfoActivity.this);
                                // Only the temp ID is sent; this handler does not change the list
                                // or the badge itself.
                                removeProductFromCartTask.execute(salesOrderTempID);
                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Closing the dialog leaves the cart as it was.
                                dialogInterface.cancel();
                            }
                        });
                        alertDialog.create().show();
                    }
                });

                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixel values, not dp.
                rowLayoutParams.setMargins(15,5,15,5);
                productLinearLayout.addView(rowLayout, rowLayoutParams);
            }

            ((TextView)findViewById(R.id.netTotalTextView)).setText(orderObject.getString("nettAmount"));
            ((TextView)findViewById(R.id.taxTotalTextView)).setText(orderObject.getString("gstAmount"));
            ((TextView)findViewById(R.id.grossTotalTextView)).setText(orderObject.getString("totalAmount"));

            // The badge is refreshed only when the whole response has parsed; any earlier
            // exception skips this call.
            getCartCount();
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(CartInfoActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts GetCartCountTask with this activity; its result is parsed by updateCartCount.
     */
    public void getCartCount(){
        GetCartCountTask getCartCountTask=new GetCartCountTask(this);
        getCartCountTask.execute();
    }

    /**
     * Copies responseObject[0].salesOrderDetailCount into the badge as text. If the array is empty
     * or the key is missing, the badge keeps its previous value and a toast shows the error.
     */
    public void updateCartCount(String response){
        try{
            JSONObject jsonObject=new JSONObject(response);
            JSONArray responseArray=jsonObject.getJSONArray("responseObject");
            JSONObject orderObject= (JSONObject) responseArray.get(0);
            viewCartTextView.setText(orderObject.getString("salesOrderDetailCount"));
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(CartInfoActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView, because both buttons are looked up in the activity layout.
     */
    private void addActionListener(){

        Button continueShoppingButton = findViewById(R.id.continueShoppingButton);
        continueShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartInfoActivity.this, SalesOrderProductActivity.class);
                // Customer and location IDs are forwarded from this screen's own intent, so the
                // product screen keeps the same selection.
                String locationID = getIntent().getStringExtra(getString(R.string.selected_location));
                intent.putExtra(getString(R.string.selected_customer),getIntent().getStringExtra(getString(R.string.selected_customer)));
                intent.putExtra(getString(R.string.selected_location),locationID);
                startActivity(intent);
            }
        });

        Button checkoutButton = findViewById(R.id.checkoutButton);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the badge text. Until the first count response arrives the
                // badge reads "0", so checkout is refused.
                int cartCount=Integer.parseInt(viewCartTextView.getText().toString());
                if(cartCount>0){
                    // Checkout receives the same customer and location extras that this screen was
                    // started with.
                    Intent checkoutIntent = new Intent(CartInfoActivity.this, CheckoutActivity.class);
                    String locationID = getIntent().getStringExtra(getString(R.string.selected_location));
                    checkoutIntent.putExtra(getString(R.string.selected_customer),getIntent().getStringExtra(getString(R.string.selected_customer)));
                    checkoutIntent.putExtra(getString(R.string.selected_location), locationID);
                    startActivity(checkoutIntent);
                }
                else{
                    Toast.makeText(CartInfoActivity.this, "There is no item in the cart for checkout.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
