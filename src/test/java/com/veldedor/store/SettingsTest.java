/*
 * Drives the store's settings, opening-hours, location-picker, famous-for tags and promo-code
 * screens in Robolectric, and checks what they send against the server's records. Each test logs
 * in through openSettings or openPromos, then moves between screens with next. next keeps the
 * starting intent in started, so the child screen's result can be handed back with receiveResult.
 * Saves go through the toolbar item that edit taps twice, once to unlock the fields and once to
 * finish, and the password dialog is then filled by password. Failures are staged by dropping
 * endpoints or records first, and each test then checks that screen and server stay unchanged.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldedor.store.component.CustomFontAutoCompleteView;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StoreTestCase {

    /**
     * Server key of the seeded promo whose code is WELCOME10; tests read its live record through
     * find to see what a save changed.
     */
    private static final String WELCOME10 = "5c3a1f2e9b1d4a0012ab7001";

    /** The intent of the screen opened last by next(), for handing its result back. */
    private Intent started;

    // ---- what the screens do ----

    @Test
    public void settingsLoadAndAnEditSavesWithTheRightPassword() {
        SettingsActivity settings = openSettings();
        // Settings load read-only: the fields show the saved values and stay disabled until the
        // edit item is tapped.
        assertEquals("Fresh every day", text(settings, R.id.etSlogan));
        assertEquals("30", text(settings, R.id.etDeliveryTime));
        assertFalse(settings.findViewById(R.id.etSlogan).isEnabled());

        // The first edit tap unlocks the fields and the second asks for the password. A wrong
        // password gives error_760, keeps the fields open and leaves the server's slogan as it
        // was.
        edit(settings);
        type(settings, R.id.etSlogan, "Open late");
        type(settings, R.id.etDeliveryTime, "25");
        edit(settings);
        password("654321");
        waitUntil(() -> settings.getString(R.string.error_760).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.findViewById(R.id.etSlogan).isEnabled());
        assertEquals("Fresh every day", store().get("slogan").getAsString());

        // Tapping the item again brings back the password dialog with the typed values kept; the
        // right password saves them with message_260 and locks the fields again.
        edit(settings);
        password("123456");
        waitUntil(() -> settings.getString(R.string.message_260).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.findViewById(R.id.etSlogan).isEnabled());

        // A fresh SettingsActivity must load the new values, which shows they reached the server
        // rather than only staying on screen.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitUntil(() -> "Open late".equals(text(again, R.id.etSlogan)));
        assertEquals("25", text(again, R.id.etDeliveryTime));
    }

    @Test
    public void openingHoursChangeAndSave() {
        SettingsActivity settings = openSettings();
        edit(settings);
        // The hours screen opens from settings in edit mode, and it needs its own edit tap before
        // days can be changed.
        settings.findViewById(R.id.tvAddNewStoreTime).performClick();
        StoreTimeActivity hours = next(settings, StoreTimeActivity.class);
        edit(hours);
        // The day at position 1 is opened and given one 9 to 17 slot. The whole week is sent on
        // save, so store_time holds seven days with that slot at index 1 as "09:00" to "17:00".
        tapRow(hours.findViewById(R.id.rcvDay), 1);
        hours.findViewById(R.id.switchStoreOpen).performClick();
        addSlot(hours, 9, 17);
        assertEquals(1, ((RecyclerView) hours.findViewById(R.id.rvStoreTime)).getAdapter().getItemCount());
        edit(hours);
        password("123456");
        // Saving with the right password finishes the hours screen with RESULT_OK.
        waitUntil(hours::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(hours).getResultCode());

        JsonObject monday = store().getAsJsonArray("store_time").get(1).getAsJsonObject();
        assertTrue(monday.get("is_store_open").getAsBoolean());
        JsonObject slot = monday.getAsJsonArray("day_time").get(0).getAsJsonObject();
        assertEquals("09:00", slot.get("store_open_time").getAsString());
        assertEquals("17:00", slot.get("store_close_time").getAsString());
        assertEquals(7, store().getAsJsonArray("store_time").size());
    }

    @Test
    public void locationScreenLooksUpThePinAndATypedAddress() {
        // Location is on with a fix, so the picker starts by filling in the address of that fix.
        deviceAt(true, 39.8017, -89.6494);
        SettingsActivity settings = openSettings();
        edit(settings);
        settings.findViewById(R.id.ivStoreLocation).performClick();
        StoreLocationActivity picker = next(settings, StoreLocationActivity.class);
        CustomFontAutoCompleteView address = picker.findViewById(R.id.acDeliveryAddress);
        waitUntil(() -> address.getText().toString().startsWith("1 Old State Capitol Plaza"));

        // Dragging the map down about 3000 px brings the pin some 2.7 km north, to Lincoln Park.
        drag(picker.findViewById(R.id.mapView), 3000);
        waitUntil(() -> address.getText().toString().startsWith("1601 N 5th St"));

        // Typing "union" yields one suggestion and committing it sets the full address. The test
        // waits until the latest dialog has closed before tapping Done.
        address.requestFocus();
        address.setText("union");
        waitUntil(() -> address.getAdapter().getCount() == 1);
        address.showDropDown();
        // Picks the first suggestion of the drop-down, as a tap on it does.
        address.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Union Station, 500 E Madison St, Springfield, IL 62701, USA", address.getText().toString());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        picker.findViewById(R.id.btnDone).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result is fed back to settings under the intent that started it, which
        // fills the address, latitude and longitude fields.
        shadowOf(settings).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Union Station, 500 E Madison St, Springfield, IL 62701, USA", text(settings, R.id.etAddress));
        assertEquals("39.8037", text(settings, R.id.etLat));
        assertEquals("-89.6474", text(settings, R.id.etLng));
    }

    @Test
    public void tagsAreEditedAndSavedWithTheSettings() {
        // A tag is added to the server's record before settings load, so the tags screen opens
        // with that one chip.
        store().getAsJsonArray("famous_products_tags").add("Bread");
        SettingsActivity settings = openSettings();
        edit(settings);
        settings.findViewById(R.id.tvAddNewTag).performClick();
        FamousForActivity tags = next(settings, FamousForActivity.class);
        ViewGroupTags chips = new ViewGroupTags(tags.findViewById(R.id.tagFamousFor));
        assertEquals("Bread", chips.text(0));
        // Adding "Pizza" and then clicking chip 0 removes the old first chip, leaving "Pizza"
        // alone; the done tap returns the list to settings.
        type(tags, R.id.etTag, "Pizza");
        tags.findViewById(R.id.btnAddTag).performClick();
        chips.tap(0);
        assertEquals(1, chips.count());
        assertEquals("Pizza", chips.text(0));
        edit(tags);
        // Tags reach the server only with the settings save: right after the result the record
        // still holds the old tag, and it becomes ["Pizza"] once the password is given.
        shadowOf(settings).receiveResult(started, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("[\"Bread\"]", store().get("famous_products_tags").toString());

        edit(settings);
        password("123456");
        waitUntil(() -> "[\"Pizza\"]".equals(store().get("famous_products_tags").toString()));
    }

    @Test
    public void promoIsAddedButNotUnderAUsedCode() {
        PromoCodeActivity list = openPromos();
        list.findViewById(R.id.floatingBtnAddPromo).performClick();
        AddPromoCodeActivity add = next(list, AddPromoCodeActivity.class);
        // A code that matches a saved one except for case is refused; the error shows on the code
        // field and the field is cleared.
        type(add, R.id.etPromoCode, "welcome10");
        type(add, R.id.etPromoAmount, "5");
        edit(add);
        waitUntil(() -> add.getString(R.string.msg_promo_code_already_added)
                .equals(String.valueOf(((EditText) add.findViewById(R.id.etPromoCode)).getError())));
        assertEquals("", text(add, R.id.etPromoCode));

        type(add, R.id.etPromoCode, "SUMMER5");
        ((Spinner) add.findViewById(R.id.spinnerPromoFor)).setSelection(2, false);
        RecyclerView items = add.findViewById(R.id.rcvPromoForList);
        waitUntil(() -> items.getChildCount() == 1);
        assertEquals("Margherita", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        edit(add);
        waitUntil(add::isFinishing);
        JsonObject summer = server().find("promo_codes", "promo_code_name", "SUMMER5");
        assertEquals(22, summer.get("promo_for").getAsInt());
        assertEquals("[\"5c3a1f2e9b1d4a0012ab3e01\"]", summer.get("promo_apply_on").toString());
        // Handing back the result makes the list reload with two rows. The new promo's value of 5
        // shows as "5.00%", and it starts active.
        shadowOf(list).receiveResult(started, shadowOf(add).getResultCode(), null);
        RecyclerView rows = list.findViewById(R.id.rcvPromoCode);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        View row = row(rows, "SUMMER5");
        assertEquals("5.00%", text(row, R.id.tvPromoValue));
        assertTrue(((Checkable) row.findViewById(R.id.switchPromoActive)).isChecked());
    }

    @Test
    public void promoIsEditedFromItsRow() {
        PromoCodeActivity list = openPromos();
        row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").performClick();
        AddPromoCodeActivity edit = next(list, AddPromoCodeActivity.class);
        // The saved value shows as "10.0". Only the amount is changed, so the name and the use
        // count must come back as saved.
        assertEquals("10.0", text(edit, R.id.etPromoAmount));
        type(edit, R.id.etPromoAmount, "15");
        edit(edit);
        waitUntil(edit::isFinishing);
        JsonObject promo = server().find("promo_codes", "_id", WELCOME10);
        assertEquals(15, promo.get("promo_code_value").getAsInt());
        assertEquals("WELCOME10", promo.get("promo_code_name").getAsString());
        assertEquals(100, promo.get("promo_code_uses").getAsInt());
    }

    @Test
    public void promoIsSwitchedOffAndOnFromTheList() {
        PromoCodeActivity list = openPromos();
        View toggle = row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").findViewById(R.id.switchPromoActive);
        JsonObject promo = server().find("promo_codes", "_id", WELCOME10);
        // Each click sends the whole promo with is_active flipped, and the waits read the live
        // server record.
        toggle.performClick();
        waitUntil(() -> !promo.get("is_active").getAsBoolean());
        // The rest of the promo is sent unchanged with the flag.
        assertTrue(promo.get("is_promo_required_uses").getAsBoolean());
        assertEquals(20, promo.get("promo_code_apply_on_minimum_amount").getAsInt());
        assertEquals(3, promo.get("used_promo_code").getAsInt());
        toggle.performClick();
        waitUntil(() -> promo.get("is_active").getAsBoolean());
    }

    @Test
    public void targetButtonAsksToSwitchLocationOnAndCentresOnTheDevice() {
        // With location off, the target button starts the location-source settings screen for a
        // result and the address stays empty.
        deviceAt(false, 39.8262, -89.6483);
        SettingsActivity settings = openSettings();
        edit(settings);
        settings.findViewById(R.id.ivStoreLocation).performClick();
        StoreLocationActivity picker = next(settings, StoreLocationActivity.class);
        picker.findViewById(R.id.ivTargetLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertEquals("", ((TextView) picker.findViewById(R.id.acDeliveryAddress)).getText().toString());

        // Turning location on and returning RESULT_OK from that screen makes the picker look up
        // the device's address.
        deviceAt(true, 39.8262, -89.6483);
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitUntil(() -> text(picker, R.id.acDeliveryAddress).startsWith("1601 N 5th St"));
    }

    @Test
    public void settingsRequestsThatGetNoAnswerAreToldAndChangeNothing() {
        SettingsActivity settings = openSettings();
        // With the settings update unanswered, the fields stay editable after the network error
        // and the slogan is unchanged.
        server().drop("api/store/update_settings");
        edit(settings);
        type(settings, R.id.etSlogan, "Open late");
        edit(settings);
        password("123456");
        waitForNetworkError();
        assertTrue(settings.findViewById(R.id.etSlogan).isEnabled());
        assertEquals("Fresh every day", store().get("slogan").getAsString());

        // Likewise for the hours save: the hours screen stays open and the server's store_time
        // stays empty.
        server().drop("api/store/update_store_time");
        settings.findViewById(R.id.tvAddNewStoreTime).performClick();
        StoreTimeActivity hours = next(settings, StoreTimeActivity.class);
        edit(hours);
        hours.findViewById(R.id.switchStoreOpen).performClick();
        edit(hours);
        password("123456");
        waitForNetworkError();
        assertFalse(hours.isFinishing());
        assertEquals(0, store().getAsJsonArray("store_time").size());

        // A settings load whose date request goes unanswered must report the network error as
        // well.
        server().drop("api/store/get_store_date");
        Robolectric.buildActivity(SettingsActivity.class).setup();
        waitForNetworkError();
    }

    @Test
    public void locationLookupsThatGetNoAnswerAreTold() {
        deviceAt(true, 39.8017, -89.6494);
        server().drop("maps/api/geocode/json");
        SettingsActivity settings = openSettings();
        edit(settings);
        settings.findViewById(R.id.ivStoreLocation).performClick();
        StoreLocationActivity picker = next(settings, StoreLocationActivity.class);
        waitForNetworkError();

        CustomFontAutoCompleteView address = picker.findViewById(R.id.acDeliveryAddress);
        address.requestFocus();
        address.setText("union");
        waitUntil(() -> address.getAdapter().getCount() == 1);
        address.showDropDown();
        address.onCommitCompletion(new CompletionInfo(0, 0, null));
        waitForNetworkError();
        picker.findViewById(R.id.btnDone).performClick();
        assertFalse(picker.isFinishing());
    }

    // ---- checks, refusals and failures ----

    @Test
    public void aFractionInAWholeNumberFieldIsRefusedOnTheField() {
        SettingsActivity settings = openSettings();
        edit(settings);
        // "2.5" in the delivery-time field puts msg_plz_enter_valid_time on that field, and the
        // save stops before the password dialog shows.
        type(settings, R.id.etDeliveryTime, "2.5");
        edit(settings);
        assertEquals(settings.getString(R.string.msg_plz_enter_valid_time),
                String.valueOf(((EditText) settings.findViewById(R.id.etDeliveryTime)).getError()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStoreOfferingNoDeliveryIsNotSaved() {
        SettingsActivity settings = openSettings();
        edit(settings);
        // With the pickup/delivery switch toggled and a delivery radius of 0, the save is refused
        // with msg_plz_no_delivery_provided before the password step.
        settings.findViewById(R.id.switchProvidePickupDelivery).performClick();
        type(settings, R.id.etDeliveryRadius, "0");
        edit(settings);
        assertEquals(settings.getString(R.string.msg_plz_no_delivery_provided), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOverlappingOrHalfPickedTimeSlotIsRefused() {
        SettingsActivity settings = openSettings();
        edit(settings);
        settings.findViewById(R.id.tvAddNewStoreTime).performClick();
        StoreTimeActivity hours = next(settings, StoreTimeActivity.class);
        edit(hours);
        hours.findViewById(R.id.switchStoreOpen).performClick();
        // Once a 9 to 12 slot exists, a start of 10 falls inside it and is refused with
        // text_not_valid_Time, so the slot count stays at one.
        addSlot(hours, 9, 12);
        hours.findViewById(R.id.etStartTime).performClick();
        pickTime(10, 0);
        assertEquals(hours.getString(R.string.text_not_valid_Time), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) hours.findViewById(R.id.rvStoreTime)).getAdapter().getItemCount());

        // Resetting the toasts means the checks below see only toasts shown after this point.
        ShadowToast.reset();
        hours.findViewById(R.id.etStartTime).performClick();
        pickTime(13, 0);
        pickTime(14, 0);
        // A new start where the slot starts is refused at once, and the range picked before is gone.
        hours.findViewById(R.id.etStartTime).performClick();
        pickTime(9, 0);
        assertEquals(hours.getString(R.string.text_not_valid_Time), ShadowToast.getTextOfLatestToast());
        hours.findViewById(R.id.btnAddTime).performClick();
        assertEquals(hours.getString(R.string.msg_plz_select_valid_time), ShadowToast.getTextOfLatestToast());
        // 8 to 12 would cover the saved 9 to 12 slot, so it is refused too and the count stays at
        // one.
        addSlot(hours, 8, 12);
        assertEquals(1, ((RecyclerView) hours.findViewById(R.id.rvStoreTime)).getAdapter().getItemCount());
    }

    @Test
    public void anEditedPromoIsValidatedBeforeItIsSent() {
        PromoCodeActivity list = openPromos();
        row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").performClick();
        AddPromoCodeActivity edit = next(list, AddPromoCodeActivity.class);
        // 150 is over the allowed maximum. The error shows on the amount field, the screen stays
        // open and the server keeps 10.
        type(edit, R.id.etPromoAmount, "150");
        edit(edit);
        assertEquals(edit.getString(R.string.msg_max_allowed_value),
                String.valueOf(((EditText) edit.findViewById(R.id.etPromoAmount)).getError()));
        assertFalse(edit.isFinishing());
        assertEquals(10, server().find("promo_codes", "_id", WELCOME10).get("promo_code_value").getAsInt());
    }

    @Test
    public void aDailyPromoKeepsItsSavedTimesWhenEdited() {
        // The promo is made a dated daily promo on the server before the list loads. Editing only
        // the amount must send its saved end time back, which the test reads from the same live
        // record.
        JsonObject saved = server().find("promo_codes", "_id", WELCOME10);
        saved.addProperty("is_promo_have_date", true);
        saved.addProperty("promo_start_date", "2026-01-01");
        saved.addProperty("promo_expire_date", "2026-12-31");
        saved.addProperty("promo_recursion_type", 1);
        saved.addProperty("promo_start_time", "09:00");
        saved.addProperty("promo_end_time", "17:00");
        PromoCodeActivity list = openPromos();
        row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").performClick();
        AddPromoCodeActivity edit = next(list, AddPromoCodeActivity.class);
        type(edit, R.id.etPromoAmount, "12");
        edit(edit);
        waitUntil(edit::isFinishing);
        assertEquals(12, saved.get("promo_code_value").getAsInt());
        assertEquals("17:00", saved.get("promo_end_time").getAsString());
    }

    @Test
    public void aWeeklyPromoNeedsItsDays() {
        PromoCodeActivity list = openPromos();
        list.findViewById(R.id.floatingBtnAddPromo).performClick();
        AddPromoCodeActivity add = next(list, AddPromoCodeActivity.class);
        type(add, R.id.etPromoCode, "WEEKDAY");
        type(add, R.id.etPromoAmount, "5");
        // Turning recursion on and choosing spinner position 2 calls for days. Both dates are
        // confirmed at the date dialogs' defaults, and 9:00 to 17:00 is picked.
        add.findViewById(R.id.switchPromoRecursion).performClick();
        ((Spinner) add.findViewById(R.id.spinnerPromoRecursionType)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.etPromoStartDate, R.id.etPromoExpDate}) {
            add.findViewById(id).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        add.findViewById(R.id.etPromoStartTime).performClick();
        pickTime(9, 0);
        add.findViewById(R.id.etPromoEndTime).performClick();
        pickTime(17, 0);
        edit(add);
        // Without a day the save shows msg_plz_select_day and the screen stays open.
        waitUntil(() -> add.getString(R.string.msg_plz_select_day).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        add.findViewById(R.id.ivAddDays).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Day row 1 adds a "Monday" chip; the save then stores ["Monday"] together with the chosen
        // start time.
        tapRow(days.findViewById(R.id.rcvRecursion), 1);
        days.findViewById(R.id.btnPositive).performClick();
        assertEquals("Monday", ((TextView) ((ViewGroup) add.findViewById(R.id.tagGroupDay)).getChildAt(0)).getText());
        edit(add);
        waitUntil(add::isFinishing);
        JsonObject promo = server().find("promo_codes", "promo_code_name", "WEEKDAY");
        assertEquals("[\"Monday\"]", promo.get("days").toString());
        assertEquals("09:00", promo.get("promo_start_time").getAsString());
    }

    @Test
    public void aRefusedSwitchTurnsBackAndTellsWhy() {
        PromoCodeActivity list = openPromos();
        View toggle = row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").findViewById(R.id.switchPromoActive);
        // Removing the promo from the server makes the toggle request fail with error_691, and the
        // rebuilt row's switch must be back on.
        server().list("promo_codes").remove(0);
        toggle.performClick();
        waitUntil(() -> list.getString(R.string.error_691).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        View again = row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").findViewById(R.id.switchPromoActive);
        assertTrue(((Checkable) again).isChecked());
    }

    @Test
    public void promoListRequestsThatGetNoAnswerAreTold() {
        PromoCodeActivity list = openPromos();
        server().drop("api/store/update_promo_codes");
        row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").findViewById(R.id.switchPromoActive).performClick();
        waitForNetworkError();
        shadowOf(Looper.getMainLooper()).idle();
        // After the network error, the rebuilt row's switch must be on again.
        assertTrue(((Checkable) row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").findViewById(R.id.switchPromoActive)).isChecked());

        server().drop("api/store/get_promo_codes");
        // A new list whose load goes unanswered must report the error too.
        Robolectric.buildActivity(PromoCodeActivity.class).setup();
        waitForNetworkError();
    }

    @Test
    public void promoFormRequestsThatGetNoAnswerAreTold() {
        PromoCodeActivity list = openPromos();
        server().drop("api/store/update_promo_codes");
        row(list.findViewById(R.id.rcvPromoCode), "WELCOME10").performClick();
        AddPromoCodeActivity edit = next(list, AddPromoCodeActivity.class);
        // Saving the unchanged promo with the update unanswered keeps the form open.
        edit(edit);
        waitForNetworkError();
        assertFalse(edit.isFinishing());

        server().drop("api/store/get_item_list");
        list.findViewById(R.id.floatingBtnAddPromo).performClick();
        AddPromoCodeActivity add = next(list, AddPromoCodeActivity.class);
        ((Spinner) add.findViewById(R.id.spinnerPromoFor)).setSelection(2, false);
        waitForNetworkError();

        server().drop("api/store/check_promo_reuse");
        type(add, R.id.etPromoCode, "SUMMER5");
        type(add, R.id.etPromoAmount, "5");
        // The reuse check runs when a new code is saved, so its drop shows up on save.
        edit(add);
        waitForNetworkError();
    }

    // ---- helpers ----

    private SettingsActivity openSettings() {
        loginAsStore();
        // Builds SettingsActivity without an intent and waits until the slogan field has been
        // filled from the server.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitUntil(() -> text(settings, R.id.etSlogan).length() > 0);
        return settings;
    }

    /** Location permission granted, and a device fix at lat, lng with location on or off. */
    private static void deviceAt(boolean locationOn, double lat, double lng) {
        // The GPS provider is on while the fix is simulated and only then set to locationOn, so a
        // fix is recorded even when location ends up off. The network provider is kept off so that
        // only GPS supplies fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private PromoCodeActivity openPromos() {
        loginAsStore();
        PromoCodeActivity list = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        // Waits for at least one promo, then idles the main looper so the rows are laid out and
        // bound before row() searches them.
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rcvPromoCode)).getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next started intent off the queue, checks its target class and builds that
        // screen from it; started keeps the intent so receiveResult can answer it later.
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static JsonObject store() {
        return server().find("stores", "_id", "5c3a1f2e9b1d4a0012ab34cd");
    }

    /** Taps the toolbar's main item (edit, then done), which must be showing. */
    private static void edit(Activity activity) {
        // Fails the test when the item is hidden, instead of clicking an item the screen is not
        // offering.
        assertTrue(((BaseActivity) activity).optionsMenu.findItem(R.id.ivEditMenu).isVisible());
        shadowOf(activity).clickMenuItem(R.id.ivEditMenu);
    }

    private static void password(String password) {
        // The latest dialog must be the password prompt: its current-password field is filled and
        // its positive button confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(password);
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    private static void pickTime(int hour, int minute) {
        // The latest dialog must be a time picker, or the cast fails. updateTime sets the hour and
        // minute, and the positive button confirms them.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void addSlot(StoreTimeActivity hours, int open, int close) {
        // Tapping the start field opens the opening-hour picker, and confirming it leaves the
        // closing-hour picker as the latest dialog. Both hours are set at minute 0 before Add is
        // tapped.
        hours.findViewById(R.id.etStartTime).performClick();
        pickTime(open, 0);
        pickTime(close, 0);
        hours.findViewById(R.id.btnAddTime).performClick();
    }

    private static void tapRow(RecyclerView list, int position) {
        // Finds the row by adapter position through the layout manager; a position that is not
        // laid out gives null and fails on the next line.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Aims at the row's centre; a row at left 0 and top 100, 1080 wide and 120 high, gives x =
        // 540 and y = 160.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void drag(View map, float down) {
        long now = SystemClock.uptimeMillis();
        // Presses at (100, 100), moves straight down by the given pixels and releases there, with
        // 100 ms between events; for 3000 the finger ends at (100, 3100).
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 100 + down, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100 + down, 0));
    }

    private static View row(RecyclerView list, String code) {
        // Searches only the laid-out rows by promo-code text, and fails the test when none shows
        // that code.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (code.equals(text(list.getChildAt(i), R.id.tvPromoCode))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + code);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The chips of a TagView. */
    private static final class ViewGroupTags {
        /**
         * The TagView's container, whose direct children are the chips, each read as a TextView.
         */
        private final ViewGroup group;

        ViewGroupTags(ViewGroup group) {
            this.group = group;
        }

        int count() {
            return group.getChildCount();
        }

        String text(int i) {
            return ((TextView) group.getChildAt(i)).getText().toString();
        }

        void tap(int i) {
            // Runs the chip's click listener; on the tags screen that click removes the chip.
            group.getChildAt(i).performClick();
        }
    }
}
