/*
 * Loads the store's settings from the server when the screen opens, shows them in a form of text
 * inputs, switches and two spinners, and keeps the form locked until the edit menu item is tapped.
 * A second tap on that item runs validateAndSave, which checks the fields in a fixed order and
 * then goes through showPasswordDialog to saveSettings; a manual login must first type its current
 * password, while a social login skips that step. saveSettings sends every field as one JSON body
 * and, on success, stores the returned token and store id and locks the form again. storeInfo and
 * storeTimes are filled by loadSettings and read by saveSettings and the child screens. Request
 * codes 41, 33 and 43 tie the location, store time and tag screens to onActivityResult.
 */
package com.veldedor.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.utils.ExpandAnimation;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.models.response.SettingsResponse;
import com.veldedor.store.models.datamodel.StoreInfo;
import com.veldedor.store.models.datamodel.StoreTime;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the four panel switches through onCheckedChanged, and handles taps through the
 * onClick override it shares with BaseActivity.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private EditText latitudeInput, taxInput, sloganInput, websiteInput, currentPasswordInput;
    private EditText addressInput, longitudeInput, freeDeliveryPriceInput;
    private SwitchCompat payDeliveryFeesSwitch, cancellationChargeSwitch, providerDeliveryAnywhereSwitch;
    private SwitchCompat takingScheduleOrderSwitch, businessSwitch, busySwitch, askEstimatedTimeSwitch;
    private CustomTextView currencyView, addNewTagView;
    private CustomInputEditText cancellationChargeAbovePriceInput, cancellationChargeValueInput, maxItemQuantityInput;
    private CustomInputEditText minimumOrderPriceInput, scheduleOrderCreateAfterMinuteInput, deliveryTimeInput, deliveryTimeMaxInput;
    private Spinner priceRatingSpinner, chargeTypeSpinner;
    private CustomInputEditText informScheduleOrderBeforeMinuteInput, deliveryRadiusInput, freeDeliveryRadiusInput;
    private RecyclerView storeTimeList;
    private CustomTextView addStoreTimeView;
    /**
     * Holds the list from the last successful load; loadSettings refills this same instance in
     * place, so no reference to it goes stale.
     */
    private ArrayList<StoreTime> storeTimes;
    private ImageView storeLocationButton;
    private LinearLayout payDeliveryFeesLayout, scheduleOrderLayout, deliveryAnywhereLayout;
    private LinearLayout cancellationChargeLayout;
    /**
     * The numeric charge type sent to the server; it is set by the charge type spinner's listener
     * and by populateFields.
     */
    private int cancellationChargeType;
    private SwitchCompat pickupDeliverySwitch;
    /**
     * True between the first tap on the edit item and a successful save; a failed check or a
     * server error leaves it true, so the form stays editable.
     */
    public boolean editing;
    /**
     * Text of the chosen price rating; saveSettings parses it with Integer.valueOf, so it must
     * hold whole-number text.
     */
    String priceRatingValue;
    /**
     * Non-null only while the password dialog is showing; its dismiss listener sets it back to
     * null.
     */
    private Dialog passwordDialog;
    /**
     * Set by loadSettings; the tag editor result changes its tag list, which saveSettings then
     * sends.
     */
    private StoreInfo storeInfo;

    /**
     * The labels and the values come from two arrays read in parallel, so the selected position
     * indexes both and the arrays must have the same length and order.
     */
    private void setupChargeTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.cancellation_charge_type, android.R.layout.simple_spinner_item);
        final CharSequence[] values = getResources().getTextArray(R.array.cancellation_charge_type_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chargeTypeSpinner.setAdapter(adapter);
        chargeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the second label gives position 1, which takes the second entry of the
                // value array; that entry must be whole-number text, or Integer.valueOf throws on
                // selection.
                cancellationChargeType = Integer.valueOf((String) values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The price rating stores the label text itself, not a separate value array, so each label
     * must parse as an integer for saveSettings.
     */
    private void setupPriceRatingSpinner() {
        //adds price rating values
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.price_rating, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priceRatingSpinner.setAdapter(adapter);
        priceRatingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                priceRatingValue = (String) parent.getItemAtPosition(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void openStoreLocation() {
        // Code 41 sends the result to onActivityResult, which reads the address, latitude and
        // longitude extras.
        startActivityForResult(new Intent(this, StoreLocationActivity.class), 41);
    }

    private void openStoreTimes() {
        Intent intent = new Intent(this, StoreTimeActivity.class);
        // The current list goes to the time editor; on return with code 33 the activity reloads
        // from the server instead of reading a list from the result.
        intent.putExtra("store_time", storeTimes);
        startActivityForResult(intent, 33);
    }

    /**
     * Expands v to the pixel height of sizeResId, or collapses it, over 300 ms. In both cases the
     * animation runs on the view itself.
     */
    private void animateVisibility(final View v, boolean expand, int sizeResId) {
        ExpandAnimation expandAnimation;
        if (expand) {
            expandAnimation = new ExpandAnimation(v, getResources().getDimensionPixelSize(sizeResId));
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            v.startAnimation(expandAnimation);
            // The view is made visible right after the animation starts, so it is drawn while it
            // grows.
            v.setVisibility(View.VISIBLE);
        } else {
            // A collapse animates down to 1 pixel, and the view is only set to GONE once the
            // animation ends.
            expandAnimation = new ExpandAnimation(v, 1);
            expandAnimation.setInterpolator(new LinearInterpolator());
            expandAnimation.setDuration(300);
            v.startAnimation(expandAnimation);
            // The listener is attached to the animation just started on v, so GONE is applied when
            // that collapse finishes.
            v.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Passes the whole StoreInfo under "BUNDLE"; the result with code 43 comes back as a string
     * list under the same key.
     */
    private void openTagEditor(StoreInfo storeInfo) {
        Intent intent = new Intent(this, FamousForActivity.class);
        intent.putExtra("BUNDLE", storeInfo);
        startActivityForResult(intent, 43);
    }

    /**
     * Builds one JSON object from every field and posts it. The number parsing depends on
     * validateAndSave having passed. The catch below only logs, so after a JSONException the
     * request still goes out with whatever keys were put before it.
     */
    private void saveSettings(String password) {
        AppUtils.showCustomProgressDialog(this);
        JSONObject storeJsonObject = new JSONObject();
        try {
            // The store id and token for the request are read from SessionManager, while a
            // successful response writes the new ones through preferenceHelper.
            storeJsonObject.put("store_id", SessionManager.getInstance(this).getStoreId());
            storeJsonObject.put("server_token", SessionManager.getInstance(this).getServerToken());
            storeJsonObject.put("address", addressInput.getText().toString());
            storeJsonObject.put("latitude", Double.valueOf(latitudeInput.getText().toString()));
            storeJsonObject.put("longitude", Double.valueOf(longitudeInput.getText().toString()));
            storeJsonObject.put("is_business", businessSwitch.isChecked());
            // Money amounts and radii are passed through AppUtils.roundAmount, while counts and
            // minute values are sent as plain ints.
            storeJsonObject.put("item_tax", AppUtils.roundAmount(Double.valueOf(taxInput.getText().toString())));
            storeJsonObject.put("free_delivery_for_above_order_price", AppUtils.roundAmount(Double.valueOf(freeDeliveryPriceInput.getText().toString())));
            storeJsonObject.put("slogan", sloganInput.getText().toString().trim());
            storeJsonObject.put("website_url", websiteInput.getText().toString().trim());
            storeJsonObject.put("is_store_pay_delivery_fees", payDeliveryFeesSwitch.isChecked());
            // priceRatingValue comes either from the spinner or from populateFields, which copies
            // the stored rating.
            storeJsonObject.put("price_rating", Integer.valueOf(priceRatingValue));
            storeJsonObject.put("min_order_price", AppUtils.roundAmount(Double.valueOf(minimumOrderPriceInput.getText().toString())));
            storeJsonObject.put("inform_schedule_order_before_min", Integer.valueOf(informScheduleOrderBeforeMinuteInput.getText().toString()));
            storeJsonObject.put("is_taking_schedule_order", takingScheduleOrderSwitch.isChecked());
            storeJsonObject.put("delivery_radius", AppUtils.roundAmount(Double.valueOf(deliveryRadiusInput.getText().toString())));
            storeJsonObject.put("is_provide_delivery_anywhere", providerDeliveryAnywhereSwitch.isChecked());
            storeJsonObject.put("schedule_order_create_after_minute", Integer.valueOf(scheduleOrderCreateAfterMinuteInput.getText().toString()));
            storeJsonObject.put("max_item_quantity_add_by_user", Integer.valueOf(maxItemQuantityInput.getText().toString()));
            storeJsonObject.put("order_cancellation_charge_value", AppUtils.roundAmount(Double.valueOf(cancellationChargeValueInput.getText().toString())));
            // cancellationChargeType is the number from the value array, not the label the user
            // sees.
            storeJsonObject.put("order_cancellation_charge_type", cancellationChargeType);
            storeJsonObject.put("order_cancellation_charge_for_above_order_price", AppUtils.roundAmount(Double.valueOf(cancellationChargeAbovePriceInput.getText().toString())));
            storeJsonObject.put("is_order_cancellation_charge_apply", cancellationChargeSwitch.isChecked());
            storeJsonObject.put("is_store_busy", busySwitch.isChecked());
            storeJsonObject.put("free_delivery_within_radius", AppUtils.roundAmount(Double.valueOf(freeDeliveryRadiusInput.getText().toString())));
            storeJsonObject.put("is_ask_estimated_time_for_ready_order", askEstimatedTimeSwitch.isChecked());
            storeJsonObject.put("delivery_time", Integer.valueOf(deliveryTimeInput.getText().toString()));
            storeJsonObject.put("delivery_time_max", Integer.valueOf(deliveryTimeMaxInput.getText().toString()));
            storeJsonObject.put("is_provide_pickup_delivery", pickupDeliverySwitch.isChecked());
            // An empty social id means a manual login: the typed password is sent as old_password
            // with an empty social_id. Otherwise the social id is sent with an empty password.
            // showPasswordDialog uses the same test, which is why password is "" on the social
            // path.
            if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
                storeJsonObject.put("old_password", password);
                storeJsonObject.put("social_id", "");
                storeJsonObject.put("login_by", "manual");
            } else {
                storeJsonObject.put("old_password", "");
                storeJsonObject.put("social_id", preferenceHelper.getSocialId());
                storeJsonObject.put("login_by", "social");
            }
            // storeTimes reflects the last load, because the time editor's changes are picked up
            // by reloading; the tags come from storeInfo as the tag editor left them.
            storeJsonObject.accumulate("store_time", ApiClient.toJsonArray(storeTimes));
            storeJsonObject.accumulate("famous_products_tags", ApiClient.toJsonArray(storeInfo.getFamousProductsTags()));

        } catch (JSONException e) {
            AppUtils.logError(SettingsActivity.class.getName(), e);
        }


        // The call is asynchronous; Retrofit on Android runs these callbacks on the main thread,
        // so they can touch the views directly. The progress dialog is hidden on every outcome.
        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        api.updateSettings(ApiClient.createJsonObjectBody(storeJsonObject)).enqueue(new Callback<SettingsResponse>() {

            @Override
            public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    // A successful HTTP response can still carry success false; then its error
                    // code is shown and the form stays in edit mode.
                    if (response.body().getSuccess()) {
                        // The token and store id returned by the server replace the stored ones
                        // before the form is locked and editing is cleared.
                        preferenceHelper.setServerToken(response.body().getStoreInfo().getServerToken());
                        preferenceHelper.setStoreId(response.body().getStoreInfo().getStoreObjectId());
                        setMenuIcon(true, R.drawable.ic_edit_white);
                        setFieldsEnabled(false);
                        editing = false;

                        ErrorHandler.getInstance().showMessage(SettingsActivity.this, response.body().getMessage());

                    } else {
                        ErrorHandler.getInstance().showErrorMessage(SettingsActivity.this, response.body().getErrorCode(),true);
                    }
                } else {
                    // A non-2xx status shows a toast for that HTTP code and leaves editing
                    // unchanged.
                    AppUtils.showHttpErrorToast(response.code(), SettingsActivity.this);

                }
            }


            @Override
            public void onFailure(Call<SettingsResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(SettingsActivity.this);
                AppUtils.logError("Settings", t.getMessage());
            }
        });
    }

    // True when the check applies and the input is negative or not a number.
    private boolean isInvalidNumber(EditText input, boolean shouldCheck) {
        // When the check is off, the field always counts as valid. When it is on, empty or
        // unparsable text and any value below zero are invalid, and zero passes. For example, ""
        // and "-1" fail, while "0" passes; "2.5" passes only in a decimal field, since the
        // whole-number fields are saved with Integer.valueOf.
        if (shouldCheck) {
            try {
                // Only the decimal flag bit is tested, because a number input type combines the
                // number class with flags; fields without the flag are parsed as whole numbers.
                if ((input.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) == 0) {
                    return Integer.valueOf(input.getText().toString()) < 0;
                }
                return Double.valueOf(input.getText().toString()) < 0;
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches and spinners are only enabled or disabled. Most text inputs also change
     * focusability in touch mode, so a locked field cannot take the cursor. Latitude and longitude
     * only change focusability, and the address only changes its enabled state. Callers keep the
     * editing flag in step; this method does not change it.
     */
    private void setFieldsEnabled(boolean enabled) {
        taxInput.setEnabled(enabled);
        freeDeliveryPriceInput.setEnabled(enabled);
        sloganInput.setEnabled(enabled);
        websiteInput.setEnabled(enabled);
        businessSwitch.setEnabled(enabled);
        busySwitch.setEnabled(enabled);
        payDeliveryFeesSwitch.setEnabled(enabled);
        addStoreTimeView.setEnabled(enabled);
        latitudeInput.setFocusableInTouchMode(enabled);
        longitudeInput.setFocusableInTouchMode(enabled);
        taxInput.setFocusableInTouchMode(enabled);
        freeDeliveryPriceInput.setFocusableInTouchMode(enabled);
        sloganInput.setFocusableInTouchMode(enabled);
        websiteInput.setFocusableInTouchMode(enabled);
        deliveryTimeInput.setFocusableInTouchMode(enabled);
        deliveryTimeMaxInput.setFocusableInTouchMode(enabled);
        deliveryTimeInput.setEnabled(enabled);
        deliveryTimeMaxInput.setEnabled(enabled);
        priceRatingSpinner.setEnabled(enabled);
        storeLocationButton.setEnabled(enabled);
        freeDeliveryRadiusInput.setEnabled(enabled);
        cancellationChargeAbovePriceInput.setEnabled(enabled);
        cancellationChargeValueInput.setEnabled(enabled);
        maxItemQuantityInput.setEnabled(enabled);
        minimumOrderPriceInput.setEnabled(enabled);
        scheduleOrderCreateAfterMinuteInput.setEnabled(enabled);
        informScheduleOrderBeforeMinuteInput.setEnabled(enabled);
        deliveryRadiusInput.setEnabled(enabled);
        addressInput.setEnabled(enabled);
        freeDeliveryRadiusInput.setFocusableInTouchMode(enabled);
        cancellationChargeAbovePriceInput.setFocusableInTouchMode(enabled);
        cancellationChargeValueInput.setFocusableInTouchMode(enabled);
        maxItemQuantityInput.setFocusableInTouchMode(enabled);
        minimumOrderPriceInput.setFocusableInTouchMode(enabled);
        scheduleOrderCreateAfterMinuteInput.setFocusableInTouchMode(enabled);
        informScheduleOrderBeforeMinuteInput.setFocusableInTouchMode(enabled);
        deliveryRadiusInput.setFocusableInTouchMode(enabled);
        cancellationChargeSwitch.setEnabled(enabled);
        providerDeliveryAnywhereSwitch.setEnabled(enabled);
        takingScheduleOrderSwitch.setEnabled(enabled);
        chargeTypeSpinner.setEnabled(enabled);
        addNewTagView.setEnabled(enabled);
        askEstimatedTimeSwitch.setEnabled(enabled);
        pickupDeliverySwitch.setEnabled(enabled);
    }

    /**
     * Does nothing when storeInfo is null. The location list is read as index 0 for latitude and
     * index 1 for longitude.
     */
    private void populateFields() {
        if (storeInfo != null) {
            addressInput.setText(storeInfo.getAddress());
            latitudeInput.setText(String.valueOf(storeInfo.getLocation().get(0)));
            longitudeInput.setText(String.valueOf(storeInfo.getLocation().get(1)));
            taxInput.setText(String.valueOf(storeInfo.getItemTax()));
            sloganInput.setText(storeInfo.getSlogan());
            websiteInput.setText(storeInfo.getWebsiteUrl());
            freeDeliveryPriceInput.setText(String.valueOf(storeInfo.getFreeDeliveryForAboveOrderPrice()));
            // The stored rating is turned into text and matched against each label. For example, a
            // rating of 3 becomes "3", and the spinner is moved to the first label equal to "3".
            // If no label matches, the spinner keeps its selection, but priceRatingValue still
            // holds "3".
            priceRatingValue = String.valueOf(storeInfo.getPriceRating());
            TypedArray priceRatings = getResources().obtainTypedArray(R.array.price_rating);
            for (int i = 0; i < priceRatings.length(); i++) {
                if (TextUtils.equals(priceRatingValue, priceRatings.getString(i))) {
                    priceRatingSpinner.setSelection(i);
                    break;
                }
            }
            cancellationChargeAbovePriceInput.setText(String.valueOf(storeInfo.getOrderCancellationChargeForAboveOrderPrice()));
            cancellationChargeValueInput.setText(String.valueOf(storeInfo.getOrderCancellationChargeValue()));
            maxItemQuantityInput.setText(String.valueOf(storeInfo.getMaxItemQuantityAddByUser()));
            minimumOrderPriceInput.setText(String.valueOf(storeInfo.getMinOrderPrice()));
            scheduleOrderCreateAfterMinuteInput.setText(String.valueOf(storeInfo.getScheduleOrderCreateAfterMinute()));
            informScheduleOrderBeforeMinuteInput.setText(String.valueOf(storeInfo.getInformScheduleOrderBeforeMin()));
            freeDeliveryRadiusInput.setText(String.valueOf(storeInfo.getFreeDeliveryWithinRadius()));
            deliveryRadiusInput.setText(String.valueOf(storeInfo.getDeliveryRadius()));
            // Switches whose state changes here already fire onCheckedChanged, which animates
            // their panels. The calls below also set the panels of switches whose state did not
            // change.
            payDeliveryFeesSwitch.setChecked(storeInfo.isStorePayDeliveryFees());
            cancellationChargeSwitch.setChecked(storeInfo.isOrderCancellationChargeApply());
            providerDeliveryAnywhereSwitch.setChecked(storeInfo.isProvideDeliveryAnywhere());
            takingScheduleOrderSwitch.setChecked(storeInfo.isTakingScheduleOrder());
            askEstimatedTimeSwitch.setChecked(storeInfo.isAskEstimatedTimeForReadyOrder());
            businessSwitch.setChecked(storeInfo.isBusiness());
            busySwitch.setChecked(storeInfo.isStoreBusy());
            pickupDeliverySwitch.setChecked(storeInfo.isProvidePickupDelivery());
            animateVisibility(payDeliveryFeesLayout, storeInfo.isStorePayDeliveryFees(), R.dimen.dimen_expand_penal_content_2);
            animateVisibility(cancellationChargeLayout, storeInfo.isOrderCancellationChargeApply(), R.dimen.dimen_expand_penal_content_3);
            // This panel is inverted: it expands when delivery anywhere is off, the same as in
            // onCheckedChanged.
            animateVisibility(deliveryAnywhereLayout, !storeInfo.isProvideDeliveryAnywhere(), R.dimen.dimen_expand_penal_content_1);
            animateVisibility(scheduleOrderLayout, storeInfo.isTakingScheduleOrder(), R.dimen.dimen_expand_penal_content_2);
            // The charge type spinner is matched by value, not label. For example, type 2 selects
            // the position whose entry in the value array is "2", and the spinner listener then
            // sets the same number again.
            cancellationChargeType = storeInfo.getOrderCancellationChargeType();
            TypedArray chargeTypeValues = getResources().obtainTypedArray(R.array.cancellation_charge_type_value);
            for (int i = 0; i < chargeTypeValues.length(); i++) {
                if (TextUtils.equals(String.valueOf(cancellationChargeType), chargeTypeValues.getString(i))) {
                    chargeTypeSpinner.setSelection(i);
                    break;
                }
            }
            deliveryTimeInput.setText(String.valueOf(storeInfo.getDeliveryTime()));
            deliveryTimeMaxInput.setText(String.valueOf(storeInfo.getDeliveryTimeMax()));
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, setting an error on that field and
     * usually focusing it. A field inside a panel is checked only when its switch shows that
     * panel. Only when every check passes does it move on to the password step.
     */
    private void validateAndSave() {
        // Logs the current store times as a JSON array through AppUtils.logError before any check
        // runs.
        AppUtils.logError("store_time", String.valueOf(new GsonBuilder().create().toJsonTree(storeTimes).getAsJsonArray()));
        // An empty address, latitude or longitude puts the error on the address input, because the
        // coordinates are filled by the location picker.
        if (TextUtils.isEmpty(addressInput.getText().toString()) ||
                TextUtils.isEmpty(latitudeInput.getText().toString()) ||
                TextUtils.isEmpty(longitudeInput.getText().toString())) {
            addressInput.setError(getResources().getString(R.string.msg_empty_address));
        } else if (isInvalidNumber(freeDeliveryPriceInput, payDeliveryFeesSwitch.isChecked())) {
            freeDeliveryPriceInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            freeDeliveryPriceInput.requestFocus();
        } else if (isInvalidNumber(freeDeliveryRadiusInput, payDeliveryFeesSwitch.isChecked())) {
            freeDeliveryRadiusInput.setError(getResources().getString(R.string.msg_invalid_data));
            freeDeliveryRadiusInput.requestFocus();
        } else if (isInvalidNumber(cancellationChargeAbovePriceInput, cancellationChargeSwitch.isChecked())) {
            cancellationChargeAbovePriceInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            cancellationChargeAbovePriceInput.requestFocus();
        } else if (isInvalidNumber(cancellationChargeValueInput, cancellationChargeSwitch.isChecked())) {
            cancellationChargeValueInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            cancellationChargeValueInput.requestFocus();
        } else if (isInvalidNumber(deliveryRadiusInput, !providerDeliveryAnywhereSwitch.isChecked())) {
            deliveryRadiusInput.setError(getResources().getString(R.string.msg_invalid_data));
            deliveryRadiusInput.requestFocus();
        } else if (isInvalidNumber(scheduleOrderCreateAfterMinuteInput, takingScheduleOrderSwitch.isChecked())) {
            scheduleOrderCreateAfterMinuteInput.setError(getResources().getString(R.string.msg_invalid_data));
            scheduleOrderCreateAfterMinuteInput.requestFocus();
        } else if (isInvalidNumber(informScheduleOrderBeforeMinuteInput, takingScheduleOrderSwitch.isChecked())) {
            informScheduleOrderBeforeMinuteInput.setError(getResources().getString(R.string.msg_invalid_data));
            informScheduleOrderBeforeMinuteInput.requestFocus();
        } else if (isInvalidNumber(minimumOrderPriceInput, true)) {
            minimumOrderPriceInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            minimumOrderPriceInput.requestFocus();
        } else if (isInvalidNumber(deliveryTimeInput, true)) {
            deliveryTimeInput.setError(getResources().getString(R.string.msg_plz_enter_valid_time));
            deliveryTimeInput.requestFocus();
        } else if (isInvalidNumber(deliveryTimeMaxInput, true) ||
                Integer.valueOf(deliveryTimeMaxInput.getText().toString()) <= Integer.valueOf(deliveryTimeInput.getText().toString())) {
            deliveryTimeMaxInput.setError(getResources().getString(R.string.msg_plz_enter_valid_time_max));
            deliveryTimeMaxInput.requestFocus();
        } else if (isInvalidNumber(maxItemQuantityInput, true)) {
            maxItemQuantityInput.setError(getResources().getString(R.string.msg_invalid_data));
            maxItemQuantityInput.requestFocus();
        } else if (isInvalidNumber(taxInput, true)) {
            taxInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
            taxInput.requestFocus();
        } else if (!providerDeliveryAnywhereSwitch.isChecked() && Double.valueOf(deliveryRadiusInput.getText().toString()) == 0 && !pickupDeliverySwitch.isChecked()) {
            AppUtils.showToast(this, getResources().getString(R.string.msg_plz_no_delivery_provided));
        } else {
            showPasswordDialog();
        }
    }

    /**
     * For a manual login, builds and shows the password dialog. The null check stops a second
     * dialog from opening while one is up, and the dismiss listener clears the field so the next
     * call builds a fresh one. Social logins go straight to saveSettings with an empty password.
     */
    private void showPasswordDialog() {
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {

            if (passwordDialog == null) {

                passwordDialog = new Dialog(this);
                passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                passwordDialog.setContentView(R.layout.dialog_account_verification);
                currentPasswordInput = (TextInputEditText) passwordDialog.findViewById(R.id.etCurrentPassword);
                passwordDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty password keeps the dialog open with an error. Otherwise the
                        // save starts first, and the dialog is dismissed after.
                        if (!TextUtils.isEmpty(currentPasswordInput.getText().toString())) {
                            saveSettings(currentPasswordInput.getText().toString());
                            passwordDialog.dismiss();
                        } else {
                            currentPasswordInput.setError(getString(R.string.msg_empty_password));
                        }
                    }
                });
                passwordDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordDialog.dismiss();
                    }
                });
                passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        passwordDialog = null;
                    }
                });

                // The width is written to the window attributes before show so the dialog spans
                // the screen width.
                passwordDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
                passwordDialog.show();
            }
        } else {
            saveSettings("");
        }
    }

    /**
     * Fetches the stored settings with the session's store id and token sent as text parts. It
     * runs from onCreate and again after the store time editor returns. It does not change whether
     * the form is locked.
     */
    protected void loadSettings() {
        AppUtils.showCustomProgressDialog(this);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(this).getStoreId()));
        map.put("server_token", ApiClient.createTextBody(SessionManager.getInstance(this).getServerToken()));
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getStoreData(map)
                .enqueue(new Callback<SettingsResponse>() {
                    @Override
                    public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                        AppUtils.hideProgress();
                        // Logs the whole response body as JSON through AppUtils.logError.
                        AppUtils.logError("getSettingsData", new Gson().toJson(response.body()));
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                SettingsActivity.this.storeInfo = response.body().getStoreInfo();
                                // clear and addAll refill the existing list instead of replacing
                                // it, so the same instance stays in use.
                                storeTimes.clear();
                                storeTimes.addAll(response.body().getStoreInfo().getStoreTime());
                                // The fields are filled only after storeInfo and storeTimes are
                                // both set, because populateFields reads storeInfo.
                                populateFields();


                            } else {
                                ErrorHandler.getInstance().showErrorMessage(SettingsActivity.this,  response.body().getErrorCode(),true);

                            }
                        } else {
                            AppUtils.showHttpErrorToast(response.code(), SettingsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<SettingsResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(SettingsActivity.this);
                        AppUtils.logError("BaseActivity", t.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled child screen leaves the form
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 41:
                    Bundle bundle = data.getExtras();
                    addressInput.setText(bundle.getString("address"));
                    // Bundle.getDouble returns 0.0 for a missing key, so a result without latitude
                    // fills the input with "0.0".
                    latitudeInput.setText(String.valueOf(bundle.getDouble("latitude")));
                    longitudeInput.setText(String.valueOf(bundle.getDouble("longitude")));
                    break;
                case 33:
                    // The time editor's result data is not read; the new times are picked up by
                    // reloading everything from the server.
                    loadSettings();
                    break;
                case 43:
                    Bundle tagsBundle = data.getExtras();
                    // Replaces the tag list on storeInfo; the tags reach the server only with the
                    // next successful save.
                    storeInfo.setFamousProductsTags(tagsBundle.getStringArrayList("BUNDLE"));
                    break;
            }
        }
    }

    /**
     * Maps each panel switch to its panel and expanded height. The delivery anywhere panel is
     * inverted, so turning that switch on collapses its panel.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchPayDeliveryFees: {
                animateVisibility(payDeliveryFeesLayout, isChecked, R.dimen.dimen_expand_penal_content_2);
                break;
            }
            case R.id.switchOrderCancellationCharge: {
                animateVisibility(cancellationChargeLayout, isChecked, R.dimen.dimen_expand_penal_content_3);
                break;
            }
            case R.id.switchTakingScheduleOrder: {
                animateVisibility(scheduleOrderLayout, isChecked, R.dimen.dimen_expand_penal_content_2);
                break;
            }
            case R.id.switchProviderDeliveryAnywhere: {
                animateVisibility(deliveryAnywhereLayout, !isChecked, R.dimen.dimen_expand_penal_content_1);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            // The location icon and the address input both open the location picker; both are
            // disabled while the form is locked, so this only happens in edit mode.
            case R.id.ivStoreLocation:
            case R.id.etAddress:
                openStoreLocation();
                break;
            case R.id.tvAddNewStoreTime:
                openStoreTimes();
                break;
            case R.id.tvAddNewTag:
                openTagEditor(storeInfo);
                break;
            // The estimated time switch is also registered for clicks, but it lands here and does
            // nothing beyond the base class handling.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideSoftKeyboard(SettingsActivity.this);
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_settings));

        currencyView = findViewById(R.id.tvCurrency);
        payDeliveryFeesSwitch = findViewById(R.id.switchPayDeliveryFees);
        priceRatingSpinner = findViewById(R.id.spinnerPriceRatting);
        addressInput = findViewById(R.id.etAddress);
        latitudeInput = findViewById(R.id.etLat);
        longitudeInput = findViewById(R.id.etLng);
        taxInput = findViewById(R.id.etTax);
        sloganInput = findViewById(R.id.etSlogan);
        websiteInput = findViewById(R.id.etWebsite);
        freeDeliveryPriceInput = findViewById(R.id.etFreeDeliveryPrice);
        businessSwitch = findViewById(R.id.switchBusiness);
        storeTimeList = findViewById(R.id.rvStoreTime);
        storeLocationButton = findViewById(R.id.ivStoreLocation);
        storeLocationButton.setOnClickListener(this);
        addStoreTimeView = findViewById(R.id.tvAddNewStoreTime);
        // The list is created here so loadSettings can fill it in place and openStoreTimes never
        // sends null.
        storeTimes = new ArrayList<>();
        addStoreTimeView.setOnClickListener(this);
        // The currency label and the pay delivery fees switch start from saved preferences;
        // populateFields overwrites the switch once the load returns.
        currencyView.setText("(" + preferenceHelper.getCurrency() + ")");
        payDeliveryFeesSwitch.setChecked(preferenceHelper.isPayDeliveryFees());
        cancellationChargeAbovePriceInput = findViewById(R.id.etCancellationChargeAbovePrice);
        cancellationChargeValueInput = findViewById(R.id.etCancellationChargeValue);
        maxItemQuantityInput = findViewById(R.id.etMaxQuantity);
        minimumOrderPriceInput = findViewById(R.id.etMinimumOrderPrice);
        scheduleOrderCreateAfterMinuteInput = findViewById(R.id.etScheduleOrderCreateAfterMinute);
        informScheduleOrderBeforeMinuteInput = findViewById(R.id.etInformScheduleOrderBeforeMinute);
        deliveryRadiusInput = findViewById(R.id.etDeliveryRadius);
        deliveryTimeInput = findViewById(R.id.etDeliveryTime);
        deliveryTimeMaxInput = findViewById(R.id.etDeliveryTimeMax);
        cancellationChargeSwitch = findViewById(R.id.switchOrderCancellationCharge);
        providerDeliveryAnywhereSwitch = findViewById(R.id.switchProviderDeliveryAnywhere);
        takingScheduleOrderSwitch = findViewById(R.id.switchTakingScheduleOrder);
        chargeTypeSpinner = findViewById(R.id.spinnerChargeType);
        payDeliveryFeesLayout = findViewById(R.id.llPayDeliveryFees);
        scheduleOrderLayout = findViewById(R.id.llScheduleOrder);
        deliveryAnywhereLayout = findViewById(R.id.llDeliveryAnyWhere);
        cancellationChargeLayout = findViewById(R.id.llCancellationCharge);
        freeDeliveryRadiusInput = findViewById(R.id.etFreeDeliveryRadius);
        busySwitch = findViewById(R.id.switchBusy);
        askEstimatedTimeSwitch = findViewById(R.id.switchAskEstimatedTime);
        addNewTagView = findViewById(R.id.tvAddNewTag);
        pickupDeliverySwitch = findViewById(R.id.switchProvidePickupDelivery);
        addNewTagView.setOnClickListener(this);
        // The switch listeners are attached only after the initial setChecked from the session, so
        // that call does not animate a panel. The panels are first set by populateFields once the
        // load returns.
        payDeliveryFeesSwitch.setOnCheckedChangeListener(this);
        cancellationChargeSwitch.setOnCheckedChangeListener(this);
        providerDeliveryAnywhereSwitch.setOnCheckedChangeListener(this);
        takingScheduleOrderSwitch.setOnCheckedChangeListener(this);
        askEstimatedTimeSwitch.setOnClickListener(this);
        addressInput.setOnClickListener(this);
        // The spinners are set up after their views are bound, because the setup methods use the
        // fields directly.
        setupChargeTypeSpinner();
        setupPriceRatingSpinner();
        // The form starts locked, and the load starts last, after every view and listener it needs
        // is in place.
        setFieldsEnabled(false);
        loadSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ivEditMenu) {
            if (!editing) {
                editing = true;
                setFieldsEnabled(true);
                setMenuIcon(true, R.drawable.ic_done_white);
                return true;
            } else {
                validateAndSave();
            }
        }
        return true;
    }

}
