/*
 * Edits a store's weekly opening hours and sends them to the server. The per-day StoreTime list
 * arrives in the launching intent; choosing a day points timeSlots and the switches at that day,
 * and setControlsEnabled gates editing on editMode and the 24-hour flag. A new slot is built in
 * pendingSlot through two pickers: the opening pick must pass isTimeFree, then the closing pick
 * must pass isValidTimeRange before the inputs are filled and Add may append it. The first
 * edit-menu tap unlocks editing; the next one verifies the user by password dialog or stored
 * social id and then calls updateStoreTimes, which finishes with RESULT_OK on success.
 */
package com.veldedor.store;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.AddTimeAdapter;
import com.veldedor.store.adapters.DayAdapter;
import com.veldedor.store.models.datamodel.DayTime;
import com.veldedor.store.models.datamodel.StoreTime;
import com.veldedor.store.models.datamodel.StoreUpdateRequest;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.ItemClickListener;
import com.veldedor.store.utils.RecyclerItemClickTouchListener;
import com.veldedor.store.widgets.CustomButton;
import com.veldedor.store.widgets.CustomInputEditText;
import com.wee.store.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the click listener for the switches, inputs, layout and Add button, so every
 * tap reaches onClick below.
 */
public class StoreTimeActivity extends BaseActivity {
    public static final String TAG = StoreTimeActivity.class.getName();

    private LinearLayout selectTimeLayout;
    private RecyclerView dayRecycler, storeTimeRecycler;
    private SwitchCompat storeOpenSwitch, open24HrsSwitch;
    private CustomInputEditText startTimeInput, endTimeInput;
    private CustomButton addTimeButton;

    private ArrayList<String> dayNames;
    private ArrayList<StoreTime> storeTimes;
    private DayAdapter dayAdapter;
    /**
     * Stays null until a day is tapped or setupDayList picks the first entry; the switch handlers
     * and refreshStoreTimes read it without a null check.
     */
    private StoreTime selectedDay;
    private AddTimeAdapter storeTimeAdapter;
    /**
     * Holds what selectedDay.getDayTimes() returned, and is reassigned on every refreshStoreTimes;
     * both validators and the Add button work on it.
     */
    private ArrayList<DayTime> timeSlots;
    /**
     * The slot being composed; it is replaced by each opening pick and appended to timeSlots only
     * by the Add button.
     */
    private DayTime pendingSlot;
    /**
     * False until the first edit-menu tap; refreshStoreTimes passes it to setControlsEnabled, so
     * switching days never unlocks controls in view mode.
     */
    public boolean editMode;
    /**
     * Set to null again on dismiss, which lets the null check below act as a guard against
     * building a second dialog while one is showing.
     */
    private Dialog verificationDialog;
    private EditText passwordInput;

    /**
     * Picks how the save is verified: with no stored social id the user types their current
     * password, otherwise the social id is sent without a dialog.
     */
    private void showVerificationDialog() {
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            // A repeat tap while the dialog is still showing does nothing, because the field stays
            // non-null until dismissal.
            if(verificationDialog == null) {
                verificationDialog = new Dialog(this);
                verificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                verificationDialog.setContentView(R.layout.dialog_account_verification);
                passwordInput = verificationDialog.findViewById(R.id.etCurrentPassword);
                verificationDialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // An empty password never reaches the server; the field shows an error and
                        // the dialog stays open.
                        if(!TextUtils.isEmpty(passwordInput.getText().toString())){
                            updateStoreTimes(passwordInput.getText().toString(),"");
                        }else{
                            passwordInput.setError(getString(R.string.msg_empty_password));
                        }

                    }
                });

                verificationDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verificationDialog.dismiss();
                    }
                });

                // Dismissal by Cancel, by back press or by a successful save all clear the field,
                // so the next save tap builds a fresh dialog.
                verificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        verificationDialog = null;
                    }
                });
                WindowManager.LayoutParams wmlp = verificationDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
                verificationDialog.show();
            }

        }else {
            // The social-id path sends an empty password, which mirrors the password path sending
            // an empty social id.
            updateStoreTimes("",preferenceHelper.getSocialId());
        }



    }


    /**
     * Builds the picker header, inflated without a parent. Only the closing picker passes isEnd,
     * which reveals a second line with the opening-time label, two spaces and the chosen time.
     */
    private View createTimePickerTitle(String title, boolean isEnd, String openingTime) {
        View customTitle = getLayoutInflater().inflate(R.layout.custom_time_picker_title, null);
        TextView titleTv = customTitle.findViewById(R.id.tvTimePickerTitle);
        TextView openingTimeTv = customTitle.findViewById(R.id.tvTimePickerOpeningTime);
        titleTv.setText(title);
        if (isEnd) {
            openingTimeTv.setVisibility(View.VISIBLE);
            openingTimeTv.setText(getString(R.string.text_opening_time) + "  " + openingTime);
        }
        return customTitle;
    }

    /**
     * Sends every day in storeTimes, not only the selected one, together with the stored store id
     * and server token and exactly one of password or social id.
     */
    private void updateStoreTimes(String oldPassword, String socialId) {

        AppUtils.showCustomProgressDialog(this, false);
        StoreUpdateRequest storeUpdateRequest = new StoreUpdateRequest();
        storeUpdateRequest.setStoreId(preferenceHelper.getStoreId());
        storeUpdateRequest.setServerToken(preferenceHelper.getServerToken());
        storeUpdateRequest.setStoreTimes(storeTimes);
        storeUpdateRequest.setOldPassword(oldPassword);
        storeUpdateRequest.setSocialId(socialId);

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        // Progress is hidden on both the response and the failure path, so the dialog opened above
        // never stays up.
        apiInterface.updateStoreTime(ApiClient.createJsonBody(storeUpdateRequest)).enqueue(new Callback<StripeResponse>() {

            @Override
            public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                AppUtils.hideProgress();
                // When errorHandler rejects the response, nothing more happens here and the
                // activity stays open with its edits.
                if (errorHandler.isSuccessful(response)) {
                    // Only a successful save closes the verification dialog; after a server-side
                    // failure it stays open so the user can retry.
                    if (response.body().getSuccess()) {
                        if (verificationDialog != null) {
                            verificationDialog.dismiss();
                        }
                        ErrorHandler.getInstance().showMessage(StoreTimeActivity.this, response.body().getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A failure reported in the body shows the error code's message and keeps
                        // the activity open.
                        ErrorHandler.getInstance().showErrorMessage(StoreTimeActivity.this, response.body().getErrorCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<StripeResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(StoreTimeActivity.this);
                AppUtils.logError(TAG, "" + t);
            }
        });

    }

    /**
     * The hour and minutes are only used for the title; the picker itself starts at the current
     * time in 24-hour mode.
     */
    private void showClosingTimePicker(final String hour, final String minutes, final DayTime daytime) {
        TimePickerDialog timePickerDialog;
        // Pads to two digits, so hour 9 and minute 5 become "09" and "05" and slots are stored as
        // "09:05".
        final DecimalFormat converter = new DecimalFormat("00");
        Calendar current = Calendar.getInstance();
        final int hr = current.get(Calendar.HOUR_OF_DAY);
        final int mins = current.get(Calendar.MINUTE);
        timePickerDialog = new TimePickerDialog(StoreTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {

            // Counts callbacks for this dialog instance; below SDK 21 only the first callback
            // acts, so a repeated callback cannot set the time or toast twice.
            int tickCount = 0;

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The close time is written to the slot before validation, so a rejected time
                    // stays on the slot, but the input fields stay empty.
                    daytime.setStoreCloseTime(converter.format(hourOfDay).concat(":").concat(converter.format(minute)));
                    if (isValidTimeRange(daytime)) {
                        startTimeInput.setText(daytime.getStoreOpenTime());
                        endTimeInput.setText(daytime.getStoreCloseTime());
                    } else {
                        AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                    }
                } else {
                    // Same steps as the branch above, run only on the first callback of this
                    // dialog.
                    if (tickCount == 0) {
                        daytime.setStoreCloseTime(converter.format(hourOfDay).concat(":").concat(converter.format(minute)));
                        if (isValidTimeRange(daytime)) {
                            startTimeInput.setText(daytime.getStoreOpenTime());
                            endTimeInput.setText(daytime.getStoreCloseTime());
                        } else {
                            AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                        }
                    }
                    tickCount++;
                }
            }
        }, hr, mins,
                true);
        // Opening hour "09" and minutes "05" are shown in the header as "09:05".
        timePickerDialog.setCustomTitle(createTimePickerTitle(getString(R.string
                .text_closing_time), true, hour + ":" + minutes));
        timePickerDialog.show();
    }

    /**
     * A start time is taken only if it is not at or after an existing slot's open and before its
     * close. With slot 09:00-12:00, 12:00 is free, but 09:00 and 10:30 are not.
     */
    private boolean isTimeFree(DayTime daytime) {
        // With no slots for the day, any start is free; the end is checked later by
        // isValidTimeRange.
        if (timeSlots.isEmpty())
            return true;
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                // A slot whose times fail to parse is logged and skipped, so it cannot block a new
                // start.
                Date slotStart = errorHandler.timeFormat.parse(timeSlots.get(i).getStoreOpenTime());
                Date slotEnd = errorHandler.timeFormat.parse(timeSlots.get(i).getStoreCloseTime());
                Date newStart = errorHandler.timeFormat.parse(daytime.getStoreOpenTime());

                if(!newStart.before(slotStart) && newStart.before(slotEnd))
                    return false;

            } catch (ParseException e) {
                AppUtils.logError(StoreTimeActivity.class.getName(), "" + e);
            }

        }
        return true;
    }

    /**
     * A new slot is rejected if its end is not after its start, its end falls after an existing
     * slot's open and up to its close, or it starts at or before an existing slot and ends after it.
     * With existing 09:00-12:00, 10:00-11:00, 08:00-12:00, 09:00-12:00 and 08:00-13:00 fail, while
     * 12:00-14:00 and 08:00-09:00 pass because touching a boundary is allowed.
     */
    private boolean isValidTimeRange(DayTime daytime) {
        // With no existing slots, the only rule is that the end is after the start, so 22:00-02:00
        // is rejected while 09:00-17:00 passes.
        if (timeSlots.isEmpty()){
            try{
                Date newStart = errorHandler.timeFormat.parse(daytime.getStoreOpenTime());
                Date newEnd = errorHandler.timeFormat.parse(daytime.getStoreCloseTime());
                return newEnd.after(newStart);
            }catch(ParseException e){
                AppUtils.logError("time_compare",e);
            }

            // Reached only when a time fails to parse, and then the range is accepted.
            return true;
        }
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                // This code checks any kind of mis-arrangements in the slot selceted by the store owner.
                Date slotStart = errorHandler.timeFormat.parse(timeSlots.get(i).getStoreOpenTime());
                Date slotEnd = errorHandler.timeFormat.parse(timeSlots.get(i).getStoreCloseTime());
                Date newStart = errorHandler.timeFormat.parse(daytime.getStoreOpenTime());
                Date newEnd = errorHandler.timeFormat.parse(daytime.getStoreCloseTime());
                // An end that is not after the start fails on the first slot checked, so ranges
                // that cross midnight are always rejected.
                if(newEnd.after(newStart)) {
                    if (newEnd.after(slotStart) && !newEnd.after(slotEnd)) {
                        return false;
                    }else if(!newStart.after(slotStart) && newEnd.after(slotEnd)){
                        return false;
                    }
                }else{
                    return false;
                }

            } catch (ParseException e) {
                // A parse failure skips just this slot and the loop goes on to the next one.
                AppUtils.logError(StoreTimeActivity.class.getName(), "" + e);
            }

        }
        return true;
    }

    /**
     * Enabling re-enables the 24-hour switch, but the open switch and slot inputs unlock only when
     * the day is not open 24 hours.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            open24HrsSwitch.setEnabled(true);
            if (!open24HrsSwitch.isChecked()) {
                storeOpenSwitch.setEnabled(true);
                startTimeInput.setEnabled(true);
                endTimeInput.setEnabled(true);
                addTimeButton.setEnabled(true);
                selectTimeLayout.setEnabled(true);
                return;
            } else {
                // A 24-hour day is forced open, and the code then falls through to lock the open
                // switch and slot inputs so they cannot contradict it.
                selectedDay.setOpen(true);
                storeOpenSwitch.setChecked(selectedDay.isOpen());
            }
        } else {
            open24HrsSwitch.setEnabled(false);
        }
        // Shared by the disabled path and the 24-hour path; it does not read selectedDay, so it
        // also works before any day is selected.
        storeOpenSwitch.setEnabled(false);
        startTimeInput.setEnabled(false);
        endTimeInput.setEnabled(false);
        addTimeButton.setEnabled(false);
        selectTimeLayout.setEnabled(false);
    }

    /**
     * The seven labels run Sunday to Saturday, and a tapped position indexes storeTimes directly,
     * so position 0 selects the first StoreTime entry.
     */
    private void setupDayList() {
        dayNames = new ArrayList<>();
        dayNames.add(getResources().getString(R.string.text_sun));
        dayNames.add(getResources().getString(R.string.text_mon));
        dayNames.add(getResources().getString(R.string.text_tue));
        dayNames.add(getResources().getString(R.string.text_wed));
        dayNames.add(getResources().getString(R.string.text_thu));
        dayNames.add(getResources().getString(R.string.text_fri));
        dayNames.add(getResources().getString(R.string.text_sat));
        dayAdapter = new DayAdapter(this, dayNames);
        dayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dayRecycler.setAdapter(dayAdapter);
        dayRecycler.addOnItemTouchListener(new RecyclerItemClickTouchListener(this, dayRecycler, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dayAdapter.setSelectedIndex(position);
                dayAdapter.notifyDataSetChanged();
                // Switching days reloads timeSlots, the adapter and both switches through
                // refreshStoreTimes.
                selectedDay = storeTimes.get(position);
                refreshStoreTimes();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // When the intent carried days, the first one is preselected so the slot list and switches
        // show something at start.
        if (!storeTimes.isEmpty()) {
            dayAdapter.setSelectedIndex(0);
            dayAdapter.notifyDataSetChanged();
            selectedDay = storeTimes.get(0);
            refreshStoreTimes();
        }
    }



    /**
     * Starts composing a slot. Each opening pick clears the inputs and must be a free start before
     * the closing picker opens.
     */
    private void showOpeningTimePicker() {
        TimePickerDialog timePickerDialog;
        final DecimalFormat converter = new DecimalFormat("00");
        Calendar current = Calendar.getInstance();
        final int hr = current.get(Calendar.HOUR_OF_DAY);
        final int mins = current.get(Calendar.MINUTE);
        // tickCount has the same role as in the closing picker: below SDK 21 only the first
        // callback of each dialog acts.
        timePickerDialog = new TimePickerDialog(StoreTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            int tickCount = 0;

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Each opening pick starts a new pendingSlot, so an earlier unfinished slot is
                    // dropped, and the fields no longer show it.
                    pendingSlot = new DayTime();
                    startTimeInput.getText().clear();
                    endTimeInput.getText().clear();
                    pendingSlot.setStoreOpenTime(converter.format(hourOfDay).concat(":").concat(converter.format(minute)));
                    // A taken start shows a toast and opens no closing picker, leaving the inputs
                    // empty so Add is refused.
                    if (isTimeFree(pendingSlot)) {
                        showClosingTimePicker(converter.format(hourOfDay), converter.format(minute), pendingSlot);
                    } else {
                        AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                    }
                } else {
                    if (tickCount == 0) {
                        pendingSlot = new DayTime();
                        startTimeInput.getText().clear();
                        endTimeInput.getText().clear();
                        pendingSlot.setStoreOpenTime(converter.format(hourOfDay).concat(":").concat(converter.format(minute)));
                        if (isTimeFree(pendingSlot)) {
                            showClosingTimePicker(converter.format(hourOfDay), converter.format(minute), pendingSlot);
                        } else {
                            AppUtils.showToast(StoreTimeActivity.this, getString(R.string.text_not_valid_Time));
                        }
                    }
                    tickCount++;
                }
            }
        }, hr, mins,
                true);
        // No opening time is passed, since the header hides that line when isEnd is false.
        timePickerDialog.setCustomTitle(createTimePickerTitle(getString(R.string.text_opening_time), false, null));
        timePickerDialog.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_time);
        // Starts with an empty list, which loadStoreTimes replaces when the intent has extras; it
        // has to be set before setupDayList reads it.
        storeTimes = new ArrayList<>();
        loadStoreTimes();
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar,R.drawable.ic_back,R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_store_time));

        // Views are bound before setupDayList, because selecting the first day calls
        // refreshStoreTimes, which uses the recycler and switches.
        dayRecycler = findViewById(R.id.rcvDay);
        storeTimeRecycler = findViewById(R.id.rvStoreTime);
        open24HrsSwitch = findViewById(R.id.switchStore24HrsOpen);
        storeOpenSwitch = findViewById(R.id.switchStoreOpen);
        startTimeInput = findViewById(R.id.etStartTime);
        endTimeInput = findViewById(R.id.etEndTime);
        addTimeButton = findViewById(R.id.btnAddTime);
        selectTimeLayout = findViewById(R.id.llSelectTime);

        open24HrsSwitch.setOnClickListener(this);
        storeOpenSwitch.setOnClickListener(this);


        selectTimeLayout.setOnClickListener(this);
        addTimeButton.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);
        endTimeInput.setOnClickListener(this);

        setupDayList();

        // Locks the controls, including the 24-hour switch, until the edit menu sets editMode.
        setControlsEnabled(false);
    }

    /**
     * Reads the list under the "store_time" key; without extras the empty list from onCreate
     * stays.
     */
    private void loadStoreTimes() {
        if (getIntent().getExtras() != null)
            storeTimes = getIntent().getExtras().getParcelableArrayList("store_time");
    }

    /**
     * Removes by equality from the selected day's timeSlots only; the adapter is not notified
     * here.
     */
    public void removeTimeSlot(DayTime daytime) {
        timeSlots.remove(daytime);
    }

    /**
     * Points timeSlots at the selected day and syncs the list, switches and control states to it.
     */
    public void refreshStoreTimes() {
        timeSlots = (ArrayList<DayTime>) selectedDay.getDayTimes();
        // The adapter and divider are created once, on the first call; later calls only hand over
        // the new day's list, so dividers never stack.
        if (storeTimeAdapter == null) {
            storeTimeAdapter = new AddTimeAdapter(timeSlots, this);
            storeTimeRecycler.setLayoutManager(new LinearLayoutManager(this));
            storeTimeRecycler.setAdapter(storeTimeAdapter);
            storeTimeRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        } else {
            storeTimeAdapter.setTimes(timeSlots);
            storeTimeAdapter.notifyDataSetChanged();
        }

        open24HrsSwitch.setChecked(selectedDay.isOpenFullTime());
        storeOpenSwitch.setChecked(selectedDay.isOpen());
        // Reapplies the edit-mode gate, so after a 24-hour change the slot controls unlock or lock
        // to match.
        setControlsEnabled(editMode);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Each switch writes its state to the selected day, then refreshStoreTimes reapplies
            // the gating; turning 24 hours on also forces the day open.
            case R.id.switchStoreOpen:
                selectedDay.setOpen(storeOpenSwitch.isChecked());
                refreshStoreTimes();
                break;
            case R.id.switchStore24HrsOpen:
                selectedDay.setOpenFullTime(open24HrsSwitch.isChecked());
                refreshStoreTimes();
                break;
            // The layout and both inputs all start a fresh opening pick, so the end time cannot be
            // chosen without first choosing a start.
            case R.id.llSelectTime:
            case R.id.etEndTime:
            case R.id.etStartTime:
                showOpeningTimePicker();
                break;
            case R.id.btnAddTime:
                // The inputs are filled only after both pickers accept the slot and are cleared by
                // each new opening pick, so non-empty inputs mean pendingSlot passed both checks.
                if (!TextUtils.isEmpty(startTimeInput.getText().toString()) && !TextUtils.isEmpty(endTimeInput.getText().toString())) {
                    timeSlots.add(pendingSlot);
                    storeTimeAdapter.setTimes(timeSlots);
                    storeTimeAdapter.notifyDataSetChanged();
                    // Clearing the inputs makes a second Add tap fail with a toast instead of
                    // appending the same slot again.
                    endTimeInput.getText().clear();
                    startTimeInput.getText().clear();
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.msg_plz_select_valid_time));
                }
                break;
        }
    }

    /**
     * The edit item toggles only one way: the first tap enables editing and shows the done icon,
     * and each later tap starts verification and saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ivEditMenu) {
            if (!editMode) {
                editMode = true;
                setControlsEnabled(true);
                setMenuIcon(true,R.drawable.ic_done_white);
            } else {
                showVerificationDialog();
            }
        }
        // Returns true for every item, whatever the superclass did with it.
        return true;
    }
}
