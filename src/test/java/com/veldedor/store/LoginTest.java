/*
 * Drives the launcher's sign-in screen under Robolectric: email and password login, sign-in with
 * Google, the forgot-password dialog, requests that get no answer, and the language choice.
 * StoreTestCase supplies startLauncher, loginAsStore, typeLogin and the server whose records the
 * tests read and change. Each test starts its own launcher, so a setting changed on the server
 * takes effect at the next start. Outcomes are read from toasts, field errors, the next started
 * intent and SessionManager.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldedor.store.utils.SessionManager;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StoreTestCase {

    @Test
    public void rightEmailAndPasswordLogInAndOpenHome() {
        // The intent the launcher starts after login, kept to check where it leads.
        Intent next = loginAsStore();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // The token kept on the device must equal the one on the store's server record.
        assertEquals(server().find("stores", "email", STORE_EMAIL).get("server_token").getAsString(),
                session.getServerToken());
        assertEquals("5c3a1f2e9b1d4a0012ab34cd", session.getStoreId());
        // The login also leaves an app version on the store's server record.
        assertEquals("1.0.1", server().find("stores", "email", STORE_EMAIL).get("app_version").getAsString());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        RegisterLoginActivity activity = startLauncher();
        typeLogin(activity, STORE_EMAIL, "654321");

        String error = activity.getString(R.string.error_602);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the user on the launcher.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void socialSignInOpensHomeForAKnownAccountOnly() {
        JsonObject settings = server().state().getAsJsonObject("app_settings");
        settings.addProperty("is_login_by_social", false);
        // The setting is read when a launcher starts, so a second launcher is built after turning
        // it on.
        assertEquals(View.GONE, startLauncher().findViewById(R.id.llSocialButton).getVisibility());
        settings.addProperty("is_login_by_social", true);
        RegisterLoginActivity activity = startLauncher();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSocialButton).getVisibility());

        // An account id that matches no store is refused with error_603; the known id then opens
        // home and is kept as the social id.
        signInWithGoogle(activity, "google-2002");
        String error = activity.getString(R.string.error_603);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        signInWithGoogle(activity, "google-1001");
        waitUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("google-1001", SessionManager.getInstance(activity).getSocialId());
    }

    @Test
    public void forgotPasswordChecksEmailThenSendsReset() {
        RegisterLoginActivity activity = startLauncher();
        activity.findViewById(R.id.tvForgotPsw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.etEmailOtp);
        View ok = dialog.findViewById(R.id.btnPositive);

        ok.performClick();
        // The field checks happen in the dialog before any request: first empty, then an address
        // with no dot after the at sign.
        assertEquals(activity.getString(R.string.msg_empty_email), email.getError().toString());
        email.setText("store@example");
        ok.performClick();
        assertEquals(activity.getString(R.string.msg_valid_email), email.getError().toString());

        email.setText(STORE_EMAIL);
        ok.performClick();
        // The dialog closes once the reset is accepted; the server's first mail then goes to the
        // store's address.
        waitUntil(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.message_102), ShadowToast.getTextOfLatestToast());
        assertEquals(STORE_EMAIL, server().list("mails").get(0).getAsJsonObject().get("to").getAsString());
    }

    @Test
    public void loginAndResetThatGetNoAnswerAreTold() {
        RegisterLoginActivity activity = startLauncher();
        // With login dropped, the screen reports a network error and stays open.
        server().drop("api/store/login");
        typeLogin(activity, STORE_EMAIL, STORE_PASSWORD);
        waitForNetworkError();
        assertFalse(activity.isFinishing());

        server().drop("api/store/forgot_password");
        activity.findViewById(R.id.tvForgotPsw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEmailOtp)).setText(STORE_EMAIL);
        dialog.findViewById(R.id.btnPositive).performClick();
        waitForNetworkError();
        // The dialog stays open after the failure, so the email can be sent again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void choosingAnotherLanguageSavesItAndRestarts() {
        RegisterLoginActivity activity = startLauncher();
        activity.findViewById(R.id.tvLanguage).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The list fills asynchronously; two rows are expected, with Spanish second.
        waitUntil(() -> list.getChildCount() == 2);
        View spanish = list.getChildAt(1);
        assertEquals("Español", ((TextView) spanish.findViewById(R.id.tvItemCityName)).getText().toString());

        // The language rows react to touches, not clicks, so performClick would not select one.
        tap(list, spanish);

        assertEquals("es", SessionManager.getInstance(activity).getLanguageCode());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the old launcher does not stay beneath the new one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        RegisterLoginActivity restarted = Robolectric.buildActivity(RegisterLoginActivity.class, restart).setup().get();
        waitUntil(() -> restarted.findViewById(R.id.btnLogin) != null);
        // The new launcher's login button is in Spanish, so the saved code is applied at start.
        assertEquals("Iniciar sesión", ((TextView) restarted.findViewById(R.id.btnLogin)).getText().toString());
    }

    /** Taps the Google button and signs in at the provider's account screen with the given id. */
    private static void signInWithGoogle(RegisterLoginActivity activity, String accountId) {
        activity.findViewById(R.id.btnGoogle).performClick();
        // The latest alert dialog's view is an EditText that takes the account id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(accountId);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A finger tap on a row, for lists that listen to touches rather than clicks. */
    private static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, which is where the events go, so (x, y) is
        // the row's centre in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, making a short press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // An always-true condition: the call returns on its first check and waits on no state.
        waitUntil(() -> true);
    }
}
