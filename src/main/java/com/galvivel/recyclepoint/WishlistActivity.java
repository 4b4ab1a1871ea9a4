/*
 * Shows the wishlist screen: onCreate sets the layout and puts a white title on a light green
 * action bar, and loads no data.
 */
package com.galvivel.recyclepoint;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WishlistActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);

        TextView titleTextView = new TextView(this);
        // Keeps the TextView's default typeface and only sets the normal style, whereas the other
        // screens load the Open Sans font.
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.NORMAL);
        titleTextView.setText(getString(R.string.wishlist));
        // The dimension is already in pixels, hence the pixel unit.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleTextView.setGravity(Gravity.LEFT);

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleTextView);

        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Turning off the default title leaves only the custom title view in the bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));
    }
}
