package com.galvivel.recyclepoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivel.recyclepoint.stub.StubServer;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the app's tests: a fresh web service stand-in on the port that R.string.server_url names,
 * and AsyncTasks that run only when a test settles the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    private PausedExecutorService executor;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(8086);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop();
        executor.shutdownNow();
    }

    /** Runs every pending AsyncTask and main-thread message, and those they start, until none is left. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity, as a user does, and returns the activity. */
    protected LoginActivity logIn(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userIdEditText)).setText(userId);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        ((Button) login.findViewById(R.id.loginButton)).performClick();
        settle();
        return login;
    }

    /** Builds the activity that {@code from} started last, which must be of the given type, and settles it. */
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** Logs in as the seed sales person and returns the Home screen that opens. */
    protected HomeActivity logInToHome() {
        return open(logIn("sam.tan@greenloop.com", "sales123"), HomeActivity.class);
    }

    /** From Home, opens the sales order screen and picks the customer at that place of its list. */
    protected SalesOrderActivity salesOrderWithCustomer(int position) {
        HomeActivity home = logInToHome();
        home.findViewById(R.id.salesOrderButton).performClick();
        SalesOrderActivity salesOrder = open(home, SalesOrderActivity.class);
        AutoCompleteTextView customer = salesOrder.findViewById(R.id.customerAutoCompleteTextView);
        customer.showDropDown();
        settle();
        customer.setListSelection(position);
        customer.performCompletion();
        settle();
        return salesOrder;
    }

    /** The text of the TextView with that id under the view. */
    protected static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id on the activity's screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title and message of the dialog shown last, as "title: message". */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return title.getText() + ": " + message.getText();
    }
}
