/*
 * Robolectric check that the home screen's wishlist button opens the wishlist screen, whose custom
 * action bar shows "Wishlist" as its first child.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class WishlistActivityTest extends AppTest {

    @Test
    public void wishlistButtonOpensWishlistWithItsTitle() {
        HomeActivity home = logInToHome();
        home.findViewById(R.id.wishlistButton).performClick();
        WishlistActivity wishlist = open(home, WishlistActivity.class);
        TextView title = (TextView) ((LinearLayout) wishlist.getSupportActionBar().getCustomView()).getChildAt(0);
        assertEquals("Wishlist", title.getText().toString());
    }
}
