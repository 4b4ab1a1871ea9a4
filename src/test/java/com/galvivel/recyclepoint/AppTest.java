package com.galvivel.recyclepoint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.galvivel.recyclepoint.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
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
}
