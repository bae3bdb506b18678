/*
 * Drives the store app's home, profile menu, profile editor, review and help screens and its
 * push-message service inside Robolectric, and checks each result against the records that
 * server() exposes. Every test starts from openHome, which logs the store in and builds
 * HomeActivity into the shared home field. openProfile and openUpdateProfile build on openHome, so
 * a test must call one of them before anything reads home. Pushes are fed straight to
 * StoreMessagingService.onMessageReceived, and the popup or notice they raise is found among
 * Robolectric's shown dialogs. List rows are hit with synthetic touch pairs from tap, because
 * those lists react to touches rather than clicks.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldedor.store.component.NewOrderDialog;
import com.veldedor.store.utils.SessionManager;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile menu and the screens it opens (profile, reviews, help), and the push messages: the
 * new-order popup and the user's cancel notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProfileTest extends StoreTestCase {

    /**
     * Key of the logged-in store's record in the server's "stores" collection; store() looks it up
     * with this key to read what a save actually wrote.
     */
    private static final String STORE_ID = "5c3a1f2e9b1d4a0012ab34cd";
    /**
     * Key of the seeded order that the new-order push announces; the accept, reject and cancel
     * tests read its order_status on the server through this key.
     */
    private static final String NEW_ORDER = "5c3a1f2e9b1d4a0012ab9001";

    /**
     * Set by openHome and read by every helper and test after it; a new test instance starts with
     * it null, so each test must open home first.
     */
    private HomeActivity home;

    @Test
    public void eachProfileRowOpensItsScreen() {
        RecyclerView menu = openProfile();
        // The tall screen from the class's Config qualifier lets RecyclerView lay out all fourteen
        // rows at once, so getChildAt can reach every row by its position.
        assertEquals(14, menu.getChildCount());
        // Expected screen per row position. The two null entries are rows that open no activity:
        // position 3 shows the logout dialog and position 5 starts a share chooser, and each has
        // its own branch below.
        Class<?>[] screens = {UpdateProfileActivity.class, HistoryActivity.class, ProductListActivity.class, null,
                BankDetailActivity.class, null, PaymentActivity.class, SettingsActivity.class,
                WalletTransactionActivity.class, StoreOrderProductActivity.class, StoreOrderProductActivity.class,
                ReviewActivity.class, PromoCodeActivity.class, HelpActivity.class};
        for (int row = 0; row < screens.length; row++) {
            tap(menu, menu.getChildAt(row));
            // Read right after each tap, so every row's intent is taken off the started-activity
            // queue before the next tap; this is what keeps the final null check meaningful.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (row == 3) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            } else if (row == 5) {
                // The share row wraps its text intent in a chooser, so the shared text is read
                // from the inner intent held in EXTRA_INTENT.
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                Intent shared = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(home.getString(R.string.msg_share_store), shared.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                assertEquals(screens[row].getName(), next.getComponent().getClassName());
            }
        }
        // Once all fourteen rows have been tapped, nothing more may be queued; a row that started
        // two screens would leave one behind here.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void soundSwitchAndVersionShowOnProfile() {
        openProfile();
        SwitchCompat sound = home.findViewById(R.id.switchPushNotificationSound);
        SessionManager session = SessionManager.getInstance(home);
        // The switch starts in the state stored in SessionManager, and one click flips both the
        // switch and the stored flag.
        assertEquals(session.isPushNotificationSound(), sound.isChecked());
        boolean before = sound.isChecked();
        sound.performClick();
        assertEquals(!before, session.isPushNotificationSound());
        assertEquals("Version: 1.0.1", ((TextView) home.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void logoutForgetsTheStoreAndReturnsToLogin() {
        RecyclerView menu = openProfile();
        // Row 3 is the logout row; the positive button of its confirmation dialog performs the
        // logout.
        tap(menu, menu.getChildAt(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        // Logout finishes home, empties the stored server token and starts the login screen. That
        // intent is then used to build the login screen, which must show its login button.
        assertTrue(home.isFinishing());
        assertTrue(TextUtils.isEmpty(SessionManager.getInstance(home).getServerToken()));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), restart.getComponent().getClassName());
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class, restart).setup().get();
        waitUntil(() -> login.findViewById(R.id.btnLogin) != null);
    }

    @Test
    public void languagePickedOnProfileRestartsTheApp() {
        openProfile();
        home.findViewById(R.id.tvLanguage).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        // The language dialog lists two entries. Tapping position 1 stores "es" and restarts at
        // the login screen; the bitwise check accepts FLAG_ACTIVITY_CLEAR_TASK whatever other
        // flags are set.
        tap(list, list.getChildAt(1));

        assertEquals("es", SessionManager.getInstance(home).getLanguageCode());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void homeMenuOpensEarnings() {
        openHome();
        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigation);
        // Selecting the earnings item starts EarningActivity instead of switching tabs, so the
        // selected item stays on orders.
        navigation.setSelectedItemId(R.id.nav_earning);
        assertEquals(EarningActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_orders, navigation.getSelectedItemId());
    }

    @Test
    public void profileIsSavedWithTheCurrentPassword() {
        UpdateProfileActivity profile = openUpdateProfile();
        ((EditText) profile.findViewById(R.id.etStoreName)).setText("Corner Market");
        EditText oldPassword = profile.findViewById(R.id.etOldPassword);
        // A wrong current password goes first: the save answers with the error_622 toast and the
        // stored name stays as seeded.
        oldPassword.setText("654321");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        String wrong = profile.getString(R.string.error_622);
        waitUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Corner Grocery", store().get("name").getAsString());

        // With the right password the name is saved and the message_120 toast shows. The
        // old-password field is emptied after the save, so it must be typed again for the next
        // save.
        oldPassword.setText(STORE_PASSWORD);
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        String saved = profile.getString(R.string.message_120);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Corner Market", store().get("name").getAsString());
        assertEquals("", oldPassword.getText().toString());
    }

    @Test
    public void invalidProfileFieldsAreRefused() {
        UpdateProfileActivity profile = openUpdateProfile();
        // Picking position 1 of the two-row country list sets the shown code to +34.
        profile.findViewById(R.id.tvCountryCode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> countries.getChildCount() == 2);
        tap(countries, countries.getChildAt(1));
        assertEquals("+34", ((TextView) profile.findViewById(R.id.tvCountryCode)).getText().toString());

        // The fields are fixed one at a time, each just before the next refusal is checked, so
        // each check reaches the field it expects. A single space counts as an empty name. An
        // address without a domain ending is refused. A 5-character new password is too short. A
        // confirmation that differs by one letter is refused, and an empty current password is
        // refused last.
        EditText name = profile.findViewById(R.id.etStoreName);
        name.setText(" ");
        assertRefused(profile, R.id.etStoreName, R.string.msg_empty_name);
        name.setText("Corner Grocery");
        ((EditText) profile.findViewById(R.id.etEmail)).setText("store@example");
        assertRefused(profile, R.id.etEmail, R.string.msg_valid_email);
        ((EditText) profile.findViewById(R.id.etEmail)).setText(STORE_EMAIL);
        assertRefused(profile, R.id.etPhone, R.string.msg_please_enter_valid_mobile);  // 7 digits, Spain has 9
        ((EditText) profile.findViewById(R.id.etPhone)).setText("612345678");
        ((EditText) profile.findViewById(R.id.etNewPassword)).setText("12345");
        assertRefused(profile, R.id.etNewPassword, R.string.msg_password_length);
        ((EditText) profile.findViewById(R.id.etNewPassword)).setText("abcdef");
        ((EditText) profile.findViewById(R.id.etConfirmPassword)).setText("abcdeg");
        assertRefused(profile, R.id.etConfirmPassword, R.string.msg_incorrect_confirm_password);
        ((EditText) profile.findViewById(R.id.etConfirmPassword)).setText("abcdef");
        assertRefused(profile, R.id.etOldPassword, R.string.msg_empty_password);
        // No refusal may send anything: assertRefused already checks that no mail went out, and
        // this checks that no text message did either.
        assertEquals(0, server().list("sms").size());
    }

    @Test
    public void changedEmailAndPhoneAreConfirmedByTheirCodes() {
        UpdateProfileActivity profile = openUpdateProfile();
        ((EditText) profile.findViewById(R.id.etEmail)).setText("shop@example.com");
        ((EditText) profile.findViewById(R.id.etPhone)).setText("5550123");
        ((EditText) profile.findViewById(R.id.etOldPassword)).setText(STORE_PASSWORD);
        // Changing both email and phone sends one text message and one mail, and opens a dialog
        // with a code field for each.
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        waitUntil(() -> server().list("sms").size() == 1
                && ShadowDialog.getLatestDialog().findViewById(R.id.etEmailOtp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        EditText emailCode = otp.findViewById(R.id.etEmailOtp);
        EditText smsCode = otp.findViewById(R.id.etSMSOtp);

        // The mail code is right and the text-message code is wrong, so the error lands on the SMS
        // field and the dialog stays open without saving.
        emailCode.setText(code(server().list("mails")));
        smsCode.setText("000000");
        otp.findViewById(R.id.btnPositive).performClick();
        assertEquals(profile.getString(R.string.msg_otp_wrong), smsCode.getError().toString());
        assertTrue(otp.isShowing());

        // With both codes right the profile is saved. The phone is stored as a number, so
        // "5550123" reads back as the long 5550123.
        smsCode.setText(code(server().list("sms")));
        otp.findViewById(R.id.btnPositive).performClick();
        String saved = profile.getString(R.string.message_120);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("shop@example.com", store().get("email").getAsString());
        assertEquals(5550123L, store().get("phone").getAsLong());
    }

    @Test
    public void reviewsShowNewestFirst() {
        RecyclerView menu = openProfile();
        // Row 11 opens ReviewActivity; its list holds two reviews, and the newest one must sit in
        // the first row.
        tap(menu, menu.getChildAt(11));
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = reviews.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Tom Reed", text(list.getChildAt(0), R.id.tvUserName));
        assertEquals("Missing one item", text(list.getChildAt(0), R.id.tvReview));
        assertEquals("4.5", text(list.getChildAt(1), R.id.tvRating));
    }

    @Test
    public void helpDialsAndMailsTheAdmin() throws Exception {
        RecyclerView menu = openProfile();
        tap(menu, menu.getChildAt(13));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // Row 13 opens HelpActivity; the terms text must carry a URLSpan within its first five
        // characters.
        URLSpan[] terms = ((Spanned) ((TextView) help.findViewById(R.id.tvTandC)).getText()).getSpans(0, 5, URLSpan.class);
        assertEquals("https://example.com/terms", terms[0].getURL());

        // While no activity handles the mail intent, the tap only shows a toast. Registering a
        // compose activity with a mailto VIEW filter makes the second tap start a mailto intent to
        // the admin address.
        help.findViewById(R.id.llMail).performClick();
        assertEquals(help.getString(R.string.msg_google_mail_app_not_installed), ShadowToast.getTextOfLatestToast());
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        shadowOf(help.getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(help.getPackageManager()).addIntentFilterForActivity(gmail, mailto);
        help.findViewById(R.id.llMail).performClick();
        assertTrue(shadowOf(help).getNextStartedActivity().getData().toString().startsWith("mailto:admin@example.com"));

        // With CALL_PHONE granted, the call row starts an ACTION_DIAL intent with a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.llCall).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550199", dial.getData().toString());
    }

    @Test
    public void newOrderPushShowsPopupAndAcceptMovesTheOrder() {
        RecyclerView list = openHome();
        NewOrderDialog popup = deliverNewOrder();
        assertEquals("Alice Brown", text(popup.findViewById(android.R.id.content), R.id.tvClientName));
        assertEquals("101", text(popup.findViewById(android.R.id.content), R.id.tvOrderNo));
        // The total is shown as the currency, a space and two decimals, so 20.5 with "$" gives "$
        // 20.50"; the order number comes from the push's unique_id.
        assertEquals("$ 20.50", text(popup.findViewById(android.R.id.content), R.id.tvTotalItemPrice));

        // Accepting closes the popup and sets the server's order_status to 3. The home list then
        // refreshes, and the order's row must show text_status3 once swipe-refresh has stopped.
        popup.findViewById(R.id.btnPositive).performClick();
        waitUntil(() -> !popup.isShowing());
        assertEquals(3, server().find("orders", "_id", NEW_ORDER).get("order_status").getAsInt());
        String accepted = home.getString(R.string.text_status3);
        waitUntil(() -> !home.swipeRefresh.isRefreshing() && accepted.equals(text(alice(list), R.id.tvStatus)));
    }

    @Test
    public void newOrderPushRejectedFromPopup() {
        openHome();
        NewOrderDialog popup = deliverNewOrder();
        // Rejecting closes the popup and sets the order_status to 103.
        popup.findViewById(R.id.btnNegative).performClick();
        waitUntil(() -> !popup.isShowing());
        assertEquals(103, server().find("orders", "_id", NEW_ORDER).get("order_status").getAsInt());
    }

    @Test
    public void newOrderPopupRequestsThatGetNoAnswerAreToldAndKeepThePopup() {
        openHome();
        NewOrderDialog popup = deliverNewOrder();
        // drop leaves the named endpoint unanswered. After each network error the popup is still
        // up, and with both calls unanswered the order keeps order_status 1.
        server().drop("api/store/set_order_status");
        popup.findViewById(R.id.btnPositive).performClick();
        waitForNetworkError();
        assertTrue(popup.isShowing());

        server().drop("api/store/cancel_or_reject_order");
        popup.findViewById(R.id.btnNegative).performClick();
        waitForNetworkError();
        assertTrue(popup.isShowing());
        assertEquals(1, server().find("orders", "_id", NEW_ORDER).get("order_status").getAsInt());
    }

    @Test
    public void userCancelPushShowsNoticeOnTheOrderDetail() {
        RecyclerView list = openHome();
        // Tapping the order's row starts OrderDetailActivity; waiting for llBtn to become visible
        // makes sure the detail has loaded before the push arrives.
        alice(list).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> detail.findViewById(R.id.llBtn).getVisibility() == View.VISIBLE);
        // The server's copy of the order is set to 101 before the cancel push, so any read the
        // detail screen makes after the push finds that status; the push itself carries no order.
        server().find("orders", "_id", NEW_ORDER).addProperty("order_status", 101);

        deliver(StoreMessagingService.TYPE_USER_ORDER_CANCELED, null);
        String notice = detail.getString(R.string.text_order_canceled_user);
        // The wait passes only when a dialog is showing and its tvTitle holds the user-cancel
        // notice.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null
                && notice.equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvTitle)));
    }

    @Test
    public void deviceTokenFromPushServiceIsSentAtLogin() {
        // The token reaches the service before any login; loginAsStore must then send it, so it
        // ends up in the store's device_token field.
        Robolectric.buildService(StoreMessagingService.class).create().get().onNewToken("push-token-1");
        loginAsStore();
        assertEquals("push-token-1", store().get("device_token").getAsString());
    }

    // ---- helpers ----

    private RecyclerView openHome() {
        // Builds HomeActivity from the intent that loginAsStore returns, then waits until the
        // order list has rows and swipe-refresh has stopped, so tests start from a settled list.
        home = Robolectric.buildActivity(HomeActivity.class, loginAsStore()).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0 && !home.swipeRefresh.isRefreshing());
        return list;
    }

    private RecyclerView openProfile() {
        openHome();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        waitUntil(() -> home.findViewById(R.id.switchPushNotificationSound) != null);
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        waitUntil(() -> menu.getChildCount() > 0);
        return menu;
    }

    private UpdateProfileActivity openUpdateProfile() {
        RecyclerView menu = openProfile();
        // Row 0 opens UpdateProfileActivity. The wait on the store-name field makes sure the
        // profile has loaded from the server before a test edits it.
        tap(menu, menu.getChildAt(0));
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> "Corner Grocery".equals(text(profile.getWindow().getDecorView(), R.id.etStoreName)));
        return profile;
    }

    /** Delivers the seed's new order as a push, as the device's push service would. */
    private NewOrderDialog deliverNewOrder() {
        // The payload copies destination_addresses from the seeded order's cart_detail, so the
        // push and the server's order agree.
        JsonObject order = new JsonObject();
        order.addProperty("order_id", NEW_ORDER);
        order.addProperty("order_count", 1);
        order.addProperty("currency", "$");
        order.addProperty("total_order_price", 20.5);
        order.addProperty("unique_id", 101);
        order.addProperty("first_name", "Alice");
        order.addProperty("last_name", "Brown");
        order.addProperty("user_image", "");
        order.add("destination_addresses", server().find("orders", "_id", NEW_ORDER)
                .getAsJsonObject("cart_detail").get("destination_addresses"));
        deliver(StoreMessagingService.TYPE_NEW_ORDER, order.toString());
        // Returns the first NewOrderDialog that is showing among all shown dialogs, not just the
        // latest one, and fails the test when none is.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NewOrderDialog && dialog.isShowing()) {
                return (NewOrderDialog) dialog;
            }
        }
        throw new AssertionError("no new-order popup");
    }

    private static void deliver(String type, String order) {
        // The push data carries "type" and "order"; order is null for pushes without an order,
        // such as the user-cancel push.
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("order", order);
        Robolectric.buildService(StoreMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // waitUntil is given a condition that already holds, so this step adds no check of its
        // own.
        waitUntil(() -> true);
    }

    private static void assertRefused(UpdateProfileActivity profile, int field, int message) {
        // Counts the mails before the click. The refusal must put the expected error on the given
        // field and leave the mail count unchanged.
        int mails = server().list("mails").size();
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        waitUntil(() -> true);
        assertEquals(profile.getString(message), String.valueOf(((EditText) profile.findViewById(field)).getError()));
        assertEquals(mails, server().list("mails").size());
    }

    private static JsonObject store() {
        return server().find("stores", "_id", STORE_ID);
    }

    /** The code in the last message of a stand-in outbox. */
    private static String code(JsonArray outbox) {
        // Takes the last message's text and strips every non-digit, so "Code: 4821" gives "4821";
        // the message must therefore hold no other digits.
        String text = outbox.get(outbox.size() - 1).getAsJsonObject().get("text").getAsString();
        return text.replaceAll("[^0-9]", "");
    }

    private static View alice(RecyclerView list) {
        // Searches only the rows currently laid out, and fails the test when no row shows that
        // client name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Alice Brown".equals(text(list.getChildAt(i), R.id.tvClientName))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for Alice Brown");
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing under parent, and throws a ClassCastException if the view is
        // not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger tap on a row, for lists that listen to touches rather than clicks. */
    private static void tap(RecyclerView list, View row) {
        // Touches the row's centre in list coordinates: a row at left 0 and top 200, 1080 wide and
        // 150 high, gives x = 540 and y = 275.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, reach the
        // list's touch listener as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }
}
