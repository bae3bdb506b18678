/*
 * Drives the wallet, card, withdrawal and bank-account screens against the seeded StubServer data
 * and checks both the views and the server's JSON records. Each test logs in first, then reaches a
 * screen through openPayment, fromProfile or open, taps views and waits with waitUntil. The
 * JsonArray and JsonObject values taken from server().list and find are polled in place, so
 * assertions read the changes that requests make to them. server().drop(path) makes one request go
 * unanswered, and those tests check that the failure is reported as a toast and that neither the
 * screen nor the records change.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldedor.store.fragment.WalletHistoryFragment;
import com.veldedor.store.fragment.WalletTransactionFragment;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends StoreTestCase {

    /**
     * Id of the seeded store: addSecondCard writes it as a card's user_id, and store() uses it to
     * find the store record and its wallet balance.
     */
    private static final String STORE_ID = "5c3a1f2e9b1d4a0012ab34cd";

    // ---- what the screens do ----

    @Test
    public void paymentScreenShowsBalanceGatewayTabsAndCards() throws Exception {
        // Row 6 of the profile menu opens the payment screen; the wait below is for the one seeded
        // card.
        PaymentActivity activity = fromProfile(6, PaymentActivity.class);
        waitUntil(() -> cards(activity) != null && cards(activity).getChildCount() == 1);

        // The seeded balance is 120, and as first loaded it shows with one decimal.
        assertEquals("120.0 USD", text(activity, R.id.tvWalletAmount));
        TabLayout tabs = activity.findViewById(R.id.paymentTabsLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Stripe", tabs.getTabAt(0).getText().toString());
        assertEquals("PayPal", tabs.getTabAt(1).getText().toString());
        View card = cards(activity).getChildAt(0);
        assertEquals("****4242", text(card, R.id.tvCardNumber));
        // The only seeded card is the default, so its selected mark is visible.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivSelected).getVisibility());
    }

    @Test
    public void addCardRefusesInvalidNumberThenSavesTheToken() throws Exception {
        PaymentActivity activity = openPayment();
        activity.findViewById(R.id.tvAddCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // This number differs from 4242424242424242 only in its last digit and is refused with a
        // toast; the server still holds just the seeded card.
        fillCard(dialog, "4242424242424241", "12", "30", "123");
        waitUntil(() -> activity.getString(R.string.msg_number_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().list("cards").size());

        fillCard(dialog, "5555555555554444", "12", "30", "123");
        waitUntil(() -> cards(activity).getChildCount() == 2);
        // Index 1 is the card just appended after the seeded one; its last four digits and type
        // come from the number entered.
        JsonObject saved = server().list("cards").get(1).getAsJsonObject();
        assertEquals("4444", saved.get("last_four").getAsString());
        assertEquals("MasterCard", saved.get("card_type").getAsString());
        assertTrue(saved.get("payment_token").getAsString().startsWith("tok_"));
        assertFalse(dialog.isShowing());
        assertEquals("****4444", text(cards(activity).getChildAt(1), R.id.tvCardNumber));
    }

    @Test
    public void cardDialogChecksMonthAndExpiry() throws Exception {
        PaymentActivity activity = openPayment();
        activity.findViewById(R.id.tvAddCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Month 13 is refused at once, so the toast is checked without waiting.
        fillCard(dialog, "4242424242424242", "13", "30", "123");
        assertEquals(activity.getString(R.string.msg_enter_valid_month), ShadowToast.getTextOfLatestToast());
        // Month 01 with year 20 passes the month check, and its refusal toast comes only after
        // looper work, so it is awaited; the dialog stays open and no card is added.
        fillCard(dialog, "4242424242424242", "01", "20", "123");
        waitUntil(() -> activity.getString(R.string.msg_invalid_month_year).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(1, server().list("cards").size());
    }

    @Test
    public void tappingACardMakesItTheDefault() throws Exception {
        // The second card is added before the screen loads, so the list loads with two rows, and
        // the seeded card stays the default because the new one is not.
        addSecondCard();
        PaymentActivity activity = openPayment();
        waitUntil(() -> cards(activity).getChildCount() == 2);

        cards(activity).getChildAt(1).findViewById(R.id.llCard).performClick();

        JsonArray saved = server().list("cards");
        // The wait is on the server record, since the flag changes only after the request is
        // handled; the old default must then be cleared, leaving exactly one default.
        waitUntil(() -> saved.get(1).getAsJsonObject().get("is_default").getAsBoolean());
        assertFalse(saved.get(0).getAsJsonObject().get("is_default").getAsBoolean());
        waitUntil(() -> cards(activity).getChildAt(1).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cards(activity).getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
    }

    @Test
    public void deletingTheDefaultCardPassesDefaultToTheFirstLeft() throws Exception {
        addSecondCard();
        PaymentActivity activity = openPayment();
        waitUntil(() -> cards(activity).getChildCount() == 2);

        // Deletes row 0, the seeded default card, and confirms in the dialog.
        cards(activity).getChildAt(0).findViewById(R.id.ivDeleteCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        JsonArray saved = server().list("cards");
        waitUntil(() -> saved.size() == 1 && saved.get(0).getAsJsonObject().get("is_default").getAsBoolean());
        // The card left is the "1111" one from addSecondCard, and the server has made it the
        // default.
        assertEquals("1111", saved.get(0).getAsJsonObject().get("last_four").getAsString());
        waitUntil(() -> cards(activity).getChildCount() == 1
                && cards(activity).getChildAt(0).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cardRequestsThatGetNoAnswerAreToldAndKeepTheCards() throws Exception {
        addSecondCard();
        PaymentActivity activity = openPayment();
        // Each dropped path is followed by the action that calls it; the checks after each error
        // show that the rows and the records did not change.
        server().drop("api/store/select_credit_card");
        cards(activity).getChildAt(1).findViewById(R.id.llCard).performClick();
        waitForNetworkError();
        // The selection has no answer, so row 1 stays unmarked.
        assertEquals(View.GONE, cards(activity).getChildAt(1).findViewById(R.id.ivSelected).getVisibility());

        server().drop("api/store/delete_credit_card");
        cards(activity).getChildAt(1).findViewById(R.id.ivDeleteCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitForNetworkError();
        assertEquals(2, cards(activity).getChildCount());

        server().drop("api/store/get_add_credit_card");
        activity.findViewById(R.id.tvAddCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fillCard(dialog, "5555555555554444", "12", "30", "123");
        waitForNetworkError();
        // The add request has no answer, so the dialog stays open with the entered card.
        assertTrue(dialog.isShowing());

        server().drop("api/store/get_all_credit_cards");
        // A new payment screen loads the card list through the dropped path; the two records are
        // untouched.
        Robolectric.buildActivity(PaymentActivity.class).setup();
        waitForNetworkError();
        assertEquals(2, server().list("cards").size());
    }

    @Test
    public void topUpWithDefaultCardRaisesBalanceAndShowsInHistory() throws Exception {
        PaymentActivity activity = openPayment();
        // The first tap only reveals the amount field; the second tap submits it.
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        EditText amount = activity.findViewById(R.id.etWalletAmount);
        assertEquals(View.VISIBLE, amount.getVisibility());
        amount.setText("25");
        activity.findViewById(R.id.tvAddWalletAmount).performClick();

        // 120 + 25 = 145, shown with two decimals after the top-up; the field is hidden again and
        // the server balance matches.
        waitUntil(() -> "145.00 USD".equals(text(activity, R.id.tvWalletAmount)));
        assertEquals(View.GONE, amount.getVisibility());
        assertEquals(145, store().get("wallet").getAsDouble(), 0.001);

        // The menu item opens the transaction history.
        shadowOf(activity).clickMenuItem(R.id.ivEditMenu);
        WalletTransactionActivity history = open(activity, WalletTransactionActivity.class);
        RecyclerView ledger = list(history, WalletHistoryFragment.class);
        // The ledger holds the three seeded entries plus this top-up; the newest comes first,
        // shown as "+25.00 USD".
        waitUntil(() -> ledger.getAdapter().getItemCount() == 4 && ledger.getChildCount() > 0
                && "+25.00 USD".equals(text(ledger.getChildAt(0), R.id.tvTransactionAmount)));
        assertEquals(history.getString(R.string.text_wallet_status_added_by_card),
                text(ledger.getChildAt(0), R.id.tvTransactionState));
    }

    @Test
    public void withdrawalOverBalanceIsRefusedThenRequestIsMadeAndCancelled() throws Exception {
        PaymentActivity payment = openPayment();
        // The withdrawal screen loads the bank accounts into its spinner, so the test waits for a
        // selected item before submitting.
        payment.findViewById(R.id.ivWithdrawal).performClick();
        WithdrawalActivity activity = open(payment, WithdrawalActivity.class);
        waitUntil(() -> ((android.widget.Spinner) activity.findViewById(R.id.spinnerBank)).getSelectedItem() != null);

        // 500 is more than the balance of 120, so the request is refused with error_713 and the
        // screen stays open.
        requestWithdrawal(activity, "500");
        waitUntil(() -> activity.getString(R.string.error_713).equals(ShadowToast.getTextOfLatestToast()));
        requestWithdrawal(activity, "20");
        waitUntil(activity::isFinishing);
        // 120 − 20 = 100 once the request is made; the new request is appended after the seeded
        // one at index 1.
        assertEquals(100, store().get("wallet").getAsDouble(), 0.001);
        JsonObject request = server().list("wallet_requests").get(1).getAsJsonObject();
        assertEquals("000123456789", request.get("transaction_details").getAsString());

        WalletTransactionActivity history = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        RecyclerView requests = list(history, WalletTransactionFragment.class);
        // Two rows: the new request (row 0, newest first) and the seeded one (row 1), which shows
        // no cancel action.
        waitUntil(() -> requests.getChildCount() == 2);
        assertEquals(View.GONE, requests.getChildAt(1).findViewById(R.id.tvCancelWalletRequest).getVisibility());
        requests.getChildAt(0).findViewById(R.id.tvCancelWalletRequest).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositive).performClick();

        waitUntil(() -> history.getString(R.string.text_wallet_status_cancelled)
                .equals(text(requests.getChildAt(0), R.id.tvTransactionState)));
        assertFalse(confirm.isShowing());
        // After the cancel, the record holds status 5 and the 20 returns to the balance: 100 + 20
        // = 120.
        assertEquals(5, request.get("wallet_status").getAsInt());
        assertEquals(120, store().get("wallet").getAsDouble(), 0.001);
    }

    @Test
    public void walletListsAndCancelThatGetNoAnswerAreTold() throws Exception {
        JsonObject first = server().list("wallet_requests").get(0).getAsJsonObject();
        // The seeded request is given status 1 and copied under a new id and time, so there are
        // two requests on which cancel can be tapped.
        first.addProperty("wallet_status", 1);
        JsonObject second = first.deepCopy();
        second.addProperty("_id", "5c3a1f2e9b1d4a0012ab7302");
        second.addProperty("created_at", "2026-01-13T11:45:00.000Z");
        server().list("wallet_requests").add(second);
        loginAsStore();
        server().drop("api/store/get_wallet_history");
        WalletTransactionActivity history = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        RecyclerView requests = list(history, WalletTransactionFragment.class);
        // Only the history request is dropped, so the requests list still loads its two rows after
        // the error toast.
        waitForNetworkError();
        waitUntil(() -> requests.getChildCount() == 2);

        server().drop("api/store/get_wallet_transaction");
        requests.getChildAt(0).findViewById(R.id.tvCancelWalletRequest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The cancel itself was answered, so the status changes even though the reload after it
        // got no answer.
        waitForNetworkError();
        assertEquals(5, first.get("wallet_status").getAsInt());

        server().drop("api/store/cancel_withdrawal_request");
        requests.getChildAt(1).findViewById(R.id.tvCancelWalletRequest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitForNetworkError();
        // Here the cancel request is dropped, so the second request keeps status 1.
        assertEquals(1, second.get("wallet_status").getAsInt());
    }

    @Test
    public void ledgerRowAndRequestOpenTheirDetailScreens() throws Exception {
        loginAsStore();
        // The ledger entry with unique_id "2" is given status 7 before the screen loads.
        server().find("wallet_history", "unique_id", "2").addProperty("wallet_status", 7);
        WalletTransactionActivity history = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        RecyclerView ledger = list(history, WalletHistoryFragment.class);
        waitUntil(() -> ledger.getChildCount() == 3);
        // A status with no sign of its own still shows its amount.
        assertEquals("50.00 USD", text(ledger.getChildAt(1), R.id.tvTransactionAmount));

        // The ledger rows listen to touches, so a touch tap rather than performClick opens row 0.
        tap(ledger, ledger.getChildAt(0));
        WalletDetailActivity entry = open(history, WalletDetailActivity.class);
        assertEquals(entry.getString(R.string.text_wallet_status_wallet_request_charge), text(entry, R.id.tvToolbarTitle));
        assertEquals("30.00 USD", text(entry, R.id.tvTransactionAmount));
        assertEquals("120.00 USD", text(entry, R.id.tvTotalWalletAmount));
        assertEquals("ID 3", text(entry, R.id.tvWithdrawalID));
        assertEquals("Monthly payout", text(entry, R.id.tvWalletDescription));

        RecyclerView requests = list(history, WalletTransactionFragment.class);
        waitUntil(() -> requests.getChildCount() == 1);
        // Request rows open their details from the llProduct view, which takes ordinary clicks.
        requests.getChildAt(0).findViewById(R.id.llProduct).performClick();
        WalletTransactionDetailActivity detail = open(history, WalletTransactionDetailActivity.class);
        assertEquals(detail.getString(R.string.text_wallet_status_completed), text(detail, R.id.tvToolbarTitle));
        assertEquals("ID 1", text(detail, R.id.tvWithdrawalID));
        assertEquals("30.00 USD", text(detail, R.id.tvWalletRequestAmount));
        assertEquals(detail.getString(R.string.text_bank_payment), text(detail, R.id.tvMode));
    }

    @Test
    public void bankAccountIsAddedSelectedAndDeletedBehindThePassword() throws Exception {
        // Row 4 of the profile menu opens the bank-account list, which starts with the one seeded
        // account.
        BankDetailActivity activity = fromProfile(4, BankDetailActivity.class);
        RecyclerView banks = activity.findViewById(R.id.rcvBankDetail);
        waitUntil(() -> banks.getChildCount() == 1);

        activity.findViewById(R.id.floatingBtnAddBankDetail).performClick();
        // The add button starts the form for a result with request code 34; the form is built from
        // that same intent.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(34, forResult.requestCode);
        AddBankDetailActivity add = Robolectric.buildActivity(AddBankDetailActivity.class, forResult.intent).setup().get();
        fillBank(add, "Jane Doe", "000987654321", "021000021");
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Passing the result back makes the list reload, which brings the new account in as row 2.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        waitUntil(() -> banks.getChildCount() == 2);

        // Tapping row 1 selects the new account; the server clears the flag on the seeded one.
        banks.getChildAt(1).performClick();
        JsonArray saved = server().list("bank_details");
        waitUntil(() -> saved.get(1).getAsJsonObject().get("is_selected").getAsBoolean());
        assertFalse(saved.get(0).getAsJsonObject().get("is_selected").getAsBoolean());
        waitUntil(() -> banks.getChildAt(1).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);

        // A password other than STORE_PASSWORD is refused with an alert showing error_716, and
        // both accounts remain.
        deleteBank(banks, "654321");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.error_716)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(2, saved.size());
        // With the right password the new account is deleted, leaving the seeded "Corner Grocery"
        // account.
        deleteBank(banks, STORE_PASSWORD);
        waitUntil(() -> banks.getChildCount() == 1);
        assertEquals(1, saved.size());
        assertEquals("Corner Grocery", text(banks.getChildAt(0), R.id.tvAccountHolderName));
    }

    @Test
    public void paymentRequestsThatGetNoAnswerAreToldAndChangeNothing() throws Exception {
        PaymentActivity activity = openPayment();
        // The top-up request is dropped, so the balance shown and the server balance both stay at
        // 120.
        server().drop("api/store/get_add_wallet_amount");
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        ((EditText) activity.findViewById(R.id.etWalletAmount)).setText("25");
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        waitForNetworkError();
        assertEquals("120.0 USD", text(activity, R.id.tvWalletAmount));
        assertEquals(120, store().get("wallet").getAsDouble(), 0.001);

        server().drop("api/store/get_payment_gateway");
        // A new payment screen asks for its gateways through the dropped path, and the failure is
        // reported.
        Robolectric.buildActivity(PaymentActivity.class).setup();
        waitForNetworkError();
    }

    @Test
    public void bankRequestsThatGetNoAnswerAreToldAndChangeNothing() throws Exception {
        BankDetailActivity activity = fromProfile(4, BankDetailActivity.class);
        RecyclerView banks = activity.findViewById(R.id.rcvBankDetail);
        waitUntil(() -> banks.getChildCount() == 1);
        // Select, delete and reload are each dropped in turn; after each error the list and the
        // server keep the one account.
        server().drop("api/store/select_bank_detail");
        banks.getChildAt(0).performClick();
        waitForNetworkError();

        server().drop("api/store/delete_bank_detail");
        banks.getChildAt(0).findViewById(R.id.ivDeleteBankDetail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(STORE_PASSWORD);
        dialog.findViewById(R.id.btnPositive).performClick();
        waitForNetworkError();
        assertEquals(1, banks.getChildCount());
        assertEquals(1, server().list("bank_details").size());

        server().drop("api/store/get_bank_detail");
        Robolectric.buildActivity(BankDetailActivity.class).setup();
        waitForNetworkError();
    }

    // ---- checks, refusals and failures ----

    @Test
    public void topUpNeedsAValidAmountAndADefaultCard() throws Exception {
        // Removes the only seeded card, so there is no default card to charge.
        server().list("cards").remove(0);
        PaymentActivity activity = openPayment();
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        EditText amount = activity.findViewById(R.id.etWalletAmount);

        // 0 is refused as an amount; since the amount is checked before the card, the missing card
        // is not reported yet.
        amount.setText("0");
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        assertEquals(activity.getString(R.string.msg_plz_enter_valid_amount), ShadowToast.getTextOfLatestToast());
        amount.setText("10");
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        assertEquals(activity.getString(R.string.msg_plz_add_card_first), ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the server, so the balance is still 120.
        assertEquals(120, store().get("wallet").getAsDouble(), 0.001);
    }

    @Test
    public void withdrawalWithoutBankAccountOffersOneOrGoesAsCash() throws Exception {
        // Removes the only seeded bank account before the login, so the withdrawal screen loads
        // with none.
        server().list("bank_details").remove(0);
        loginAsStore();
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        View addBank = activity.findViewById(R.id.tvAddBankAccount);
        waitUntil(() -> addBank.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.spinnerBank).getVisibility());

        requestWithdrawal(activity, "20");
        // In the default bank mode a withdrawal without an account is refused at once with a
        // toast.
        assertEquals(activity.getString(R.string.msg_plz_add_bank_detail), ShadowToast.getTextOfLatestToast());
        addBank.performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddBankDetailActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The add link opens the same form with the same request code 34 as the bank list's add
        // button.
        assertEquals(34, forResult.requestCode);

        // Switching to cash lifts the need for an account; the request is recorded as cash, and
        // 120 − 20 = 100.
        activity.findViewById(R.id.rbCash).performClick();
        requestWithdrawal(activity, "20");
        waitUntil(activity::isFinishing);
        JsonObject request = server().list("wallet_requests").get(1).getAsJsonObject();
        assertTrue(request.get("is_payment_mode_cash").getAsBoolean());
        assertEquals(100, store().get("wallet").getAsDouble(), 0.001);
    }

    @Test
    public void newBankAccountNeedsTheFieldsAndAValidRoutingNumber() throws Exception {
        loginAsStore();
        AddBankDetailActivity activity = Robolectric.buildActivity(AddBankDetailActivity.class).setup().get();

        // An empty holder name is caught on the form, so the error is set on the field without any
        // wait.
        fillBank(activity, "", "000987654321", "021000021");
        assertEquals(activity.getString(R.string.msg_enter_account_holder_name),
                ((EditText) activity.findViewById(R.id.etAccountHolderName)).getError().toString());
        fillBank(activity, "Jane Doe", "000987654321", "12345");
        // The five-digit routing number is refused only after looper work, with error_717 shown as
        // a toast; the form stays open and no account is added.
        waitUntil(() -> activity.getString(R.string.error_717).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, server().list("bank_details").size());
    }

    // ---- helpers ----

    private static PaymentActivity openPayment() throws Exception {
        // Logs in and opens the payment screen, returning only once it has loaded.
        loginAsStore();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // Waits for a selected gateway and for as many card rows as the server holds at this
        // moment, so cards added before the call are counted.
        waitUntil(() -> activity.selectedGateway != null && cards(activity) != null
                && cards(activity).getChildCount() == server().list("cards").size());
        return activity;
    }

    /** Logs in at the launcher and taps the row of the home screen's profile menu; returns the screen it opens. */
    private static <T extends Activity> T fromProfile(int row, Class<T> screen) {
        // The intent from loginAsStore opens the home screen, as the launcher would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginAsStore()).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        // This switch exists only on the profile tab, so its presence shows that the tab has been
        // drawn.
        waitUntil(() -> home.findViewById(R.id.switchPushNotificationSound) != null);
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        // Scrolling binds the row, so it has a view holder to tap even when it starts off screen.
        menu.scrollToPosition(row);
        waitUntil(() -> menu.findViewHolderForAdapterPosition(row) != null);
        tap(menu, menu.findViewHolderForAdapterPosition(row).itemView);
        return open(home, screen);
    }

    private static RecyclerView cards(Activity activity) {
        return activity.findViewById(R.id.rcvStripCards);
    }

    /** Starts the screen the given one has just asked for, as the system would. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent carries its extras over to the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static RecyclerView list(AppCompatActivity activity, Class<? extends Fragment> tab) {
        // The wallet history screens hold two fragments, one per tab; both are awaited before
        // either is looked up.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // Both tabs use the same list id, so the lookup goes through the chosen fragment's
                // view; if no fragment matches, the method returns null.
                return fragment.getView().findViewById(R.id.rcvWalletData);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void fillCard(Dialog dialog, String number, String month, String year, String cvv) {
        ((EditText) dialog.findViewById(R.id.etCreditCardNumber)).setText(number);
        ((EditText) dialog.findViewById(R.id.etMonth)).setText(month);
        ((EditText) dialog.findViewById(R.id.etYear)).setText(year);
        ((EditText) dialog.findViewById(R.id.etCvv)).setText(cvv);
        // The dialog's right-hand button submits the entered card.
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
    }

    private static void requestWithdrawal(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
        ((EditText) activity.findViewById(R.id.etDescription)).setText("Payout");
        // The description is always "Payout"; only the amount varies between calls.
        activity.findViewById(R.id.btnWithdrawal).performClick();
    }

    private static void fillBank(AddBankDetailActivity activity, String name, String number, String routing) {
        ((EditText) activity.findViewById(R.id.etAccountHolderName)).setText(name);
        ((EditText) activity.findViewById(R.id.etAccountNumber)).setText(number);
        ((EditText) activity.findViewById(R.id.etRoutingNumber)).setText(routing);
        // The form is submitted from a menu item, not a button.
        shadowOf(activity).clickMenuItem(R.id.ivEditMenu);
    }

    private static void deleteBank(RecyclerView banks, String password) {
        // The delete action is always taken on row 1, which in the only test that calls this is
        // the account just added.
        banks.getChildAt(1).findViewById(R.id.ivDeleteBankDetail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(password);
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    private static void addSecondCard() {
        // Written straight into the server's card list, with the seeded store as owner and no
        // default flag.
        JsonObject card = new JsonObject();
        card.addProperty("_id", "5c3a1f2e9b1d4a0012ab7002");
        card.addProperty("user_id", STORE_ID);
        card.addProperty("payment_token", "tok_seedVisa1111");
        card.addProperty("last_four", "1111");
        card.addProperty("is_default", false);
        server().list("cards").add(card);
    }

    private static JsonObject store() {
        // Returns the live store record, so each call reads the balance as it is now.
        return server().find("stores", "_id", STORE_ID);
    }

    /** A finger tap on a row, for lists that listen to touches rather than clicks. */
    private static void tap(RecyclerView list, View row) {
        // A row's left and top edges are relative to the list, so the centre is given in the
        // list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down 50 ms later at the same point, which the list reads as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A condition that is already true makes waitUntil drain the looper once, so the handlers
        // the tap set off have run before the caller goes on.
        waitUntil(() -> true);
    }
}
