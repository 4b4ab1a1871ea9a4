/*
 * Builds the home screen from the activity_home layout and wires its buttons. onCreate first
 * replaces the action bar title with its own bold white heading on a light green bar. It then
 * hands each button id and target activity to openOnClick, so a click starts that activity.
 * openOnClick looks the buttons up in the inflated layout, so it has to run after setContentView.
 */
package com.galvivel.recyclepoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

/**
 * The screen after login and after a placed order: one button for each of sales order, promotion,
 * sales commission and wishlist.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The app name gets a TextView of its own so its font, size and colour can be set.
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        TextView titleTextView = new TextView(this);
        titleTextView.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans_regular), Typeface.BOLD);
        titleTextView.setText(getString(R.string.app_name));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout mainLinearLayout = new LinearLayout(this);
        mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.addView(titleTextView);

        // The custom view only shows with the custom flag on, and the title flag off keeps the
        // built-in title from appearing beside it.
        getSupportActionBar().setCustomView(mainLinearLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        openOnClick(R.id.salesOrderButton, SalesOrderActivity.class);
        openOnClick(R.id.promotionButton, PromotionActivity.class);
        openOnClick(R.id.salesCommissionButton, CommissionActivity.class);
        openOnClick(R.id.wishlistButton, WishlistActivity.class);
    }

    /**
     * buttonId must exist in activity_home: findViewById returns null otherwise, and
     * setOnClickListener would then throw.
     */
    private void openOnClick(int buttonId, final Class<?> activityClass) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity.this is needed because a plain this here is the anonymous listener,
                // not a Context.
                startActivity(new Intent(HomeActivity.this, activityClass));
            }
        });
    }
}
