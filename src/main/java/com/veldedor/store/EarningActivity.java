/*
 * Shows the store's earnings in two parts: EarningFragment, attached at the end of onCreate, fills
 * its own container, while this activity handles the weekly part. getLastWeeks builds a horizontal
 * list of recent weeks. Tapping one marks it in WeekDateAdapter, and loadWeeklyEarning then posts
 * that week's first and last day with the store's id and server token. The reply fills a seven-bar
 * chart, one bar per day in order, and sets the text to the week's total. No week is loaded until
 * one is tapped.
 */
package com.veldedor.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.veldedor.store.adapters.WeekDateAdapter;
import com.veldedor.store.fragment.EarningFragment;
import com.veldedor.store.models.datamodel.WeekDates;
import com.veldedor.store.models.response.EarningResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.RecyclerItemClickListener;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.wee.store.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store's earnings: the day's earnings (EarningFragment) and, for a week picked from the last
 * weeks, that week's total and a bar per day.
 */
public class EarningActivity extends BaseActivity {

    /**
     * How many weeks getLastWeeks offers, the current one included.
     */
    private static final int WEEK_COUNT = 4;

    /**
     * Holds the weeks and which one is marked; the tap listener reads the chosen week back from
     * it.
     */
    private WeekDateAdapter weekDateAdapter;
    private BarChart weekChart;
    private CustomFontTextViewTitle weekTotalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_earning));
        weekChart = findViewById(R.id.barChartWeek);
        weekTotalText = findViewById(R.id.tvWeekTotal);
        RecyclerView weekList = findViewById(R.id.rcvWeeks);
        weekList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The week list is built once here; index 0 is the current week and higher indexes go back
        // in time.
        weekDateAdapter = new WeekDateAdapter(this, getLastWeeks());
        weekList.setAdapter(weekDateAdapter);
        // A tap marks the row first, so getSelectedItem returns the week just tapped, and only
        // then loads its earnings.
        weekList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                weekDateAdapter.selectItem(position);
                loadWeeklyEarning(weekDateAdapter.getSelectedItem());
            }
        }));
        getSupportFragmentManager().beginTransaction().replace(R.id.earningContainer, new EarningFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        return true;
    }

    /**
     * This week and the ones before it, newest first, each with its first and last day.
     */
    private ArrayList<WeekDates> getLastWeeks() {
        ArrayList<WeekDates> weeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Moves to the locale's first day of the current week, keeping the current time of day, so
        // every start taken in the loop is a week's first day.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        for (int i = 0; i < WEEK_COUNT; i++) {
            Date start = calendar.getTime();
            // From a week's first day, +6 days reaches its last day; the -13 below then lands 7
            // days before this first day, which is the previous week's first day.
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            WeekDates week = new WeekDates();
            // Each week holds exactly two dates, first day then last day, which loadWeeklyEarning
            // reads as get(0) and get(1).
            week.setDates(new ArrayList<>(Arrays.asList(start, calendar.getTime())));
            weeks.add(week);
            calendar.add(Calendar.DAY_OF_MONTH, -13);
        }
        return weeks;
    }

    private void loadWeeklyEarning(WeekDates week) {
        AppUtils.showCustomProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("server_token", preferenceHelper.getServerToken());
            json.put("store_id", preferenceHelper.getStoreId());
            // Both ends are sent as strings in the server date format; if a put throws, the error
            // is only logged and the request still goes out with the fields set so far.
            json.put("start_date", errorHandler.serverDateFormat.format(week.getDates().get(0)));
            json.put("end_date", errorHandler.serverDateFormat.format(week.getDates().get(1)));
        } catch (JSONException e) {
            AppUtils.logError(EarningActivity.class.getName(), e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getWeeklyEarning(ApiClient.createJsonObjectBody(json))
                .enqueue(new Callback<EarningResponse>() {
                    @Override
                    public void onResponse(Call<EarningResponse> call, Response<EarningResponse> response) {
                        // A rejected reply returns here, leaving the chart and total of the week
                        // loaded before.
                        if (!errorHandler.isSuccessful(response)) {
                            return;
                        }
                        AppUtils.hideProgress();
                        if (response.body().getSuccess()) {
                            WeekDates days = response.body().getWeekEarning();
                            // The seven day values arrive as strings; bar i is day i+1, so day1
                            // sits at x = 0 and day7 at x = 6.
                            String[] values = {days.getDay1Value(), days.getDay2Value(), days.getDay3Value(),
                                    days.getDay4Value(), days.getDay5Value(), days.getDay6Value(), days.getDay7Value()};
                            ArrayList<BarEntry> entries = new ArrayList<>();
                            for (int i = 0; i < values.length; i++) {
                                entries.add(new BarEntry(i, Float.parseFloat(values[i])));
                            }
                            // Setting new data replaces the whole previous week in the chart.
                            weekChart.setData(new BarData(new BarDataSet(entries, getString(R.string.text_earning))));
                            // The total text is the reply's currency followed by the total earning
                            // as decimalFormat renders it.
                            weekTotalText.setText(response.body().getCurrency()
                                    + errorHandler.decimalFormat.format(response.body().getOrderTotal().getTotalEarning()));
                        } else {
                            // A reply that reports no success shows the message for its error code
                            // and leaves the chart unchanged.
                            errorHandler.showErrorMessage(EarningActivity.this, response.body().getErrorCode(), true);
                        }
                    }

                    @Override
                    public void onFailure(Call<EarningResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError(EarningActivity.class.getName(), t);
                    }
                });
    }
}
