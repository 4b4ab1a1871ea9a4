/*
 * Shows a read-only summary of the cart and lets the user place the order, cancel to the sales
 * order screen or return to shopping. onCreate builds the same action bar with a count badge,
 * wires three buttons and starts GetCartItemsTask. loadCartItems turns the response into one text
 * row per order detail plus three totals, then starts GetCartCountTask, whose response
 * updateCartCount puts in the badge. The checkout button builds an order header from the stored
 * user ID, the intent's customer and location extras and the current time, and hands it to
 * CreateSalesOrderTask.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.CreateSalesOrderTask;
import com.galvivel.recyclepoint.webservice.GetCartCountTask;
import com.galvivel.recyclepoint.webservice.GetCartItemsTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity {

    /**
     * Count badge in the action bar; in this class it is only displayed and never read back.
     */
    private TextView viewCartTextView;

    /**
     * The action bar is built before the cart fetch starts, so the badge exists by the time
     * updateCartCount can run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        //region [ActionBar View]
        TextView tv = new TextView(this);
        // Same action bar as the cart screen, but titled with the order summary string.
        Typeface tf = ResourcesCompat.getFont(CheckoutActivity.this,R.font.open_sans_regular);
        tv.setTypeface(tf,Typeface.BOLD);
        tv.setText(getString(R.string.summary_of_order));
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
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewCartTextView.setLayoutParams(params);

        RelativeLayout cartLayout=new RelativeLayout(this);
        cartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,0.8f));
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

    public void getCartItems(){
        GetCartItemsTask getCartItemsTask=new GetCartItemsTask(this);
        getCartItemsTask.execute();
    }

    /**
     * Expects the same response shape as the cart screen: responseObject[0] holding
     * salesOrderDetails, nettAmount, gstAmount and totalAmount. Rows here are plain text without
     * buttons, so no tags or row indexes are kept.
     */
    public void loadCartItems(String response){
        try{
            final LinearLayout productLinearLayout = (LinearLayout) findViewById(R.id.productLinearLayout);
            // Cleared before parsing, so a failed parse leaves an empty list with the previous
            // totals.
            productLinearLayout.removeAllViews();

            // This inner catch handles every parse and view error the same way as the outer one.
            // That leaves the outer catch only failures in finding or clearing the container.
            try{
                JSONObject jsonObject=new JSONObject(response);
                JSONArray responseArray=jsonObject.getJSONArray("responseObject");
                JSONObject orderObject= (JSONObject) responseArray.get(0);
                JSONArray orderArray = orderObject.getJSONArray("salesOrderDetails");
                for(int count = 0; count< orderArray.length(); count++) {
                    JSONObject productJsonObject = (JSONObject) orderArray.get(count);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Null parent on inflate, so the row's margins come only from rowLayoutParams.
                    // The quantity is parsed and truncated, so "2.0" is shown as 2.
                    LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.order_checkout_item, null);
                    ((TextView) rowLayout.findViewById(R.id.productNameTextView)).setText(productJsonObject.getString("iNVInventoryItemHeaderName"));
                    ((TextView) rowLayout.findViewById(R.id.qtyTextView)).setText(String.valueOf((int) Double.parseDouble(productJsonObject.getString("quantity"))));
                    ((TextView) rowLayout.findViewById(R.id.productPriceTextView)).setText(productJsonObject.getString("unitPrice"));

                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowLayoutParams.setMargins(15,5,15,5);
                    productLinearLayout.addView(rowLayout, rowLayoutParams);
                }

                ((TextView)findViewById(R.id.netTotalTextView)).setText(orderObject.getString("nettAmount"));
                ((TextView)findViewById(R.id.taxTotalTextView)).setText(orderObject.getString("gstAmount"));
                ((TextView)findViewById(R.id.grossTotalTextView)).setText(orderObject.getString("totalAmount"));

                // The badge is refreshed only when the whole response has parsed.
                getCartCount();
            }
            catch (Exception e){
                e.printStackTrace();
                Toast.makeText(CheckoutActivity.this, e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(CheckoutActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public void getCartCount(){
        GetCartCountTask getCartCountTask=new GetCartCountTask(this);
        getCartCountTask.execute();
    }

    /**
     * Sets the badge from responseObject[0].salesOrderDetailCount. On failure the badge keeps its
     * last value and a toast shows the error.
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
            Toast.makeText(CheckoutActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView, since all three buttons come from the activity layout.
     */
    private void addActionListener(){

        Button continueShoppingButton = findViewById(R.id.continueShoppingButton);
        continueShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckoutActivity.this, SalesOrderProductActivity.class);
                String locationID = getIntent().getStringExtra(getString(R.string.selected_location));
                // Forwards the customer and location extras so the product screen keeps the same
                // selection.
                intent.putExtra(getString(R.string.selected_customer),getIntent().getStringExtra(getString(R.string.selected_customer)));
                intent.putExtra(getString(R.string.selected_location), locationID);
                startActivity(intent);
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(CheckoutActivity.this);
                alertDialog.setTitle(getString(R.string.cancel));
                alertDialog.setMessage("Do you want to cancel?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens SalesOrderActivity without extras. This screen is not finished, so
                        // it stays on the back stack.
                        Intent intent = new Intent(CheckoutActivity.this, SalesOrderActivity.class);
                        startActivity(intent);
                    }
                });
                alertDialog.setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closes the dialog without any other change.
                        dialogInterface.cancel();
                    }
                });
                alertDialog.create().show();
            }
        });

        Button checkoutButton = (Button) findViewById(R.id.checkoutButton);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    SharedPreferences preference=getSharedPreferences(getString(R.string.login_user_name), Context.MODE_PRIVATE);
                    // Falls back to "0" when no user ID is stored.
                    String userID=preference.getString(getString(R.string.login_user_id),"0");
                    String customerID =getIntent().getStringExtra(getString(R.string.selected_customer));
                    String inventoryBranchesID=getIntent().getStringExtra(getString(R.string.selected_location));
                    // Shipping is always sent as "0", and modifiedDateTime as an empty string.
                    String shippingTotal="0";
                    String modifiedDateTime="";
                    Calendar calendar= Calendar.getInstance();
                    SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String currentDateTime=format.format(calendar.getTime());
                    // Both strings are formatted from the same Calendar instant, so salesOrderDate
                    // is the date part of createdDateTime without the time.
                    format=new SimpleDateFormat("dd-MM-yyyy");
                    String salesOrderDate=format.format(calendar.getTime());

                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("salesOrderDate",salesOrderDate);
                    jsonObject.put("customerID",customerID);
                    jsonObject.put("shippingTotal",shippingTotal);
                    jsonObject.put("inventoryBranchesID",inventoryBranchesID);
                    jsonObject.put("userID",userID);
                    jsonObject.put("createdDateTime",currentDateTime);
                    jsonObject.put("modifiedDateTime",modifiedDateTime);

                    // The full request is also written to standard output.
                    System.out.println("orderJson-"+jsonObject);

                    CreateSalesOrderTask createSalesOrderTask=new CreateSalesOrderTask(CheckoutActivity.this);
                    // Only the order header goes in this JSON; it lists no cart lines.
                    createSalesOrderTask.execute(jsonObject);
                }
                catch (Exception e){
                    e.printStackTrace();
                    // A JSON put failure shows its message as a toast, and no task is started.
                    Toast.makeText(CheckoutActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
