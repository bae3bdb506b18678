/*
 * Shared setup for the Robolectric tests. A static block starts StubServer and publishes its
 * address before any app code reads it, and StubServer.reset() runs before each test. Every
 * waiting helper rests on waitUntil, which drains the main looper where Retrofit delivers its
 * replies. startLauncher, typeLogin and loginAsStore build on it to reach a logged-in state, and
 * subclasses use the intent returned by loginAsStore to open later screens.
 */
package com.veldedor.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.server.StubServer;
import com.wee.store.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the app's tests: runs the stand-in server in this JVM, points the app at it and resets its
 * state before each test. Retrofit hands its callbacks to the main looper, as on a device.
 */
public abstract class StoreTestCase {

    /**
     * Credentials of the store the server is seeded with; loginAsStore submits them, and
     * subclasses reuse the password where a screen asks for it again.
     */
    protected static final String STORE_EMAIL = "store@example.com";
    protected static final String STORE_PASSWORD = "123456";

    static {
        // Set before any app class reads the property, so every request the app makes goes to the
        // in-process server.
        System.setProperty("store.server.url", StubServer.start());
        // Retrofit picks its Android platform (callbacks on the main looper) when it first loads
        // and sees a Dalvik VM; OkHttp, loaded later, still sees the real VM.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initialising the class, not just loading it, makes Retrofit choose its platform now,
            // while the property still says Dalvik.
            Class.forName("retrofit2.Platform", true, StoreTestCase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally, so the VM name is back to the real one even if the class lookup
            // throws.
            System.setProperty("java.vm.name", vmName);
        }
    }

    @Before
    public void resetServer() {
        // Runs before each test, so records a test added, removed or edited on the server never
        // leak into the next one.
        StubServer.reset();
    }

    protected static StubServer server() {
        return StubServer.get();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is checked only after the condition, so a condition that turns true on the
        // last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining the looper first runs any reply callbacks already posted, so the condition
            // sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out of the loop besides the
                // return above.
                fail("condition not met within 10 s");
            }
            try {
                // The short pause gives OkHttp's worker threads time to finish calls and post
                // their replies before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until no request is in flight and every reply has been applied, for loads
     * that show nothing to wait on (OkHttp hands a reply to the main looper before it counts the call done).
     */
    protected static void waitForReplies() {
        Dispatcher calls = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitUntil(() -> {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                return false;
            }
            // Once the counts reach zero, one more drain applies a reply that was posted just
            // before its call was counted done; the recount then catches a reply whose handler
            // started a new request.
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /**
     * Waits for the toast that tells of a request that got no answer (after server().drop(path)),
     * and checks that no progress dialog is left showing; then clears the toasts, so that the next
     * call waits for a new one.
     */
    protected static void waitForNetworkError() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.msg_network_error);
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        Dialog latest = ShadowDialog.getLatestDialog();
        // If no dialog was ever shown, latest is null, instanceof is false and the check passes.
        assertFalse(latest instanceof ProgressDialog && latest.isShowing());
        ShadowToast.reset();
    }

    /** Starts the app at its launcher, as the home screen does, and waits for the login form. */
    protected static RegisterLoginActivity startLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RegisterLoginActivity.class);
        RegisterLoginActivity activity = Robolectric.buildActivity(RegisterLoginActivity.class, launcher)
                .setup().get();
        // The form can appear only after looper work, so the login button is awaited rather than
        // assumed.
        waitUntil(() -> activity.findViewById(R.id.btnLogin) != null);
        return activity;
    }

    /** Types the user name and password into the login form and taps login. */
    protected static void typeLogin(Activity activity, String userName, String password) {
        ((EditText) activity.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.etUserPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Logs the seed store in through the login form, as every later screen needs; returns the intent
     * of the screen it opens (start it, or any other screen, with Robolectric.buildActivity).
     */
    protected static Intent loginAsStore() {
        RegisterLoginActivity activity = startLauncher();
        typeLogin(activity, STORE_EMAIL, STORE_PASSWORD);
        // The launcher finishes itself once the login reply has been handled, which is the sign
        // that the login is done.
        waitUntil(activity::isFinishing);
        // Taking the started intent consumes it, so a later getNextStartedActivity on this
        // activity returns only newer starts.
        return shadowOf(activity).getNextStartedActivity();
    }
}
