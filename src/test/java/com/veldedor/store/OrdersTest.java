/*
 * Drives the home screen's order and delivery lists and the order detail screen under Robolectric.
 * Seeded orders are moved through their states, and each result is read both on screen and in the
 * server's order records. openHome logs in and keeps the home activity in the field home;
 * openOrder then starts the detail screen from a tapped row, and rows are found by exact client
 * name among the list's laid-out children. Later tests change server records, drop endpoints or
 * send broadcasts to reach the refusal, no-answer and cancel paths, and check that the order
 * record is left as it was.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's order list and deliveries, and an order's way through the detail screen,
 * against the stand-in server's seed orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrdersTest extends StoreTestCase {

    /**
     * Each constant is a seeded order's id; the trailing notes give the client, the kind and the
     * status number the tests start from.
     */
    private static final String NEW_ORDER = "5c3a1f2e9b1d4a0012ab9001";        // Alice, delivery, 1
    private static final String PICK_UP_ORDER = "5c3a1f2e9b1d4a0012ab9002";    // Bob, pick-up, 7
    private static final String PREPARING_ORDER = "5c3a1f2e9b1d4a0012ab9003";  // Carol, delivery, 5
    private static final String FAILED_DELIVERY = "5c3a1f2e9b1d4a0012ab9005";  // Eve, delivery 105

    /**
     * Set by openHome and used by openOrder and by the list checks.
     */
    private HomeActivity home;

    @Test
    public void loginShowsTheOrdersOnBothTabs() {
        RecyclerView list = openHome();
        // Three rows on the first tab; the second tab holds one.
        assertEquals(3, list.getChildCount());
        View alice = row(list, "Alice Brown");
        assertEquals("1 Oak Avenue, Springfield", text(alice, R.id.tvDeliveryAddress));
        assertEquals(home.getString(R.string.text_status1), text(alice, R.id.tvStatus));
        assertEquals("101", text(alice, R.id.tvOrderNo));
        assertEquals("$20.50", text(alice, R.id.tvTotalItemPrice));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.btnEditOrder).getVisibility());
        // The scooter icon is hidden for the pick-up order.
        assertEquals(View.GONE, row(list, "Bob Smith").findViewById(R.id.ivScooter).getVisibility());

        ((TabLayout) home.findViewById(R.id.orderTabsLayout)).getTabAt(1).select();
        waitUntil(() -> list.getChildCount() == 1);
        View dan = row(list, "Dan Green");
        // The second tab holds the scheduled order, whose schedule line starts with the
        // text_order_schedule label.
        assertTrue(text(dan, R.id.tvOrderSchedule).startsWith(home.getString(R.string.text_order_schedule)));
    }

    @Test
    public void acceptedOrderIsWalkedToReady() {
        OrderDetailActivity detail = openOrder("Alice Brown");
        TextView action = detail.findViewById(R.id.btnAction);
        assertEquals(detail.getString(R.string.text_accept), action.getText().toString());

        // Each tap moves the label one step and the server state to the matching number: tap 1
        // gives text_preparing_order and 3, tap 2 gives text_order_ready and 5, tap 3 gives
        // text_assign_provider and 7.
        int[] nextLabels = {R.string.text_preparing_order, R.string.text_order_ready, R.string.text_assign_provider};
        int[] serverStates = {3, 5, 7};
        for (int i = 0; i < nextLabels.length; i++) {
            String label = detail.getString(nextLabels[i]);
            action.performClick();
            // The request is asynchronous, so the label change is awaited before the server record
            // is read.
            waitUntil(() -> label.equals(action.getText().toString()));
            assertEquals(serverStates[i], order(NEW_ORDER).get("order_status").getAsInt());
        }
    }

    @Test
    public void pickUpOrderCompletesOnlyWithTheRightDeliveryCode() {
        OrderDetailActivity detail = openOrder("Bob Smith");
        TextView action = detail.findViewById(R.id.btnAction);
        assertEquals(detail.getString(R.string.text_complete_order), action.getText().toString());
        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.etEmailOtp);

        code.setText("1111");
        dialog.findViewById(R.id.btnPositive).performClick();
        // A wrong code is refused in the dialog itself: the field shows error_660, the dialog
        // stays open and the order keeps status 7.
        assertEquals(detail.getString(R.string.error_660), code.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(7, order(PICK_UP_ORDER).get("order_status").getAsInt());

        // With the code this seeded order takes, it reaches 25 and the screen closes.
        code.setText("4321");
        dialog.findViewById(R.id.btnPositive).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(25, order(PICK_UP_ORDER).get("order_status").getAsInt());
        assertEquals(detail.getString(R.string.message_150), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readyDeliveryOrderIsAssignedToACourier() {
        OrderDetailActivity detail = openOrder("Carol White");
        TextView action = detail.findViewById(R.id.btnAction);
        action.performClick();
        String assign = detail.getString(R.string.text_assign_provider);
        // One tap brings this order to the assign step; the second tap assigns a courier.
        waitUntil(() -> assign.equals(action.getText().toString()));

        action.performClick();
        waitUntil(detail::isFinishing);
        JsonObject order = order(PREPARING_ORDER);
        assertEquals(9, order.get("order_status").getAsInt());
        assertEquals(11, order.get("delivery_status").getAsInt());
        // The assignment creates a request id of 24 characters, the same length as the ids in this
        // file.
        assertEquals(24, order.get("request_id").getAsString().length());
    }

    @Test
    public void rejectingAnOrderNeedsAReason() {
        OrderDetailActivity detail = openOrder("Alice Brown");
        detail.findViewById(R.id.btnReject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Sending with no reason chosen shows a toast and leaves the order at status 1.
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(detail.getString(R.string.msg_plz_give_valid_reason), ShadowToast.getTextOfLatestToast());
        assertEquals(1, order(NEW_ORDER).get("order_status").getAsInt());

        dialog.findViewById(R.id.rbReasonTwo).performClick();
        dialog.findViewById(R.id.btnPositive).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(103, order(NEW_ORDER).get("order_status").getAsInt());
        // The stored cancel reason is the chosen button's text.
        assertEquals(detail.getString(R.string.text_reason_two), order(NEW_ORDER).get("cancel_reason").getAsString());
    }

    @Test
    public void failedDeliveryIsReassigned() {
        openHome();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_deliveries);
        // Deliveries load asynchronously, so the row is awaited; findRow returns null rather than
        // failing while the row is absent.
        waitUntil(() -> findRow(home.findViewById(R.id.recyclerView), "Eve Black") != null);
        View eve = findRow(home.findViewById(R.id.recyclerView), "Eve Black");
        assertEquals(home.getString(R.string.text_status105), text(eve, R.id.tvStatus));
        assertEquals(View.VISIBLE, eve.findViewById(R.id.btnReassign).getVisibility());

        eve.findViewById(R.id.btnReassign).performClick();
        waitUntil(() -> home.getString(R.string.text_status11).equals(
                text(findRow(home.findViewById(R.id.recyclerView), "Eve Black"), R.id.tvStatus)));
        // A new request id replaces the one the seeded order had.
        assertNotEquals("5c3a1f2e9b1d4a0012ab9105", order(FAILED_DELIVERY).get("request_id").getAsString());
        // After reassigning, the button becomes invisible but keeps its space.
        assertEquals(View.INVISIBLE, findRow(home.findViewById(R.id.recyclerView), "Eve Black")
                .findViewById(R.id.btnReassign).getVisibility());
    }

    // What the server and the screens refuse, and their error paths.

    @Test
    public void serverRefusesAMoveTheOrderStateDoesNotAllow() {
        OrderDetailActivity detail = openOrder("Alice Brown");
        // The server record changes after the screen has loaded, so the screen still offers Accept
        // while the server refuses the move.
        order(NEW_ORDER).addProperty("order_status", 103);

        detail.findViewById(R.id.btnAction).performClick();
        String error = detail.getString(R.string.error_652);
        waitUntil(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf keeps a dialog without a message from throwing here.
            return shown != null && error.equals(String.valueOf(shadowOf(shown).getMessage()));
        });
        // The refused move leaves both the button label and the server status as they were.
        assertEquals(detail.getString(R.string.text_accept), text(detail.findViewById(R.id.llBtn), R.id.btnAction));
        assertEquals(103, order(NEW_ORDER).get("order_status").getAsInt());
    }

    @Test
    public void orderRequestsThatGetNoAnswerAreToldAndChangeNothing() {
        OrderDetailActivity detail = openOrder("Alice Brown");
        // With set_order_status dropped, the tap gets a network error and the label stays at
        // Accept.
        server().drop("api/store/set_order_status");
        detail.findViewById(R.id.btnAction).performClick();
        waitForNetworkError();
        assertEquals(detail.getString(R.string.text_accept), text(detail.findViewById(R.id.llBtn), R.id.btnAction));

        server().drop("api/store/cancel_or_reject_order");
        detail.findViewById(R.id.btnReject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbReasonTwo).performClick();
        // A valid reason is given but cancel_or_reject_order is dropped, so the detail screen
        // stays open and the order keeps status 1.
        dialog.findViewById(R.id.btnPositive).performClick();
        waitForNetworkError();
        assertFalse(detail.isFinishing());
        assertEquals(1, order(NEW_ORDER).get("order_status").getAsInt());
    }

    @Test
    public void listsAndReassignThatGetNoAnswerAreTold() {
        openHome();
        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigation);
        navigation.setSelectedItemId(R.id.nav_deliveries);
        waitUntil(() -> findRow(home.findViewById(R.id.recyclerView), "Eve Black") != null);
        server().drop("api/store/assign_provider");
        findRow(home.findViewById(R.id.recyclerView), "Eve Black").findViewById(R.id.btnReassign).performClick();
        waitForNetworkError();
        waitForReplies();

        // With get_order_list dropped, switching tabs reports the error and stops the refresh
        // indicator, and the three rows loaded earlier stay shown.
        server().drop("api/store/get_order_list");
        navigation.setSelectedItemId(R.id.nav_orders);
        waitForNetworkError();
        assertFalse(home.swipeRefresh.isRefreshing());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount());

        // The deliveries tab reports the same failure while get_order_list stays dropped.
        navigation.setSelectedItemId(R.id.nav_deliveries);
        waitForNetworkError();
        assertFalse(home.swipeRefresh.isRefreshing());
    }

    @Test
    public void preparationTimeIsAskedBeforeAssigningWhenTheStoreWantsIt() {
        // With this store setting, opening the detail screen asks for minutes at once, before any
        // tap.
        server().find("stores", "email", STORE_EMAIL).addProperty("is_ask_estimated_time_for_ready_order", true);
        OrderDetailActivity detail = openOrder("Carol White");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText minutes = dialog.findViewById(R.id.etEmailOtp);

        dialog.findViewById(R.id.btnPositive).performClick();
        // An empty entry is refused with a toast, and the dialog stays for a value.
        assertEquals(detail.getString(R.string.msg_plz_enter_data), ShadowToast.getTextOfLatestToast());
        minutes.setText("20");
        dialog.findViewById(R.id.btnPositive).performClick();
        waitUntil(detail::isFinishing);
        JsonObject order = order(PREPARING_ORDER);
        // The entered 20 minutes is stored on the order, its status stays 5, and a 24-character
        // request id is created.
        assertEquals(20, order.get("estimated_time_for_ready_order").getAsInt());
        assertEquals(5, order.get("order_status").getAsInt());
        assertEquals(24, order.get("request_id").getAsString().length());
    }

    @Test
    public void orderCanceledByTheCustomerIsToldAndLeft() {
        OrderDetailActivity detail = openOrder("Alice Brown");
        order(NEW_ORDER).addProperty("order_status", 101);
        detail.sendBroadcast(new Intent("veldedor.store.USER_ORDER_CANCELED"));

        String notice = detail.getString(R.string.msg_order_canceled_by_user);
        // The notice is awaited by its text on the latest dialog, and that dialog's positive
        // button then closes the detail screen.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null
                && notice.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void statusBroadcastReloadsTheListAndShowsWhenItIsEmpty() {
        RecyclerView list = openHome();
        // All four seeded orders, including the one with no constant, move to 25, so none remain
        // in the list.
        for (String id : new String[]{NEW_ORDER, PICK_UP_ORDER, PREPARING_ORDER, "5c3a1f2e9b1d4a0012ab9004"}) {
            order(id).addProperty("order_status", 25);
        }
        // The broadcast is sent through the application, not the home activity, and the list
        // reloads from it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("veldedor.store.ORDER_STATUS"));

        waitUntil(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals(home.getString(R.string.text_no_order), text(home.getWindow().getDecorView(), R.id.tvEmptyText));
    }

    /** Logs in from the launcher and waits for the home screen's order list. */
    private RecyclerView openHome() {
        home = Robolectric.buildActivity(HomeActivity.class, loginAsStore()).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Both conditions are needed because rows can appear before the refresh indicator is
        // cleared.
        waitUntil(() -> list.getChildCount() > 0 && !home.swipeRefresh.isRefreshing());
        return list;
    }

    /** Opens the client's order with a tap on its row, as the list does, and waits for its buttons. */
    private OrderDetailActivity openOrder(String client) {
        // Each call logs in again and builds a new home screen.
        row(openHome(), client).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // llBtn showing means the order's details and actions have loaded.
        waitUntil(() -> detail.findViewById(R.id.llBtn).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static JsonObject order(String id) {
        return server().find("orders", "_id", id);
    }

    private static View row(RecyclerView list, String client) {
        View row = findRow(list, client);
        if (row == null) {
            // Fails with the client's name here rather than with a NullPointerException later.
            throw new AssertionError("no row for " + client);
        }
        return row;
    }

    private static View findRow(RecyclerView list, String client) {
        // A null list counts as empty, so callers can poll before the view exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Every laid-out row must have tvClientName, or text throws.
            if (client.equals(text(list.getChildAt(i), R.id.tvClientName))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
