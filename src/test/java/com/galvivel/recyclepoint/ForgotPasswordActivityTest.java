/*
 * Drives the forgot-password screen in Robolectric: once reached through the login screen's link
 * with a known address, and once opened directly to try an empty field and then an unknown
 * address. Each case clicks submit, settles, and checks either the field error or how the latest
 * dialog's text begins.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordActivityTest extends AppTest {

    @Test
    public void forgotPasswordLinkOpensItAndAKnownEmailGetsTheServersSuccessMessage() {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        ForgotPasswordActivity forgot = open(login, ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.emailIdEditText)).setText("sam.tan@greenloop.com");
        forgot.findViewById(R.id.submitButton).performClick();
        settle();
        assertTrue(latestDialogText().startsWith("Success: "));
    }

    @Test
    public void emptyEmailIsRefusedAndAnUnknownOneGetsTheFailedMessage() {
        ForgotPasswordActivity forgot = org.robolectric.Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.emailIdEditText);
        forgot.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals("Pls enter Email Id", email.getError().toString());
        // An empty address stops at the field error, so no dialog has been shown yet.
        assertNull(ShadowDialog.getLatestDialog());

        // The second submit reuses the same activity and the same field.
        email.setText("nobody@greenloop.com");
        forgot.findViewById(R.id.submitButton).performClick();
        settle();
        assertTrue(latestDialogText().startsWith("Failed: "));
    }
}
