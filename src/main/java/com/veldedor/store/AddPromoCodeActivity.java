/*
 * Builds the form that creates a new store promo code, or edits the one passed under the intent
 * extra "promo_detail", and sends it to the server. onCreate binds the views and listeners, fills
 * the recursion option lists, sets up the three spinners and then, in edit mode, copies the
 * existing promo into the form. Date and time pickers, spinners, switches and the recursion dialog
 * write into shared fields: startMillis, endMillis, the two time calendars, promoType, promoFor,
 * recursionType and the selected lists. validateInput and submitPromo read those fields later. The
 * done menu item drives submission: a new code first passes a server reuse check, then
 * validateInput, then submitPromo, which posts an add or update request and finishes with
 * RESULT_OK on success.
 */
package com.veldedor.store;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.ItemAdapter;
import com.veldedor.store.adapters.RecursionAdapter;
import com.veldedor.store.component.TagView;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.ItemClickListener;
import com.veldedor.store.utils.RecyclerItemClickTouchListener;
import com.veldedor.store.models.datamodel.Promo;
import com.veldedor.store.models.datamodel.RecursionOption;
import com.veldedor.store.models.datamodel.Store;
import com.veldedor.store.models.response.ProductListResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPromoCodeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "com.veldedor.store.AddPromoCodeActivity";
    /**
     * Outer max-discount section. It is hidden whenever promoType is 2, separately from
     * maxDiscountLayout, which the max-discount switch toggles.
     */
    private LinearLayout maxDiscountMainLayout;
    private LinearLayout minimumAmountLayout;
    private LinearLayout maxDiscountLayout;
    /**
     * Each of these layouts is shown or hidden by its switch through onCheckedChanged. The time,
     * day, week and month layouts are driven instead by the recursion type in
     * updateRecursionVisibility.
     */
    private LinearLayout requiredUsesLayout;
    private LinearLayout recursionLayout, dateLayout, timeLayout, dayLayout, weekLayout, monthLayout;
    private LinearLayout completedOrderLayout, itemCountLayout;
    private SwitchCompat maxDiscountSwitch;
    private SwitchCompat requiredUsesSwitch;
    private SwitchCompat minimumAmountSwitch;
    /**
     * No change listener is registered on this switch. It is only set in edit mode and read when
     * the promo is built.
     */
    private SwitchCompat activeSwitch;
    private SwitchCompat recursionSwitch;
    private SwitchCompat completedOrderSwitch;
    private SwitchCompat itemCountSwitch;
    private Spinner typeSpinner, forSpinner, recursionTypeSpinner;

    private CustomInputEditText codeInput, detailInput;
    private CustomInputEditText startDateInput, expDateInput;
    private CustomInputEditText minimumAmountInput, maxDiscountInput;
    private CustomInputEditText requiredUsesInput;
    private CustomInputEditText amountInput;
    private CustomInputEditText itemCountInput;
    private CustomInputEditText completedOrderInput;

    /**
     * Numbers parsed from the value arrays at the spinner's chosen position. They hold the int
     * default 0 until a spinner reports a selection.
     */
    private int promoType, promoFor;
    /**
     * Ranges over 0 to 4. It decides which recursion sections are visible, whether times are
     * compared, and which selected lists submitPromo requires.
     */
    private int recursionType;

    private DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    /**
     * calendar first supplies today's date and is then reused as scratch space by both date
     * listeners. The two time calendars hold the start and end times of day that validateInput
     * compares.
     */
    private Calendar calendar, startTimeCalendar, endTimeCalendar;
    /**
     * These values are read once in onCreate, so every date picker opens at that day rather than
     * at a date chosen earlier.
     */
    private int todayDay, todayMonth, todayYear;

    /**
     * The list shown by the current ItemAdapter. It is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<Store> items = new ArrayList<>();
    private ItemAdapter itemAdapter;
    private RecyclerView itemsRecycler;
    /**
     * Null in create mode. In edit mode it is the original record, whose id and promoFor the
     * update request reuses.
     */
    private Promo promo;
    /**
     * Ids of the records the promo applies to. The same list is handed to every ItemAdapter and,
     * through applyPromoFor, set on the outgoing promo. In edit mode it starts with the promo's
     * own ids.
     */
    private ArrayList<String> selectedIds;

    /**
     * A value of 0 means no date has been picked yet. The expiry picker refuses to open while
     * startMillis is 0, and the start picker only caps its range once endMillis is set.
     */
    private long startMillis = 0, endMillis = 0;


    private CustomInputEditText startTimeInput;
    private CustomInputEditText endTimeInput;

    private TagView dayTags, weekTags, monthTags;
    /**
     * Each list holds option values in the same order as the tags in its TagView. The tag click
     * handlers rely on that order to remove an entry by position.
     */
    private ArrayList<String> selectedDays, selectedWeeks, selectedMonths;
    /**
     * Options for the recursion dialog, each carrying a selected flag that the dialog toggles.
     */
    private ArrayList<RecursionOption> dayOptions, weekOptions, monthOptions;
    private CustomTextView dayLabel, weekLabel, monthLabel;
    private ImageView addDayButton, addWeekButton, addMonthButton;

    /**
     * Each recursion list opens from either its label or its add icon. Both open the same dialog
     * with that list's options, current selection, tag view and title. The date and time inputs
     * open their pickers. BaseActivity sees every click first.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tvSelectRecursionDay:
            case R.id.ivAddDays:
                showRecursionDialog(dayOptions, selectedDays, dayTags,
                        getResources().getString(R.string.text_daily_recursion));
                break;
            case R.id.tvSelectRecursionWeek:
            case R.id.ivAddWeek:
                showRecursionDialog(weekOptions, selectedWeeks, weekTags,
                        getResources().getString(R.string.text_weekly_recursion));
                break;
            case R.id.tvSelectRecursionMonth:
            case R.id.ivAddMonth:
                showRecursionDialog(monthOptions, selectedMonths, monthTags,
                        getResources().getString(R.string.text_monthly_recursion));
                break;


            case R.id.etPromoExpDate:
                showExpDatePicker();
                break;
            case R.id.etPromoStartDate:
                showStartDatePicker();
                break;

            case R.id.etPromoStartTime:
                showStartTimePicker();
                break;
            case R.id.etPromoEndTime:
                showEndTimePicker();
                break;
        }
    }

    /**
     * Only the six switches registered in onCreate arrive here. Each case shows or hides its
     * layout to match the new state. The setChecked calls in populateFromPromo and
     * setupTypeSpinner also come through here whenever they change a switch's state.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.switchPromoRequiredUses:
                setViewVisible(requiredUsesLayout, checked);
                break;
            case R.id.switchPromoMinimumAmountLimit:
                setViewVisible(minimumAmountLayout, checked);
                break;
            case R.id.switchPromoMaxDiscountLimit:
                setViewVisible(maxDiscountLayout, checked);
                break;
            case R.id.switchPromoRecursion:
                setRecursionLayoutVisible(checked);
                break;
            case R.id.switchCompletedOrder:
                setViewVisible(completedOrderLayout, checked);
                break;
            case R.id.switchItemCountLimit:
                setViewVisible(itemCountLayout, checked);
                break;

        }
    }

    /**
     * Order matters here. The tag views must be bound before initOptionLists sets their click
     * listeners. initOptionLists must create the selected lists before populateFromPromo fills
     * them. The spinners need their adapters before populateFromPromo selects positions in them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_promo_code);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_promo));

        maxDiscountMainLayout = findViewById(R.id.llPromoMaxDiscountMain);
        minimumAmountLayout = findViewById(R.id.llPromoMinimumAmountLimit);
        maxDiscountLayout = findViewById(R.id.llPromoMaxDiscountLimit);
        requiredUsesLayout = findViewById(R.id.llPromoRequiredUses);
        recursionLayout = findViewById(R.id.llRecursion);
        dateLayout = findViewById(R.id.llPromoDate);
        timeLayout = findViewById(R.id.llPromoTime);
        dayLayout = findViewById(R.id.llDay);
        weekLayout = findViewById(R.id.llWeek);
        monthLayout = findViewById(R.id.llMonth);
        completedOrderLayout = findViewById(R.id.llPromoCompletedOrder);
        itemCountLayout = findViewById(R.id.llPromoItemCountLimit);

        maxDiscountSwitch = findViewById(R.id.switchPromoMaxDiscountLimit);
        maxDiscountSwitch.setOnCheckedChangeListener(this);
        requiredUsesSwitch = findViewById(R.id.switchPromoRequiredUses);
        requiredUsesSwitch.setOnCheckedChangeListener(this);
        minimumAmountSwitch = findViewById(R.id.switchPromoMinimumAmountLimit);
        minimumAmountSwitch.setOnCheckedChangeListener(this);
        recursionSwitch = findViewById(R.id.switchPromoRecursion);
        recursionSwitch.setOnCheckedChangeListener(this);
        completedOrderSwitch = findViewById(R.id.switchCompletedOrder);
        completedOrderSwitch.setOnCheckedChangeListener(this);
        itemCountSwitch = findViewById(R.id.switchItemCountLimit);
        itemCountSwitch.setOnCheckedChangeListener(this);

        detailInput = findViewById(R.id.etPromoDetail);
        startDateInput = findViewById(R.id.etPromoStartDate);
        expDateInput = findViewById(R.id.etPromoExpDate);
        typeSpinner = findViewById(R.id.spinnerPromoType);
        forSpinner = findViewById(R.id.spinnerPromoFor);
        recursionTypeSpinner = findViewById(R.id.spinnerPromoRecursionType);
        codeInput = findViewById(R.id.etPromoCode);
        minimumAmountInput = findViewById(R.id.etPromoMinimumAmountLimit);
        maxDiscountInput = findViewById(R.id.etPromoMaxDiscountLimit);
        requiredUsesInput = findViewById(R.id.etPromoRequiredUses);
        amountInput = findViewById(R.id.etPromoAmount);
        itemCountInput = findViewById(R.id.etPromoItemCountLimit);
        completedOrderInput = findViewById(R.id.etPromoOnCompletedOrder);


        expDateInput.setOnClickListener(this);
        startDateInput.setOnClickListener(this);

        startTimeInput = findViewById(R.id.etPromoStartTime);
        endTimeInput = findViewById(R.id.etPromoEndTime);
        endTimeInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);

        activeSwitch = findViewById(R.id.switchPromoActive);
        calendar = Calendar.getInstance();

        // Today's day, month and year are taken from the calendar before either date listener
        // clears and reuses it.
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // clear() zeroes every field, milliseconds included. So startMillis becomes
                // exactly midnight at the start of the chosen day, in the default time zone.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                startMillis = calendar.getTimeInMillis();
                startDateInput.setText(errorHandler.dateFormat.format(calendar.getTime()));
            }
        };
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The expiry is set to 23:59:59 of the chosen day. Picking the same day for start
                // and expiry therefore still gives a window of almost a full day.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                endMillis = calendar.getTimeInMillis();
                expDateInput.setText(errorHandler.dateFormat.format(calendar.getTime()));
            }
        };

        // Holds the item or product list for the chosen "for" value. loadItemList fills it and
        // reloadItems empties it.
        itemsRecycler = findViewById(R.id.rcvPromoForList);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemsRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        dayTags = findViewById(R.id.tagGroupDay);
        weekTags = findViewById(R.id.tagGroupWeek);
        monthTags = findViewById(R.id.tagGroupMonth);

        dayLabel = findViewById(R.id.tvSelectRecursionDay);
        weekLabel = findViewById(R.id.tvSelectRecursionWeek);
        monthLabel = findViewById(R.id.tvSelectRecursionMonth);

        dayLabel.setOnClickListener(this);
        weekLabel.setOnClickListener(this);
        monthLabel.setOnClickListener(this);

        addDayButton = findViewById(R.id.ivAddDays);
        addWeekButton = findViewById(R.id.ivAddWeek);
        addMonthButton = findViewById(R.id.ivAddMonth);

        addDayButton.setOnClickListener(this);
        addWeekButton.setOnClickListener(this);
        addMonthButton.setOnClickListener(this);



        // Created before populateFromPromo copies into it and before any ItemAdapter receives it,
        // so every holder shares this one list.
        selectedIds = new ArrayList<>();
        // Both calendars start at the current instant. The time pickers overwrite only hour,
        // minute and second, so the date part stays as created or parsed.
        startTimeCalendar = Calendar.getInstance();
        endTimeCalendar = Calendar.getInstance();

        // The option lists and the selected lists must exist before populateFromPromo restores
        // days, weeks and months into them.
        initOptionLists();
        setupRecursionSpinner();
        setupTypeSpinner();
        setupForSpinner();

        populateFromPromo();
    }

    /**
     * In edit mode, copies the promo into the form. Numeric inputs are filled even when their
     * switch is off, so turning a switch on shows the stored value. Each switch set to checked
     * fires onCheckedChanged, which shows its section. The for spinner is disabled at the end, and
     * submitPromo matches this by sending the original promoFor on update.
     */
    private void populateFromPromo() {
        // When no parcelable is stored under this key, promo stays null and the form stays empty
        // for a new code.
        promo = getIntent().getExtras().getParcelable("promo_detail");
        if (promo != null) {
            // The promo's apply-on ids replace any current selection. loadItemList keeps them in
            // edit mode so they appear selected once the list arrives.
            selectedIds.clear();
            selectedIds.addAll(promo.getPromoApplyOn());
            codeInput.setText(promo.getPromoCodeName());
            amountInput.setText(String.valueOf(promo.getPromoCodeValue()));
            detailInput.setText(promo.getPromoDetails());
            minimumAmountInput.setText(String.valueOf(promo.getPromoCodeApplyOnMinimumAmount()));
            maxDiscountInput.setText(String.valueOf(promo.getPromoCodeMaxDiscountAmount()));
            requiredUsesInput.setText(String.valueOf(promo.getPromoCodeUses()));
            itemCountInput.setText(String.valueOf(promo.getPromoCodeApplyOnMinimumItemCount()));
            completedOrderInput.setText(String.valueOf(promo.getPromoApplyAfterCompletedOrder()));

            requiredUsesSwitch.setChecked(promo.getPromoRequiredUses());
            minimumAmountSwitch.setChecked(promo.getPromoHaveMinimumAmountLimit());
            maxDiscountSwitch.setChecked(promo.getPromoHaveMaxDiscountLimit());
            activeSwitch.setChecked(promo.getActive());
            completedOrderSwitch.setChecked(promo.getPromoApplyOnCompletedOrder());
            itemCountSwitch.setChecked(promo.getHasItemCountLimit());

            // The recursion switch follows getPromoHaveDate, so the whole date section shows
            // exactly when the promo has dates.
            recursionSwitch.setChecked(promo.getPromoHaveDate());

            // A parse failure is only logged. Steps done before it keep their results and later
            // ones are skipped. For example, a bad expiry string leaves startMillis at 0 and the
            // tags empty.
            try {
                if (promo.getPromoHaveDate()) {
                    // The server's date string becomes millis for the picker bounds and is then
                    // shown in the display format. endMillis here is whatever instant the server
                    // sent, not necessarily 23:59:59.
                    Date expDate = errorHandler.serverDateFormat.parse(promo.getPromoExpireDate());
                    endMillis = expDate.getTime();
                    expDateInput.setText(errorHandler.dateFormat.format(expDate));
                    Date startDate = errorHandler.serverDateFormat.parse(promo.getPromoStartDate());
                    startMillis = startDate.getTime();
                    startDateInput.setText(errorHandler.dateFormat.format(startDate));
                    // Each list is cleared and refilled, and then handed to its tag view. Tags and
                    // list entries start out in the same order.
                    selectedDays.clear();
                    selectedMonths.clear();
                    selectedWeeks.clear();
                    selectedDays.addAll(promo.getDays());
                    selectedMonths.addAll(promo.getMonths());
                    selectedWeeks.addAll(promo.getWeeks());

                    dayTags.setTags(selectedDays);
                    monthTags.setTags(selectedMonths);
                    weekTags.setTags(selectedWeeks);

                    // The time strings are shown exactly as the server sent them.
                    startTimeInput.setText(promo.getPromoStartTime());
                    endTimeInput.setText(promo.getPromoEndTime());
                    // Types 1 to 4 carry times: the calendars validateInput compares take them.
                    if (promo.getPromoRecursionType() != 0) {
                        // Parsing a time-only string gives both calendars the same default date.
                        // The comparison in validateInput then comes down to the time of day.
                        startTimeCalendar.setTime(errorHandler.timeFormat.parse(promo.getPromoStartTime()));
                        endTimeCalendar.setTime(errorHandler.timeFormat.parse(promo.getPromoEndTime()));
                    }
                }
            } catch (ParseException e) {
                AppUtils.logError(TAG, e);
            }


            // A spinner position is found by matching the stored number, as text, against the
            // value array that parallels the label array. For example, type 2 selects the index
            // holding "2". With no match, the spinner keeps its default position.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.promo_value);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(String.valueOf(promo.getPromoCodeType()), typedArray.getString(i))) {
                    typeSpinner.setSelection(i);
                    break;
                }
            }

            typedArray = getResources().obtainTypedArray(R.array.promo_recursion_value);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(String.valueOf(promo.getPromoRecursionType()), typedArray.getString(i))) {
                    recursionTypeSpinner.setSelection(i);
                    break;
                }
            }

            typedArray = getResources().obtainTypedArray(R.array.promo_for_value);
            for (int i = 0; i < typedArray.length(); i++) {
                if (TextUtils.equals(String.valueOf(promo.getPromoFor()), typedArray.getString(i))) {
                    forSpinner.setSelection(i);
                    break;
                }
            }
            // Disabling the spinner fixes the target type while editing. The item list still loads
            // for the restored selection.
            forSpinner.setEnabled(false);
        }
    }


    /**
     * BaseActivity helpers set up the toolbar menu: the camera icon flag is turned off and the
     * menu icon is set to the done drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setMenuIcon(true, R.drawable.ic_done_white);
        return true;
    }

    /**
     * Returns true for every item, after the base class has handled it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.ivEditMenu:
                // An empty code stops both create and edit, with an error on the code field.
                // Nothing is sent.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    codeInput.setError(getResources().getString(R.string.msg_plz_enter_promo_code_first));
                    break;
                }
                // A new code is first checked on the server for reuse, and that callback runs
                // validation and submission. An existing promo is validated and submitted directly.
                if (promo == null) {
                    checkPromoCodeReuse(codeInput.getText().toString());
                } else if (validateInput()) {
                    submitPromo();
                }
                break;
        }
        return true;
    }

    /**
     * Runs the checks in order and stops at the first failure, so each tap shows only one error. A
     * field failure sets an error on that field and focuses it. The time-order failure shows a
     * toast instead. Returns true only when no message was set.
     */
    private boolean validateInput() {
        CustomInputEditText errorView = null;
        String errorMsg = null;
        // The amount is always checked, whatever the switches say, because every promo sends a
        // value.
        if (isInvalidAmount(amountInput, true)) {
            errorMsg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            errorView = amountInput;
            errorView.setError(errorMsg);

        } else if (promoType == 1 && Double.valueOf(amountInput.getText().toString()) > 100) {
            // This branch is reached only after the amount parsed, so the Double.valueOf in its
            // condition cannot throw. With promoType 1, 100 passes and 100.5 fails.
            errorMsg = getResources().getString(R.string.msg_max_allowed_value);
            errorView = amountInput;
            errorView.setError(errorMsg);
        } else if (isInvalidAmount(maxDiscountInput, maxDiscountSwitch.isChecked())) {
            errorMsg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            errorView = maxDiscountInput;
            errorView.setError(errorMsg);

        } else if (isInvalidAmount(minimumAmountInput, minimumAmountSwitch.isChecked())) {
            errorMsg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            errorView = minimumAmountInput;
            errorView.setError(errorMsg);

        } else if (isInvalidAmount(requiredUsesInput, requiredUsesSwitch.isChecked())) {
            errorMsg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            errorView = requiredUsesInput;
            errorView.setError(errorMsg);
        } else if (isInvalidAmount(itemCountInput, itemCountSwitch.isChecked())) {
            errorMsg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            errorView = itemCountInput;
            errorView.setError(errorMsg);
        } else if (isInvalidAmount(completedOrderInput, completedOrderSwitch.isChecked())) {
            errorMsg = getResources().getString(R.string.msg_plz_enter_valid_amount);
            errorView = completedOrderInput;
            errorView.setError(errorMsg);
        } else if (recursionSwitch.isChecked()) {
            // With recursion on, the start date is checked before the expiry date, and both must
            // have text before times are compared.
            if (TextUtils.isEmpty(startDateInput.getText().toString())) {
                errorMsg = getResources().getString(R.string.msg_plz_select_date);
                errorView = startDateInput;
                errorView.setError(errorMsg);
            } else if (TextUtils.isEmpty(expDateInput.getText().toString())) {
                errorMsg = getResources().getString(R.string.msg_plz_select_date);
                errorView = expDateInput;
                errorView.setError(errorMsg);
            } else {

                // For types 1 to 4, the end time must be strictly later than the start. For
                // example, 10:00 to 09:30 fails and 10:00 to 10:30 passes. Type 0 sends no times,
                // so it skips this check.
                if (recursionType != 0) {
                    if (endTimeCalendar.getTimeInMillis() <= startTimeCalendar.getTimeInMillis()) {
                        errorMsg = getResources().getString(R.string.msg_plz_select_valid_time);
                        AppUtils.showToast(this, errorMsg);
                        // errorView stays null, so no field takes focus. The message that was set
                        // still makes the method return false.
                        errorView = null;
                    }
                }
            }
        }
        if (errorView != null) {
            errorView.requestFocus();
        }
        return TextUtils.isEmpty(errorMsg);
    }

    /**
     * The dialog opens at the date captured in onCreate. With an expiry set, the latest start is
     * endMillis minus 86,400,000 ms (one day). An expiry at 23:59:59 of some day therefore allows
     * a start no later than the day before. Without an expiry, the earliest start is now minus 10
     * seconds, which keeps today selectable.
     */
    private void showStartDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, startDateListener, todayYear, todayMonth,
                todayDay);
        datePickerDialog.setTitle(getResources().getString(R.string.text_start_date));
        if (endMillis > 0) {
            datePickerDialog.getDatePicker().setMaxDate(endMillis - 24 * 60 * 60 * 1000);
        } else {
            datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - 10000);
        }
        datePickerDialog.show();
    }

    /**
     * Shows a toast and no dialog until a start date exists. The earliest expiry is startMillis,
     * midnight of the start day, so start and expiry may be the same day.
     */
    private void showExpDatePicker() {
        if (startMillis > 0) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, endDateListener, todayYear, todayMonth,
                    todayDay);
            datePickerDialog.setTitle(getResources().getString(R.string.text_exp_date));
            if (startMillis > 0) {
                datePickerDialog.getDatePicker().setMinDate(startMillis);
            } else {
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() + 10000);
            }
            datePickerDialog.show();
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_start_date_first));
        }
    }

    /**
     * The dialog opens at the hour and minute held in startTimeCalendar, in 24-hour mode (last
     * argument). A chosen time updates the calendar and the input text together.
     */
    private void showStartTimePicker() {
        int hours = startTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = startTimeCalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            // The listener, and with it the counter, is created anew each time the dialog opens,
            // so the count starts at 0 for every dialog.
            int callCount = 0;

            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // From Lollipop onward, every callback is applied, and seconds are set to 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    startTimeCalendar.set(Calendar.MINUTE, minute);
                    startTimeCalendar.set(Calendar.SECOND, 0);
                    startTimeInput.setText(errorHandler.timeFormat.format(startTimeCalendar.getTime()));

                } else {
                    // Below Lollipop only the second callback is applied
                    if (callCount == 1) {
                        startTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        startTimeCalendar.set(Calendar.MINUTE, minute);
                        startTimeCalendar.set(Calendar.SECOND, 0);
                        startTimeInput.setText(errorHandler.timeFormat.format(startTimeCalendar.getTime()));
                    }
                    callCount++;

                }
            }
        }, hours, minutes, true);
        timePickerDialog.show();
    }

    /**
     * Works like the start picker on endTimeCalendar and endTimeInput. It opens at the end time
     * currently held.
     */
    private void showEndTimePicker() {
        int hours = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = endTimeCalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            // A fresh counter is created for each dialog, the same way as in the start picker.
            int callCount = 0;

            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    endTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    endTimeCalendar.set(Calendar.MINUTE, minute);
                    endTimeCalendar.set(Calendar.SECOND, 0);
                    endTimeInput.setText(errorHandler.timeFormat.format(endTimeCalendar.getTime()));

                } else {
                    // Below Lollipop only the first callback is applied
                    if (callCount == 0) {
                        endTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        endTimeCalendar.set(Calendar.MINUTE, minute);
                        endTimeCalendar.set(Calendar.SECOND, 0);
                        endTimeInput.setText(errorHandler.timeFormat.format(endTimeCalendar.getTime()));
                    }
                    callCount++;

                }
            }
        }, hours, minutes, true);
        timePickerDialog.show();
    }

    /**
     * Creates the three selected lists empty and fills the option lists: seven days, five week
     * positions and twelve months. Each option is built from a localized label and a fixed English
     * word, and starts unselected.
     */
    private void initOptionLists() {
        selectedDays = new ArrayList<>();
        selectedWeeks = new ArrayList<>();
        selectedMonths = new ArrayList<>();

        dayOptions = new ArrayList<>();
        weekOptions = new ArrayList<>();
        monthOptions = new ArrayList<>();

        dayOptions.add(new RecursionOption(getString(R.string.text_sunday), "Sunday", false));
        dayOptions.add(new RecursionOption(getString(R.string.text_monday), "Monday", false));
        dayOptions.add(new RecursionOption(getString(R.string.text_tuesday), "Tuesday", false));
        dayOptions.add(new RecursionOption(getString(R.string.text_wednesday), "Wednesday", false));
        dayOptions.add(new RecursionOption(getString(R.string.text_thursday), "Thursday", false));
        dayOptions.add(new RecursionOption(getString(R.string.text_friday), "Friday", false));
        dayOptions.add(new RecursionOption(getString(R.string.text_saturday), "Saturday", false));

        weekOptions.add(new RecursionOption(getString(R.string.text_first), "First", false));
        weekOptions.add(new RecursionOption(getString(R.string.text_second), "Second", false));
        weekOptions.add(new RecursionOption(getString(R.string.text_third), "Third", false));
        weekOptions.add(new RecursionOption(getString(R.string.text_fourth), "Fourth", false));
        weekOptions.add(new RecursionOption(getString(R.string.text_fifth), "Fifth", false));


        monthOptions.add(new RecursionOption(getString(R.string.text_january), "January", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_february), "February", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_march), "March", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_april), "April", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_may), "May", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_june), "June", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_july), "July", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_august), "August", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_september), "September", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_october), "October", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_november), "November", false));
        monthOptions.add(new RecursionOption(getString(R.string.text_december), "December", false));

        // A tag tap removes both the tag and the list entry at the same position. This stays
        // correct only while each list and its tags are kept in the same order, as setTags always
        // receives the list itself.
        dayTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, final int position) {
                dayTags.removeTag(position);
                selectedDays.remove(position);
            }
        });
        weekTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                weekTags.removeTag(position);
                selectedWeeks.remove(position);
            }
        });
        monthTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                monthTags.removeTag(position);
                selectedMonths.remove(position);
            }
        });
    }

    /**
     * Asks the server whether this store already uses the code. The progress dialog shown here is
     * hidden on every callback path. For a new promo, this callback is the only route to
     * validateInput and submitPromo.
     */
    public void checkPromoCodeReuse(String code) {
        codeInput.setError(null);
        AppUtils.showCustomProgressDialog(this, false);
        JSONObject object = new JSONObject();
        // A JSONException is only logged. The request is still sent with whichever fields were
        // added before it.
        try {
            object.put("store_id", preferenceHelper.getStoreId());
            object.put("server_token", preferenceHelper.getServerToken());
            object.put("promo_code_name", code);
        } catch (JSONException e) {
            AppUtils.logError(AddPromoCodeActivity.class.getName(), e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .checkPromoReuse(ApiClient.createJsonObjectBody(object))
                .enqueue(new Callback<StripeResponse>() {
                    @Override
                    public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                        AppUtils.hideProgress();
                        if (response.isSuccessful()) {
                            // A false success flag means the code is taken. The input is cleared
                            // and marked, and nothing is submitted.
                            if (!response.body().getSuccess()) {
                                codeInput.getText().clear();
                                codeInput.setError(getResources().getString(R.string.msg_promo_code_already_added));
                            } else {
                                codeInput.setError(null);
                                if (validateInput()) {
                                    submitPromo();
                                }
                            }
                        } else {
                            // An HTTP error shows a toast by status code and submits nothing.
                            AppUtils.showHttpErrorToast(response.code(), AddPromoCodeActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(AddPromoCodeActivity.this);
                        AppUtils.logError(TAG, t.getMessage());
                    }
                });
    }

    /**
     * Used when promoFor is 2. It empties the shared items list in place so the current adapter
     * shows nothing. Before any list has loaded there is no adapter, and this does nothing.
     */
    private void reloadItems() {
        if (itemAdapter != null) {
            items.clear();
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets promoFor and promoApplyOn on the outgoing promo. For 21 and 22 the apply-on list is
     * selectedIds as it stands. For 2 the list is replaced by this store's id alone. Any other
     * value returns early and sets neither field.
     */
    private void applyPromoFor(int promoFor, Promo promo) {
        switch (promoFor) {
            case 21:
            case 22:
                promo.setPromoFor(promoFor);
                break;
            case 2:
                promo.setPromoFor(promoFor);
                selectedIds.clear();
                selectedIds.add(preferenceHelper.getStoreId());
                break;
            default:
                return;
        }
        promo.setPromoApplyOn(selectedIds);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden section takes up no space in the layout.
     */
    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The selectedIds parameter is the list for this dialog (days, weeks or months) and shadows
     * the field of the same name.
     */
    private void showRecursionDialog(final ArrayList<RecursionOption> options, final ArrayList<String> selectedIds,
                                     final TagView tagView, String title) {
        // Options are re-marked from the list on every open. This undoes flags left over from an
        // earlier dialog closed with the negative button.
        for (RecursionOption option : options) {
            option.setSelected(selectedIds.contains(option.getValue()));
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promo_recursion);

        RecyclerView recursionView = dialog.findViewById(R.id.rcvRecursion);
        CustomTextView titleView = dialog.findViewById(R.id.tvDialogTitle);
        titleView.setText(title);

        recursionView.setLayoutManager(new LinearLayoutManager(this));
        final RecursionAdapter recursionAdapter = new RecursionAdapter(this, options, selectedIds);
        recursionView.setAdapter(recursionAdapter);
        recursionView.addOnItemTouchListener(new RecyclerItemClickTouchListener(this, recursionView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only flips the option's flag and redraws that row. The list itself changes
                // only on the positive button.
                options.get(position).setSelected(!options.get(position).isSelected());
                recursionAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        View positive, negative;

        positive = dialog.findViewById(R.id.btnPositive);
        negative = dialog.findViewById(R.id.btnNegative);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is rebuilt in option order, not tap order. Picking Friday then Monday
                // stores Monday's value first. The tag view is given the same list, which keeps
                // tags and entries aligned for removal by position.
                selectedIds.clear();
                for (RecursionOption option : options) {
                    if (option.isSelected()) {
                        selectedIds.add(option.getValue());
                    }
                }
                tagView.setTags(selectedIds);
                dialog.dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is not cancelable, so only the two buttons close it, and back or outside taps
        // are ignored.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Loads the list for the chosen "for" value: 22 calls getItemList, any other value calls
     * getProductList. Both requests send the store id and server token as multipart text parts.
     */
    public void loadItemList(final int type) {
        AppUtils.showCustomProgressDialog(this, false);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        Call<ProductListResponse> call;
        if (type == 22) {
            call = ApiClient.getRetrofit().create(ApiInterface.class).getItemList(map);
        } else {
            call = ApiClient.getRetrofit().create(ApiInterface.class).getProductList(map);
        }
        call.enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // In create mode, each load discards earlier picks, so switching lists
                        // cannot mix ids from both. In edit mode, the promo's apply-on ids survive
                        // so they appear selected.
                        if (promo == null) {
                            selectedIds.clear();
                        }
                        items.clear();
                        items.addAll(response.body().getProducts());
                        // A new adapter is made for each load and given the type and the shared
                        // selectedIds. Selections made in the list therefore land in the list that
                        // submitPromo sends.
                        itemAdapter = new ItemAdapter(items, type, selectedIds);
                        itemsRecycler.setAdapter(itemAdapter);
                    } else {
                        // A false success flag shows the message for the server's error code, and
                        // the recycler keeps its previous adapter.
                        ErrorHandler.getInstance().showErrorMessage(AddPromoCodeActivity.this,
                                response.body().getErrorCode(), false);
                    }
                } else {
                    AppUtils.showHttpErrorToast(response.code(), AddPromoCodeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable e) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(AddPromoCodeActivity.this);
                AppUtils.logError(AddPromoCodeActivity.class.getName(), e.getMessage());
            }
        });
    }

    /**
     * An unchecked field always passes. A checked field fails when it is empty or not a number,
     * since either throws NumberFormatException, and also when it is negative. Zero is accepted.
     * The whole-number fields (saved with Integer.valueOf) also fail on a fraction.
     */
    private boolean isInvalidAmount(CustomInputEditText inputEditText, boolean isSelected) {
        if (isSelected) {
            try {
                if ((inputEditText.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) == 0) {
                    return Integer.valueOf(inputEditText.getText().toString()) < 0;
                }
                return Double.valueOf(inputEditText.getText().toString()) < 0;
            } catch (NumberFormatException ex) {
                return true;
            }

        }
        return false;
    }

    /**
     * Each type adds one section to the one before: 0 shows dates only, 1 adds times, 2 days, 3
     * weeks and 4 months. Values outside 0 to 4 leave visibility unchanged. submitPromo requires
     * the same lists for each type.
     */
    private void updateRecursionVisibility(int recursionType) {
        switch (recursionType) {
            case 0:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 1:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 2:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 3:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);
                break;
            case 4:
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows or hides the whole recursion section. The sections inside keep whatever state
     * updateRecursionVisibility last gave them.
     */
    private void setRecursionLayoutVisible(boolean visible) {
        recursionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Labels come from promo_type and numeric values from promo_value at the same position. The
     * two arrays must therefore keep the same length and order.
     */
    private void setupTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.promo_type,
                android.R.layout.simple_spinner_item);

        final CharSequence[] values = getResources().getTextArray(R.array.promo_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                promoType = Integer.valueOf((String) values[position]);
                // Choosing type 2 hides the max-discount section and unchecks its switch.
                // validateInput then skips that field, and submitPromo sends the limit flag as
                // false.
                if (promoType == 2) {
                    maxDiscountMainLayout.setVisibility(View.GONE);
                    maxDiscountSwitch.setChecked(false);
                } else {
                    maxDiscountMainLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Labels come from promo_for_type and values from promo_for_value, matched by position. Value
     * 2 empties the list and any other value loads one, so each change of selection brings a
     * network call or a clear.
     */
    private void setupForSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.promo_for_type,
                android.R.layout.simple_spinner_item);

        final CharSequence[] values = getResources().getTextArray(R.array.promo_for_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        forSpinner.setAdapter(adapter);
        forSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                promoFor = Integer.valueOf((String) values[position]);
                if (promoFor == 2) {
                    reloadItems();
                } else {
                    loadItemList(promoFor);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Labels come from promo_recursion_type and values from promo_recursion_value. Each selection
     * stores recursionType and updates which sections are visible.
     */
    private void setupRecursionSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.promo_recursion_type,
                android.R.layout.simple_spinner_item);

        final CharSequence[] values = getResources().getTextArray(R.array.promo_recursion_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recursionTypeSpinner.setAdapter(adapter);
        recursionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                recursionType = Integer.valueOf((String) values[position]);
                updateRecursionVisibility(recursionType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds a new Promo from the form. This local variable shadows the field, which is reached as
     * this.promo. Inputs are parsed without guards because validateInput has passed on every path
     * that leads here. Each optional number is set only when its switch is on; otherwise the Promo
     * keeps its own default.
     */
    private void submitPromo() {
        Promo promo = new Promo();
        promo.setPromoForDeliveryService(false);
        promo.setServerToken(preferenceHelper.getServerToken());
        promo.setStoreId(preferenceHelper.getStoreId());
        promo.setPromoCodeName(codeInput.getText().toString());
        promo.setPromoDetails(detailInput.getText().toString());
        promo.setPromoCodeType(promoType);
        // The amount is rounded with roundAmount before it is sent.
        promo.setPromoCodeValue(AppUtils.roundAmount(Double.valueOf(amountInput.getText().toString())));
        promo.setActive(activeSwitch.isChecked());
        promo.setPromoHaveMinimumAmountLimit(minimumAmountSwitch.isChecked());
        promo.setPromoRequiredUses(requiredUsesSwitch.isChecked());
        promo.setPromoHaveMaxDiscountLimit(maxDiscountSwitch.isChecked());
        promo.setPromoHaveDate(recursionSwitch.isChecked());
        promo.setHasItemCountLimit(itemCountSwitch.isChecked());
        promo.setPromoApplyOnCompletedOrder(completedOrderSwitch.isChecked());
        if (minimumAmountSwitch.isChecked()) {
            promo.setPromoCodeApplyOnMinimumAmount(Double.valueOf(minimumAmountInput.getText().toString()));
        }
        if (requiredUsesSwitch.isChecked()) {
            promo.setPromoCodeUses(Integer.valueOf(requiredUsesInput.getText().toString()));
        }
        if (maxDiscountSwitch.isChecked()) {
            promo.setPromoCodeMaxDiscountAmount(Double.valueOf(maxDiscountInput.getText().toString()));
        }
        if (completedOrderSwitch.isChecked()) {
            promo.setPromoApplyAfterCompletedOrder(Integer.valueOf(completedOrderInput.getText().toString()));
        }
        if (itemCountSwitch.isChecked()) {
            promo.setPromoCodeApplyOnMinimumItemCount(Integer.valueOf(itemCountInput.getText().toString()));
        }

        // The recursion type is sent along with the fields that type needs, and fields a type does
        // not use go as empty strings or empty lists.
        if (recursionSwitch.isChecked()) {
            promo.setPromoRecursionType(recursionType);
            switch (recursionType) {
                case 0:
                    // DateFormat.format accepts a Number as epoch millis, so the stored millis are
                    // formatted directly into the server's format.
                    promo.setPromoStartDate(errorHandler.serverDateFormat.format(startMillis));
                    promo.setPromoExpireDate(errorHandler.serverDateFormat.format(endMillis));
                    promo.setPromoEndTime("");
                    promo.setPromoStartTime("");

                    promo.setDays(new ArrayList<String>());
                    promo.setWeeks(new ArrayList<String>());
                    promo.setMonths(new ArrayList<String>());
                    break;

                case 1:
                    promo.setPromoStartDate(errorHandler.serverDateFormat.format(startMillis));
                    promo.setPromoExpireDate(errorHandler.serverDateFormat.format(endMillis));

                    promo.setPromoStartTime(startTimeInput.getText().toString());
                    promo.setPromoEndTime(endTimeInput.getText().toString());

                    promo.setDays(new ArrayList<String>());
                    promo.setWeeks(new ArrayList<String>());
                    promo.setMonths(new ArrayList<String>());
                    break;

                case 2:
                    promo.setPromoStartDate(errorHandler.serverDateFormat.format(startMillis));
                    promo.setPromoExpireDate(errorHandler.serverDateFormat.format(endMillis));

                    promo.setPromoStartTime(startTimeInput.getText().toString());
                    promo.setPromoEndTime(endTimeInput.getText().toString());

                    // An empty required list stops here with a toast. This happens before the
                    // progress dialog appears, so no request is sent and no spinner is left
                    // showing.
                    if (selectedDays.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_day));
                        return;
                    }
                    promo.setDays(selectedDays);
                    promo.setWeeks(new ArrayList<String>());
                    promo.setMonths(new ArrayList<String>());

                    break;


                case 3:
                    promo.setPromoStartDate(errorHandler.serverDateFormat.format(startMillis));
                    promo.setPromoExpireDate(errorHandler.serverDateFormat.format(endMillis));
                    promo.setPromoStartTime(startTimeInput.getText().toString());
                    promo.setPromoEndTime(endTimeInput.getText().toString());

                    if (selectedDays.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_day));
                        return;
                    }
                    // Type 3 needs both days and weeks. Days are checked first, so with both empty
                    // only the day message appears.
                    if (selectedWeeks.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_week));
                        return;
                    }
                    promo.setDays(selectedDays);
                    promo.setWeeks(selectedWeeks);
                    promo.setMonths(new ArrayList<String>());
                    break;


                case 4:
                    promo.setPromoStartDate(errorHandler.serverDateFormat.format(startMillis));
                    promo.setPromoExpireDate(errorHandler.serverDateFormat.format(endMillis));
                    promo.setPromoStartTime(startTimeInput.getText().toString());
                    promo.setPromoEndTime(endTimeInput.getText().toString());

                    if (selectedDays.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_day));
                        return;
                    }
                    if (selectedWeeks.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_week));
                        return;
                    }
                    // Type 4 also needs months. The checks run days, then weeks, then months, and
                    // the first empty list decides the toast.
                    if (selectedMonths.isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_month));
                        return;
                    }
                    promo.setDays(selectedDays);
                    promo.setWeeks(selectedWeeks);
                    promo.setMonths(selectedMonths);
                    break;

            }
        } else {
            // With recursion off, dates, times and all three lists are sent as empty values,
            // whatever the hidden inputs still hold.
            promo.setPromoStartDate("");
            promo.setPromoExpireDate("");
            promo.setPromoEndTime("");
            promo.setPromoStartTime("");
            promo.setDays(new ArrayList<String>());
            promo.setMonths(new ArrayList<String>());
            promo.setWeeks(new ArrayList<String>());
        }

        AppUtils.showCustomProgressDialog(this, false);
        Call<StripeResponse> call;
        // Create uses the promoFor from the spinner. Update takes the record id and promoFor from
        // the original promo, because the for spinner is disabled in edit mode, and sets the name
        // to null.
        if (this.promo == null) {
            applyPromoFor(promoFor, promo);
            call = ApiClient.getRetrofit().create(ApiInterface.class).addPromoCodes(ApiClient.createJsonBody(promo));
        } else {
            promo.setPromoCodeName(null);
            promo.setPromoId(this.promo.getRecordId());
            applyPromoFor(this.promo.getPromoFor(), promo);
            call = ApiClient.getRetrofit().create(ApiInterface.class).updatePromoCodes(ApiClient.createJsonBody(promo));
        }
        call.enqueue(new Callback<StripeResponse>() {
            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                // On success the activity sets RESULT_OK and finishes. A false success flag shows
                // the message for the server's error code and leaves the form open for another
                // try.
                if (errorHandler.isSuccessful(response)) {
                    AppUtils.hideProgress();
                    if (response.body().getSuccess()) {
                        setResult(RESULT_OK);
                        AddPromoCodeActivity.this.finish();
                    } else {
                        ErrorHandler.getInstance().showErrorMessage(AddPromoCodeActivity.this,
                                response.body().getErrorCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                // A network failure hides the progress dialog, shows a toast and logs the error.
                // The form stays as it was, so the user can tap done again.
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(AddPromoCodeActivity.this);
                AppUtils.logError(TAG, t);
            }
        });
    }
}
