/*
 * Shows a sales-order product screen: product categories become a row of buttons, the chosen
 * category's products are drawn as a list or a two-column grid, and each product can be given a
 * quantity and sent to the cart. onCreate builds a custom action bar with a cart badge, wires the
 * sort, search and grid controls, then asks GetProductCategoryTask for categories. The public
 * methods loadProductCategory, loadProducts and updateCartCount each take a JSON response string,
 * parse it and update the screen. State shared across these steps is categoryId, recentItems,
 * productArrayList and gridView. Products must be parsed into productArrayList before the sort and
 * draw methods can show anything.
 */
package com.galvivel.recyclepoint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.galvivel.recyclepoint.webservice.GetCartCountTask;
import com.galvivel.recyclepoint.webservice.GetProductCategoryTask;
import com.galvivel.recyclepoint.webservice.GetProductsByCategoryTask;
import com.galvivel.recyclepoint.webservice.UpdateProductToCartTask;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderProductActivity extends AppCompatActivity {
    /**
     * Font loaded in onCreate before any category request is made, so it is already set when
     * loadProductCategory styles the category buttons with it.
     */
    Typeface typeface;
    private TextView viewCartTextView;
    /**
     * Category sent with every product request and passed to the sort dialog. It is "1" until
     * categories load, then becomes the first category's inventoryGroupID, and after that the ID
     * of whichever category button was clicked.
     */
    public String categoryId = "1";
    /**
     * Passed as the last argument of every GetProductsByCategoryTask started here. Nothing in this
     * class changes it from false.
     */
    private boolean recentItems = false;
    /**
     * Products of the current response. loadProducts replaces it with a new list, the sort methods
     * reorder it in place, and both renderers read it by index.
     */
    private ArrayList<Product> productArrayList = new ArrayList<> ();
    /**
     * Set only by the grid button. loadProductData checks it, so a later sort or reload also
     * redraws in grid form.
     */
    private boolean gridView = false;

    /**
     * Builds the custom action bar (title plus cart icon with a count badge), wires the controls,
     * then starts the category request. Listeners are attached before any data arrives, so the
     * product area stays empty until responses come in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sales_order_product);

        //ActionBar
        TextView textView = new TextView(this);
        typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        textView.setTypeface(typeface, Typeface.BOLD);
        textView.setText(getString(R.string.sales_order));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.heading_text_size));
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Both children are MATCH_PARENT wide in a horizontal LinearLayout, so the negative
        // leftover space is split by weight. With width W, each child wants W and the leftover is
        // -W: the title gets W - 0.2W = 0.8W and the cart area gets W - 0.8W = 0.2W. The smaller
        // weight therefore gives the larger share.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.2f
        );
        textView.setLayoutParams(textViewParams);

        ImageButton viewCartButton = new ImageButton(this);
        viewCartButton.setImageResource(R.drawable.cart_drawable);
        viewCartButton.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams viewCartButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        viewCartButton.setLayoutParams(viewCartButtonParams);
        // Opens CartInfoActivity and forwards the customer and location extras this activity was
        // started with. The badge below repeats the same handler, so tapping either one opens the
        // cart.
        viewCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SalesOrderProductActivity.this, CartInfoActivity.class);
                String locationId = getIntent().getStringExtra(getString(R.string.selected_location));
                intent.putExtra(getString(R.string.selected_customer), getIntent().getStringExtra(getString(R.string.selected_customer)));
                intent.putExtra(getString(R.string.selected_location), locationId);
                startActivity(intent);

            }
        });

        // Cart count badge. It shows "0" until updateCartCount writes the server's count into it.
        viewCartTextView = new TextView(this);
        viewCartTextView.setTypeface(typeface, Typeface.BOLD);
        viewCartTextView.setText("0");
        viewCartTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.cart_text_size));
        viewCartTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        viewCartTextView.setGravity(Gravity.CENTER);
        viewCartTextView.setClickable(true);
        viewCartTextView.setBackground(getDrawable(R.drawable.rounded_textview));
        RelativeLayout.LayoutParams viewCartTextViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The two rules place the badge at the top and centred over the cart icon in the same
        // RelativeLayout.
        viewCartTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        viewCartTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewCartTextView.setLayoutParams(viewCartTextViewParams);
        viewCartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SalesOrderProductActivity.this, CartInfoActivity.class);
                String locationId = getIntent().getStringExtra(getString(R.string.selected_location));
                intent.putExtra(getString(R.string.selected_customer), getIntent().getStringExtra(getString(R.string.selected_customer)));
                intent.putExtra(getString(R.string.selected_location), locationId);
                startActivity(intent);

            }
        });

        //Parent Layout of ImageButton, textView
        RelativeLayout layoutViewCart = new RelativeLayout(this);
        LinearLayout.LayoutParams viewCartLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.8f
        );
        layoutViewCart.setLayoutParams(viewCartLayoutParams);
        layoutViewCart.setGravity(Gravity.END);
        layoutViewCart.addView(viewCartButton);
        layoutViewCart.addView(viewCartTextView);

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(textView);
        layout.addView(layoutViewCart);

        // Replaces the title area with the layout built above. setDisplayShowCustomEnabled(true)
        // is what makes the custom view visible, and the default title is turned off so it does
        // not show as well.
        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        // Listeners are wired before getProductCategory so the search box's watcher is already
        // attached when loadProductCategory clears the box.
        addActionListener();

        getProductCategory();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the screen awake while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Refreshes the badge each time the activity becomes visible, including on return from
        // CartInfoActivity.
        getCartCount();
    }


    private void getProductCategory() {
        GetProductCategoryTask task = new GetProductCategoryTask(this);
        task.execute();
    }

    /**
     * Expects a JSON object whose "responseObject" is an array of objects, each with
     * "inventoryGroupID" and "title". It rebuilds one button per entry, selects the first one and
     * then requests that category's products. On an empty array no buttons are made, categoryId
     * keeps its old value, and products are still requested for it. Any parse error is shown as a
     * toast.
     */
    public void loadProductCategory(String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            final JSONArray responseArray = resultObj.getJSONArray("responseObject");
            // Sized to the response so each click handler can reset every button's colours.
            final Button[] categoryButton = new Button[responseArray.length()];

            LinearLayout categoryLinearLayout = findViewById(R.id.categoryLinearLayout);
            // Cleared first so a second response does not add duplicate buttons.
            categoryLinearLayout.removeAllViews();

            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject obj = (JSONObject) responseArray.get(i);

                categoryButton[i] = new Button(this);
                // The tag holds the category ID that the click handler reads back into categoryId.
                categoryButton[i].setTag(obj.getString("inventoryGroupID"));
                categoryButton[i].setText(obj.getString("title"));
                categoryButton[i].setTypeface(this.typeface, Typeface.NORMAL);
                categoryButton[i].setTextSize(14);
                categoryButton[i].setAllCaps(false);
                categoryButton[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                categoryButton[i].setPadding(12, 0, 12, 0);
                // The first category starts highlighted and selected, so the request at the end of
                // this method loads its products.
                if (i == 0) {
                    categoryButton[i].setBackground(getDrawable(R.drawable.rounded_edge_blue));
                    categoryButton[i].setTextColor(getColor(R.color.colorWhite));

                    categoryId = obj.getString("inventoryGroupID");
                } else {
                    categoryButton[i].setBackground(getDrawable(R.drawable.rounded_edge_white));
                    categoryButton[i].setTextColor(getColor(R.color.colorListItem));
                }

                categoryButton[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Resets every button to the unselected look, then highlights only the
                        // clicked one.
                        for (int i = 0; i < responseArray.length(); i++) {
                            categoryButton[i].setBackground(getDrawable(R.drawable.rounded_edge_white));
                            categoryButton[i].setTextColor(getColor(R.color.colorListItem));
                        }
                        view.setBackground(getDrawable(R.drawable.rounded_edge_blue));
                        ((Button) view).setTextColor(getColor(R.color.colorWhite));
                        Intent intent = getIntent();
                        String locationId = intent.getStringExtra(getString(R.string.selected_location));
                        categoryId = (String) view.getTag();

                        EditText searchEditText = findViewById(R.id.searchEditText);
                        // Clears the search so a category switch starts unfiltered, which makes
                        // searchKey "". Clearing the box also runs the search watcher set in
                        // addActionListener, and that watcher starts its own request.
                        searchEditText.setText("");
                        String searchKey = searchEditText.getText().toString();

                        GetProductsByCategoryTask getProductsByCategoryTask = new GetProductsByCategoryTask(SalesOrderProductActivity.this);
                        getProductsByCategoryTask.execute(categoryId, locationId, searchKey, recentItems);

                    }
                });

                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                buttonLayoutParams.setMargins(10,10,10,10);
                categoryLinearLayout.addView(categoryButton[i], buttonLayoutParams);
            }

            // Loads products for the category chosen above, with an empty search key and the
            // current recentItems flag.
            Intent intent = getIntent();
            String locationId = intent.getStringExtra(getString(R.string.selected_location));
            EditText searchEditText = findViewById(R.id.searchEditText);
            searchEditText.setText("");
            String searchKey = searchEditText.getText().toString();

            GetProductsByCategoryTask getProductsByCategoryTask = new GetProductsByCategoryTask(SalesOrderProductActivity.this);
            getProductsByCategoryTask.execute(categoryId, locationId, searchKey, recentItems);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(SalesOrderProductActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Parses the product response into productArrayList and draws it through loadProductData.
     */
    public void loadProducts(String result) {
        try {
            LinearLayout productLinearLayout = findViewById(R.id.productLinearLayout);
            // Cleared before parsing, so a response that fails to parse leaves the product area
            // empty.
            productLinearLayout.removeAllViews();

            JSONObject resultObj = new JSONObject(result);

            // getString returns the array as JSON text, or the text "null", so the check below can
            // tell the two cases apart before the value is read as an array.
            String strResponseObject = resultObj.getString("responseObject");

            // A JSON null "responseObject" is read back here as the text "null". In that case no
            // product array is parsed, the list is emptied like the layout above, and the server's
            // userMessage is shown instead.
            if (!strResponseObject.equalsIgnoreCase("null")) {
                JSONArray responseArray = resultObj.getJSONArray("responseObject");

                // A fresh list means earlier results or sort orders never mix with this response.
                productArrayList = new ArrayList<>();

                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject obj = (JSONObject) responseArray.get(i);

                    Product product = new Product();
                    // All four fields are kept as strings. The price is parsed to a number only
                    // when sorting.
                    product.setProductId(obj.getString("inventoryItemHeaderID"));
                    product.setProductName(obj.getString("inventoryDescription"));
                    product.setProductPrice(obj.getString("unitPrice"));
                    product.setProductImagePath(obj.getString("imagePath"));

                    productArrayList.add(product);
                }

                // Draws the list or the grid, depending on gridView, and then refreshes the cart
                // count.
                loadProductData();

            } else {
                productArrayList = new ArrayList<>();
                Toast.makeText(SalesOrderProductActivity.this, resultObj.getString("userMessage"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(SalesOrderProductActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts the cart count request. Its result is the JSON that updateCartCount expects.
     */
    public void getCartCount() {
        GetCartCountTask task = new GetCartCountTask(this);
        task.execute();
    }

    /**
     * Reads "salesOrderDetailCount" from the first element of the "responseObject" array into the
     * badge. An empty array makes get(0) throw, so a toast is shown and the badge keeps its
     * previous text.
     */
    public void updateCartCount(String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            JSONArray responseArray = resultObj.getJSONArray("responseObject");
            JSONObject cartCountObj = (JSONObject) responseArray.get(0);
            viewCartTextView.setText(cartCountObj.getString("salesOrderDetailCount"));


        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(SalesOrderProductActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires three controls: the sort button opens a dialog, the search box reloads products as it
     * changes, and the grid button switches the layout.
     */
    private void addActionListener() {
        Button sortButton = findViewById(R.id.sortButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = getIntent();
                String locationId = intent.getStringExtra(getString(R.string.selected_location));
                EditText searchEditText = findViewById(R.id.searchEditText);
                String searchKey = searchEditText.getText().toString();

                // The dialog receives the current location, category and search text as fragment
                // arguments.
                Bundle args = new Bundle();
                args.putString(getString(R.string.location_id), locationId);
                args.putString(getString(R.string.category_id), categoryId);
                args.putString(getString(R.string.search_key), searchKey);
                DialogFragment newFragment = new ProductSortDialogFragment();
                newFragment.setArguments(args);
                newFragment.setCancelable(true);
                newFragment.show(getSupportFragmentManager(), "product_sort_dialog");

            }
        });


        EditText searchEditText = findViewById(R.id.searchEditText);
        // Every change to the text, whether typed or set from code, starts a new product request
        // for the current category with the full current text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                String searchKey = searchEditText.getText().toString();
                String locationId = getIntent().getStringExtra(getString(R.string.selected_location));

                GetProductsByCategoryTask task = new GetProductsByCategoryTask(SalesOrderProductActivity.this);
                task.execute(categoryId, locationId, searchKey, recentItems);
            }
        });

        Button gridViewButton = findViewById(R.id.gridViewButton);
        gridViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once set, loadProductData sends every later redraw to the grid renderer as well.
                gridView  = true;
                loadProductDataGridView();
            }
        });

    }

    /**
     * Sorts by price, highest first, and redraws. Prices are parsed with Double.valueOf at each
     * comparison, so they must be numeric strings. For example "12" and "5.5" sort as 12 then 5.5,
     * while comparing them as text would put "5.5" first. The arguments are swapped relative to
     * loadProductLowToHigh, which reverses the order.
     */
    public void loadProductHighToLow() {
        Collections.sort(productArrayList, new Comparator<Product>() {
            @Override
            public int compare(final Product object1, final Product object2) {
                return Double.valueOf(object2.getProductPrice()).compareTo(Double.valueOf(object1.getProductPrice()));
            }
        });
        loadProductData();
    }
    /**
     * Sorts by numeric price, lowest first, and redraws in the current layout.
     */
    public void loadProductLowToHigh() {
        Collections.sort(productArrayList, new Comparator<Product>() {
            @Override
            public int compare(final Product object1, final Product object2) {
                return Double.valueOf(object1.getProductPrice()).compareTo(Double.valueOf(object2.getProductPrice()));
            }
        });
        loadProductData();
    }
    /**
     * Sorts by product name, ignoring case, so "apple" and "Banana" sort as apple, Banana.
     */
    public void loadProductAtoZ() {
        Collections.sort(productArrayList, new Comparator<Product>() {
            @Override
            public int compare(final Product object1, final Product object2) {
                return object1.getProductName().compareToIgnoreCase(object2.getProductName());
            }
        });
        loadProductData();
    }

    /**
     * Redraws every product as a list row, or as the grid once that view was chosen, and then
     * refreshes the cart count.
     */
    public void loadProductData() {
        // Grid mode draws with its own renderer, which also refreshes the cart count.
        if (gridView) {
            loadProductDataGridView();
            return;
        }
        final LinearLayout productLinearLayout = findViewById(R.id.productLinearLayout);
        productLinearLayout.removeAllViews();

        for (int i = 0; i < productArrayList.size(); i++) {
            Product product = productArrayList.get(i);

            // Inflated with no parent. Its layout params are set when the row is added at the end
            // of this loop.
            LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.order_product_item, null);

            ImageButton productImageButton = layout.findViewById(R.id.productImageButton);
            DownloadImageToButton task = new DownloadImageToButton(productImageButton);
            // Each row starts its own background download. The image appears when the download
            // finishes, and the row keeps its default image if the download fails.
            task.execute(product.getProductImagePath());

            TextView productNameTextView = layout.findViewById(R.id.productNameTextView);
            productNameTextView.setText(product.getProductName());

            TextView productPriceTextView = layout.findViewById(R.id.productPriceTextView);
            productPriceTextView.setText(product.getProductPrice());

            Button decrementButton = layout.findViewById(R.id.decrementButton);
            // Index i is also the row's child position in productLinearLayout, because rows are
            // added in list order to a container cleared above. The handlers rely on this to find
            // their own row.
            decrementButton.setTag(i);
            decrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int rowNum = (int) view.getTag();
                    LinearLayout rowLinearLayout = (LinearLayout) productLinearLayout.getChildAt(rowNum);
                    EditText qtyEditText = rowLinearLayout.findViewById(R.id.qtyEditText);
                    String strQty = qtyEditText.getText().toString();
                    // An empty field is left as it is, and the value never goes below 1. For
                    // example "3" becomes "2", while "1" stays "1".
                    if (strQty.length() > 0) {
                        int qty = Integer.valueOf(strQty);
                        if (qty > 1) {
                            qtyEditText.setText(String.valueOf(qty - 1));
                        }
                    }
                }
            });

            Button incrementButton = layout.findViewById(R.id.incrementButton);
            incrementButton.setTag(i);
            incrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int rowNum = (int) view.getTag();
                    LinearLayout rowLinearLayout = (LinearLayout) productLinearLayout.getChildAt(rowNum);
                    EditText qtyEditText = rowLinearLayout.findViewById(R.id.qtyEditText);
                    String strQty = qtyEditText.getText().toString();
                    // An empty field is left as it is. There is no upper limit, so "9" becomes
                    // "10".
                    if (strQty.length() > 0) {
                        int qty = Integer.valueOf(strQty);
                        qtyEditText.setText(String.valueOf(qty + 1));
                    }
                }
            });

            ImageButton cartButton = layout.findViewById(R.id.cartButton);
            // Two keyed tags carry the product ID and the row index. setTag with a key needs a
            // resource ID, which is why string resource IDs are used as keys.
            cartButton.setTag(R.string.item_id, product.getProductId());
            cartButton.setTag(R.string.row_num, i);
            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String productId = (String) view.getTag(R.string.item_id);
                        int rowNum = (int) view.getTag(R.string.row_num);
                        // Name, price and quantity are read from the row's views rather than from
                        // productArrayList, so the values sent are the ones on screen.
                        LinearLayout rowLinearLayout = (LinearLayout) productLinearLayout.getChildAt(rowNum);
                        TextView productNameTextView = rowLinearLayout.findViewById(R.id.productNameTextView);
                        String ProductDescription = productNameTextView.getText().toString();
                        TextView productPriceTextView = rowLinearLayout.findViewById(R.id.productPriceTextView);
                        String price = productPriceTextView.getText().toString();
                        EditText qtyEditText = rowLinearLayout.findViewById(R.id.qtyEditText);
                        String strQty = qtyEditText.getText().toString();
                        // An empty quantity gets the "valid Quantity" toast and a quantity of 0 or
                        // less gets the "> 0" toast. Only a positive quantity builds and sends the
                        // cart entry.
                        if (strQty.length() > 0) {
                            int quantity = Integer.valueOf(strQty);
                            if (quantity > 0) {

                                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.login_user_name), Context.MODE_PRIVATE);
                                // Falls back to "0" when no login user ID is stored.
                                String userId = sharedPref.getString(getString(R.string.login_user_id), "0");
                                Intent intent = getIntent();
                                String customerId = intent.getStringExtra(getString(R.string.selected_customer));

                                // Current Date
                                Calendar calendar = Calendar.getInstance();
                                // The timestamp uses day-month-year with a 24-hour clock, for
                                // example 05-03-2024 14:07:09 style text.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String currentDate = sdf.format(calendar.getTime());

                                // Cart entry payload. salesOrderTempID is sent as 0 and
                                // modifiedDateTime as an empty string, and the customer comes from
                                // the intent extra.
                                JSONObject cartInfoObj = new JSONObject();
                                cartInfoObj.put("salesOrderTempID", 0);
                                cartInfoObj.put("iNVInventoryItemHeaderID", productId);
                                cartInfoObj.put("quantity", quantity);
                                cartInfoObj.put("unitPrice", price);
                                cartInfoObj.put("description", ProductDescription);
                                cartInfoObj.put("userID", userId);
                                cartInfoObj.put("acrCustomerID", customerId);
                                cartInfoObj.put("createdDateTime", currentDate);
                                cartInfoObj.put("modifiedDateTime", "");

                                UpdateProductToCartTask task = new UpdateProductToCartTask(SalesOrderProductActivity.this);
                                // UpdateProductToCartTask receives the payload with this activity
                                // as its context.
                                task.execute(cartInfoObj);


                            } else {
                                Toast.makeText(SalesOrderProductActivity.this, "Pls enter Quantity > 0.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SalesOrderProductActivity.this, "Pls enter valid Quantity.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(SalesOrderProductActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(20, 5, 20, 5);

            productLinearLayout.addView(layout, layoutParams);
        }

        // Refreshed after each redraw so the badge matches the server after any reload or sort.
        getCartCount();
    }


    /**
     * Draws products two per horizontal row. Both halves share the same item handlers, which
     * locate an item by mapping its index i to row i/2 and to child i%2 within that row.
     */
    public void loadProductDataGridView() {

        final LinearLayout productLinearLayout = findViewById(R.id.productLinearLayout);
        productLinearLayout.removeAllViews();

        // Placeholder only. It is replaced at the first even index before anything is added to it,
        // and with no products nothing is added at all.
        LinearLayout rowLinearLayout = new LinearLayout(this);
        rowLinearLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        rowLayoutParams.gravity = Gravity.CENTER;

        for (int i = 0; i < productArrayList.size(); i++) {
            Product product = productArrayList.get(i);

            LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.order_product_item_grid, null);

            ImageButton productImageButton = layout.findViewById(R.id.productImageButton);
            DownloadImageToButton task = new DownloadImageToButton(productImageButton);
            task.execute(product.getProductImagePath());

            TextView productNameTextView = layout.findViewById(R.id.productNameTextView);
            productNameTextView.setText(product.getProductName());

            TextView productPriceTextView = layout.findViewById(R.id.productPriceTextView);
            productPriceTextView.setText(product.getProductPrice());

            Button decrementButton = layout.findViewById(R.id.decrementButton);
            decrementButton.setTag(i);
            decrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tag i is the product's position in productArrayList.
                    int btnNo = (int) view.getTag();

                    // Two items per row
                    int rowNo = 0;
                    // For index 0 or 1 the row stays 0, and for larger indexes it is btnNo / 2.
                    // For example btnNo 5 gives row 2.
                    if (btnNo > 1)
                        rowNo = btnNo / 2;

                    LinearLayout itemLayout = (LinearLayout) productLinearLayout.getChildAt(rowNo);
                    // An even index is the row's first child and an odd index is its second, so
                    // btnNo 5 is the second item of row 2.
                    itemLayout = (btnNo % 2 == 0) ? (LinearLayout) itemLayout.getChildAt(0) : (LinearLayout) itemLayout.getChildAt(1);

                    EditText qtyEditText = itemLayout.findViewById(R.id.qtyEditText);
                    String strQty = qtyEditText.getText().toString();

                    if (strQty.length() > 0) {
                        int qty = Integer.valueOf(strQty);
                        if (qty > 1) {
                            qtyEditText.setText(String.valueOf(qty - 1));
                        }
                    }
                }
            });

            Button incrementButton = layout.findViewById(R.id.incrementButton);
            incrementButton.setTag(i);
            incrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int btnNo = (int) view.getTag();

                    // Uses the same index-to-row mapping as the decrement handler: row btnNo / 2,
                    // child btnNo % 2.
                    int rowNo = 0;
                    if (btnNo > 1)
                        rowNo = btnNo / 2;

                    LinearLayout itemLayout = (LinearLayout) productLinearLayout.getChildAt(rowNo);
                    itemLayout = (btnNo % 2 == 0) ? (LinearLayout) itemLayout.getChildAt(0) : (LinearLayout) itemLayout.getChildAt(1);

                    EditText qtyEditText = itemLayout.findViewById(R.id.qtyEditText);
                    String strQty = qtyEditText.getText().toString();

                    // An empty field is left as it is. Otherwise the quantity rises by one with no
                    // upper limit.
                    if (strQty.length() > 0) {
                        int qty = Integer.valueOf(strQty);
                        qtyEditText.setText(String.valueOf(qty + 1));
                    }
                }
            });

            ImageButton cartButton = layout.findViewById(R.id.cartButton);
            cartButton.setTag(R.string.item_id, product.getProductId());
            cartButton.setTag(R.string.row_num, i);
            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String productId = (String) view.getTag(R.string.item_id);
                        int btnNo = (int) view.getTag(R.string.row_num);

                        // Row and column are found the same way as in the quantity handlers, so
                        // the name, price and quantity read come from this item's own cell.
                        int rowNo = 0;
                        if (btnNo > 1)
                            rowNo = btnNo / 2;

                        LinearLayout itemLayout = (LinearLayout) productLinearLayout.getChildAt(rowNo);
                        itemLayout = (btnNo % 2 == 0) ? (LinearLayout) itemLayout.getChildAt(0) : (LinearLayout) itemLayout.getChildAt(1);

                        TextView productNameTextView = itemLayout.findViewById(R.id.productNameTextView);
                        String ProductDescription = productNameTextView.getText().toString();
                        TextView productPriceTextView = itemLayout.findViewById(R.id.productPriceTextView);
                        String price = productPriceTextView.getText().toString();

                        EditText qtyEditText = itemLayout.findViewById(R.id.qtyEditText);
                        String strQty = qtyEditText.getText().toString();
                        // Same checks and payload as the list view: an empty or non-positive
                        // quantity shows a toast, and anything else is sent through
                        // UpdateProductToCartTask.
                        if (strQty.length() > 0) {
                            int quantity = Integer.valueOf(strQty);
                            if (quantity > 0) {

                                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.login_user_name), Context.MODE_PRIVATE);
                                String userId = sharedPref.getString(getString(R.string.login_user_id), "0");
                                Intent intent = getIntent();
                                String customerId = intent.getStringExtra(getString(R.string.selected_customer));

                                // Current Date
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String currentDate = sdf.format(calendar.getTime());

                                JSONObject cartInfoObj = new JSONObject();
                                cartInfoObj.put("salesOrderTempID", 0);
                                cartInfoObj.put("iNVInventoryItemHeaderID", productId);
                                cartInfoObj.put("quantity", quantity);
                                cartInfoObj.put("unitPrice", price);
                                cartInfoObj.put("description", ProductDescription);
                                cartInfoObj.put("userID", userId);
                                cartInfoObj.put("acrCustomerID", customerId);
                                cartInfoObj.put("createdDateTime", currentDate);
                                cartInfoObj.put("modifiedDateTime", "");

                                UpdateProductToCartTask task = new UpdateProductToCartTask(SalesOrderProductActivity.this);
                                task.execute(cartInfoObj);


                            } else {
                                Toast.makeText(SalesOrderProductActivity.this, "Pls enter Quantity > 0.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SalesOrderProductActivity.this, "Pls enter valid Quantity.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(SalesOrderProductActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Weight 1 gives both cells of a row equal width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
            );

            // An even index opens a new row. That row is added at once only when it holds the last
            // product, which happens with an odd count. With 5 products the rows are [0,1], [2,3]
            // and [4], and row [4] is added at i == 4.
            if (i % 2 == 0) {
                // Outer edges get 10 and the inner edge 5, so each cell in the pair leaves a
                // 10-unit gap between the columns.
                layoutParams.setMargins(10, 5, 5, 5);
                layout.setLayoutParams(layoutParams);

                rowLinearLayout = new LinearLayout(this);
                rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLinearLayout.setGravity(Gravity.CENTER);
                rowLinearLayout.setLayoutParams(rowLayoutParams);
                rowLinearLayout.addView(layout);

                if (i == productArrayList.size() - 1) {
                    productLinearLayout.addView(rowLinearLayout);
                }

            } else {
                // An odd index fills the second slot of the open row and adds the completed row to
                // the container.
                layoutParams.setMargins(5, 5, 10, 5);
                layout.setLayoutParams(layoutParams);
                rowLinearLayout.setLayoutParams(rowLayoutParams);
                rowLinearLayout.addView(layout);
                productLinearLayout.addView(rowLinearLayout);
            }

        }

        getCartCount();
    }



    /**
     * Non-static inner task that downloads one image URL off the main thread and sets it on the
     * given button once the download finishes.
     */
    public class DownloadImageToButton extends AsyncTask<String, Void, Bitmap> {

        ImageButton imageButton;

        public DownloadImageToButton(ImageButton imageButton) {
            this.imageButton = imageButton;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. A null or blank URL skips the download and returns null.
            String strUrl = urls[0];
            Bitmap bitmap = null;

            if (strUrl != null && strUrl.trim().length() > 0) {
                try {
                    // Only spaces are percent-encoded. Other characters are passed to URL
                    // unchanged.
                    strUrl = strUrl.replaceAll(" ", "%20");
                    URL url = new URL(strUrl);
                    // try-with-resources closes the stream even if decoding throws.
                    try (InputStream in = url.openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }

                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the button can be updated directly. A null result leaves
            // the button's existing image in place.
            if (result != null)
                imageButton.setImageBitmap(result);
        }

    }

}
