package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginWithEmptyUserIdAsksForIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        assertEquals("Pls enter User Id", ((EditText) activity.findViewById(R.id.userIdEditText)).getError().toString());
    }
}
