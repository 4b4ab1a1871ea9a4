/*
 * Exercises the login screen: field checks and their order, a successful login that opens Home and
 * stores the session in shared preferences, a rejected password, and the remember-me switch across
 * fresh starts. Each fresh start is a new Robolectric activity, so only what the app saved carries
 * over between them.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginWithEmptyUserIdAsksForIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        assertEquals("Pls enter User Id", ((EditText) activity.findViewById(R.id.userIdEditText)).getError().toString());
    }

    @Test
    public void loginOpensHomeAndStoresTheSession() {
        LoginActivity login = logIn("sam.tan@greenloop.com", "sales123");
        open(login, HomeActivity.class);
        // The session is kept in a preferences file named by the login_user_name string resource,
        // and its keys also come from string resources.
        SharedPreferences preferences = login.getSharedPreferences(login.getString(R.string.login_user_name), Context.MODE_PRIVATE);
        assertEquals("SalesPerson", preferences.getString(login.getString(R.string.login_user_role), null));
        assertEquals("1", preferences.getString(login.getString(R.string.login_company_id), null));
        // The token's value is not fixed, so only its presence is checked.
        assertTrue(preferences.getString(login.getString(R.string.login_token), "").length() > 0);
        // isFinishing shows that the login screen closed itself after starting Home.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersStatusAndMessage() {
        LoginActivity login = logIn("sam.tan@greenloop.com", "wrong");
        // A rejected login starts no activity, and the dialog text begins with the status word.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(latestDialogText().startsWith("Failed: "));
    }

    @Test
    public void fieldsAreCheckedInOrderUserIdEmailPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText userId = login.findViewById(R.id.userIdEditText);
        EditText password = login.findViewById(R.id.passwordEditText);
        Button loginButton = login.findViewById(R.id.loginButton);

        // Spaces alone count as empty, so the user id check fires first and the password is not
        // checked yet.
        userId.setText("   ");
        password.setText("");
        loginButton.performClick();
        assertEquals("Pls enter User Id", userId.getError().toString());
        assertNull(password.getError());

        // An address with no dot after the @ is refused as an email.
        userId.setText("sam.tan@greenloop");
        loginButton.performClick();
        assertEquals("Pls enter valid Email Id", userId.getError().toString());
        assertNull(password.getError());

        userId.setText("sam.tan@greenloop.com");
        loginButton.performClick();
        assertNull(userId.getError());
        assertEquals("Pls enter Password", password.getError().toString());

        // Mixed case, hyphens, digits and several domain parts pass the email check, but the
        // password is still empty, so nothing opens even after settling.
        userId.setText("Sam.Tan@Mail.Green-Loop2.com.sg");
        loginButton.performClick();
        assertNull(userId.getError());
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeRefillsBothFieldsOnTheNextStartAndOffClearsThem() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userIdEditText)).setText("sam.tan@greenloop.com");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("sales123");
        ((Switch) login.findViewById(R.id.rememberMeSwitch)).setChecked(true);
        ((Button) login.findViewById(R.id.loginButton)).performClick();
        settle();

        // A new activity instance reads the saved switch state and both fields back.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Switch rememberMe = again.findViewById(R.id.rememberMeSwitch);
        assertTrue(rememberMe.isChecked());
        assertEquals("sam.tan@greenloop.com", ((EditText) again.findViewById(R.id.userIdEditText)).getText().toString());
        assertEquals("sales123", ((EditText) again.findViewById(R.id.passwordEditText)).getText().toString());

        // Turning the switch off before the next login makes the third start come up empty.
        rememberMe.setChecked(false);
        ((Button) again.findViewById(R.id.loginButton)).performClick();
        settle();
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((Switch) third.findViewById(R.id.rememberMeSwitch)).isChecked());
        assertEquals("", ((EditText) third.findViewById(R.id.userIdEditText)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.passwordEditText)).getText().toString());
    }
}
