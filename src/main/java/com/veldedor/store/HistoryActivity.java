/*
 * Shows a store's order history as a list grouped by day, with an optional from/to date filter.
 * Each load posts the store id, server token and two date strings to the history endpoint. On
 * success the orders are sorted newest first, split by groupByDate into day header rows plus
 * orders, and handed to a new HistoryAdapter together with the header positions. The filter panel
 * opens from the toolbar menu, and two date pickers store the chosen days as millis. Apply sends
 * those days formatted, while Reset and pull-to-refresh send empty strings.
 */
package com.veldedor.store;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.HistoryAdapter;
import com.veldedor.store.utils.HistoryItemDecoration;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.veldedor.store.models.response.HistoryResponse;
import com.veldedor.store.models.datamodel.OrderDetail2;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import okhttp3.RequestBody;

public class HistoryActivity extends BaseActivity {

    /**
     * Both listeners write into the shared calendar field and set the matching millis and flag;
     * the two pickers read those values back to limit each other.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener, toDateListener;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private CustomTextView fromDateView, toDateView, resetView, applyView;
    private LinearLayout filterLayout;

    /**
     * Indices in displayItems of the day header rows, kept sorted by the TreeSet; the adapter gets
     * this same set, and groupByDate clears and refills it on each successful load.
     */
    private TreeSet<Integer> headerPositions;
    /**
     * Start of each picked day in local time, because the listeners clear the calendar before
     * setting year, month and day; a value only counts while its isFromDateSet or isToDateSet flag
     * is true.
     */
    private long fromDateMillis, toDateMillis;

    private Calendar calendar;
    private boolean isFromDateSet, isToDateSet;


    /**
     * historyItems is the raw order list from the last successful response; displayItems is the
     * grouped list the adapter shows, with header rows mixed in; dates holds each distinct parsed
     * date once, in sorted order.
     */
    private ArrayList<OrderDetail2> historyItems;
    private ArrayList<OrderDetail2> displayItems;
    private ArrayList<Date> dates;

    /**
     * Singleton used here both for its date formats (dateFormat for display and grouping,
     * webFormat and serverDateFormat for sorting and request values) and for showing server error
     * codes.
     */
    private ErrorHandler dateHelper;

    /**
     * day, month (zero-based, as Calendar returns it) and year hold today's date at creation and
     * are the starting selection of both date pickers.
     */
    private int day;

    private int month;

    private int year;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);

        TextView textTitle = findViewById(R.id.tvToolbarTitle);
        textTitle.setText(getString(R.string.text_history));
        fromDateView = findViewById(R.id.tvFromDate);
        toDateView = findViewById(R.id.tvToDate);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);

        resetView = findViewById(R.id.tvHistoryReset);
        resetView.setOnClickListener(this);
        applyView = findViewById(R.id.tvHistoryApply);
        applyView.setOnClickListener(this);
        filterLayout = findViewById(R.id.layoutHistoryFilter);

        dateHelper = ErrorHandler.getInstance();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HistoryItemDecoration());
        swipeRefreshLayout = findViewById(R.id.swipe_history);

        headerPositions = new TreeSet<>();
        dates = new ArrayList<>();
        historyItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        // The first load has no filter; it can run before the calendar and listeners below exist
        // because it only needs swipeRefreshLayout and the lists created above.
        loadHistory("", "");

        setupSwipeRefresh();

        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // clear() removes the time of day left over from getInstance or an earlier pick,
                // so the stored millis is the start of the chosen day.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                fromDateMillis = calendar.getTimeInMillis();
                isFromDateSet = true;
                fromDateView.setText(dateHelper.dateFormat.format(calendar.getTime()));
            }
        };

        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                toDateMillis = calendar.getTimeInMillis();
                isToDateSet = true;
                toDateView.setText(dateHelper.dateFormat.format(calendar.getTime()));
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setMenuIcon(true, R.drawable.ic_filter);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ivEditMenu is the item whose icon setMenuIcon swaps between filter and cancel; selecting
        // it opens or closes the filter panel.
        if (item.getItemId() == R.id.ivEditMenu) {
            toggleFilter();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the flags and labels are reset; the millis values stay, but they are ignored until a
     * new date is picked.
     */
    private void resetDateFields() {
        isFromDateSet = false;
        isToDateSet = false;
        toDateView.setText(getResources().getString(R.string.text_to));
        fromDateView.setText(getResources().getString(R.string.text_from));
    }

    // Sorts the orders by date and inserts a header item before each day's orders
    private ArrayList<OrderDetail2> groupByDate(ArrayList<OrderDetail2> orderList) {
        // Fills and returns the displayItems field itself, so the adapter and this activity share
        // one list; all three collections are cleared first so a reload does not append to the
        // last result. Example: orders on dates A, A and B give [header A, order, order, header B,
        // order] and headerPositions {0, 3}.
        displayItems.clear();
        dates.clear();
        headerPositions.clear();
        try {
            SimpleDateFormat sdf = dateHelper.dateFormat;
            Calendar cal = Calendar.getInstance();

            // Sorts the caller's list in place, newest first, through compareDates.
            Collections.sort(orderList, new Comparator<OrderDetail2>() {
                @Override
                public int compare(OrderDetail2 s1, OrderDetail2 s2) {
                    return compareDates(s1.getCompletedAt(), s2.getCompletedAt());
                }
            });

            // The set holds parsed Date values, so orders whose completedAt parses to the same
            // Date through dateFormat count once, while dates keeps first-seen order, which after
            // the sort is newest first.
            HashSet uniqueDates = new HashSet();
            for (int i = 0; i < orderList.size(); i++) {
                if (uniqueDates.add(sdf.parse(orderList.get(i).getCompletedAt()))) {
                    dates.add(sdf.parse(orderList.get(i).getCompletedAt()));
                }
            }

            for (int i = 0; i < dates.size(); i++) {
                cal.setTime(dates.get(i));
                // A header row is an otherwise empty OrderDetail2 holding only the formatted date
                // in completedAt; its index goes into headerPositions so the adapter can tell it
                // apart.
                OrderDetail2 order = new OrderDetail2();
                order.setCompletedAt( sdf.format(dates.get(i)));
                displayItems.add(order);
                headerPositions.add(displayItems.size() - 1);
                // Every order is parsed again for each date, so this makes dates times orders
                // parses; matching orders keep their sorted order under the header.
                for (int j = 0; j < orderList.size(); j++) {
                    Calendar calOrder = Calendar.getInstance();
                    calOrder.setTime(sdf.parse(orderList.get(j).getCompletedAt()));
                    if (cal.getTime().compareTo(calOrder.getTime()) == 0) {
                        displayItems.add(orderList.get(j));
                    }
                }
            }
        } catch (ParseException e) {
           AppUtils.logError("historyActivity",e);
        }
        return displayItems;
    }

    private void loadHistory(String fromDate, String toDate) {
        // The spinner is shown for every load and hidden again in both callbacks.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("store_id", ApiClient.createTextBody(SessionManager.getInstance(this).getStoreId()));
        params.put("server_token", ApiClient.createTextBody(SessionManager.getInstance(this).getServerToken()));
        // An empty string means no limit on that side; the first load, swipe refresh and Reset
        // send both empty.
        params.put("start_date", ApiClient.createTextBody(fromDate));
        params.put("end_date", ApiClient.createTextBody(toDate));

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<HistoryResponse> call = apiInterface.getHistoryList(params);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views are used directly.
        call.enqueue(new Callback<HistoryResponse>() {
            @Override
            public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // A successful HTTP reply can still carry success false with an error code;
                    // then historyItems is cleared but the adapter and the shown list stay as they
                    // were.
                    if (response.body().getSuccess()) {
                        historyItems.clear();
                        historyItems.addAll(response.body().getOrderList());
                        // A new adapter is built for each successful load instead of updating the
                        // old one.
                        historyAdapter = new HistoryAdapter(HistoryActivity.this, groupByDate(historyItems), headerPositions, HistoryActivity.this);
                        recyclerView.setAdapter(historyAdapter);
                    } else {
                        historyItems.clear();
                        dateHelper.showErrorMessage(HistoryActivity.this, response.body().getErrorCode(), false);
                    }

                } else {
                    AppUtils.showHttpErrorToast(response.code(), HistoryActivity.this);
                }
            }

            @Override
            public void onFailure(Call<HistoryResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.showNetworkErrorToast(HistoryActivity.this);
            }
        });
    }

    // Compares two dates in descending order
    private int compareDates(String date1, String date2) {
        try {
            SimpleDateFormat webFormat = dateHelper.webFormat;
            SimpleDateFormat compareFormat = dateHelper.serverDateFormat;
            // Each completedAt is parsed with webFormat and rendered again with serverDateFormat,
            // and the two strings are compared with date2 first, so the greater text sorts ahead;
            // the order is only as chronological as that format's text.
            return compareFormat.format(webFormat.parse(date2)).compareTo(compareFormat.format(webFormat.parse(date1)));
        } catch (ParseException e) {
            AppUtils.logError("historyActivity", e);
            // Returning 0 on a parse failure treats the pair as equal, so an unparsable order gets
            // no defined place in the sort.
            return 0;
        }
    }


    private void toggleFilter() {
        // Closing the panel drops any picked dates; opening it switches the menu icon to cancel.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            setMenuIcon(true, R.drawable.ic_filter);
            resetDateFields();
        } else {
            setMenuIcon(true, R.drawable.ic_filter);
            filterLayout.setVisibility(View.VISIBLE);
            setMenuIcon(true, R.drawable.ic_cancel);
        }
    }


    private void setupSwipeRefresh() {
        //Setting the colors theme of swipeLayout
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorBlack));
        // Setup listener on swipe layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the history with no filter and ignores any dates picked
                // in an open panel.
                loadHistory("", "");
            }
        });

    }


    private void showFromDatePicker() {
        DatePickerDialog dateDialog = new DatePickerDialog(this, fromDateListener, year, month, day);
        dateDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        // The from picker can go no later than the chosen to date, or today when no to date is
        // set.
        if (isToDateSet) {
            dateDialog.getDatePicker().setMaxDate(toDateMillis);
        } else {
            dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        dateDialog.show();
    }

    private void showToDatePicker() {
        DatePickerDialog dateDialog = new DatePickerDialog(this, toDateListener, year, month, day);
        dateDialog.setTitle(getResources().getString(R.string.text_select_to_date));

      // The to picker never goes past now and, once a from date is picked, never before it.
      if (isFromDateSet){
          dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
          dateDialog.getDatePicker().setMinDate(fromDateMillis);
      }else {
          dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
      }
        dateDialog.show();
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first; the switch then handles this screen's four views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvFromDate:
                showFromDatePicker();
                break;

            case R.id.tvToDate:
                showToDatePicker();
                break;

            case R.id.tvHistoryApply:
                // A date not picked since the last reset is sent empty (no limit on that side).
                loadHistory(isFromDateSet ? dateHelper.serverDateFormat.format(new Date(fromDateMillis)) : "",
                        isToDateSet ? dateHelper.serverDateFormat.format(new Date(toDateMillis)) : "");
                // After the load starts, the panel closes and the picked dates are cleared, so the
                // next filter starts fresh.
                filterLayout.setVisibility(View.GONE);
                setMenuIcon(true, R.drawable.ic_filter);
                resetDateFields();
                break;

            case R.id.tvHistoryReset:
                // Reset clears the picks and reloads everything, but leaves the panel open.
                resetDateFields();
                loadHistory("", "");
                break;
        }

    }
}
