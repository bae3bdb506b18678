/*
 * Shows a store's earnings for a single day and lets the user pick another day. onCreateView only
 * finds the views; onActivityCreated creates the three data lists, loads today's earnings and sets
 * up the date picker. Each load posts the server token, store id and date, then on success refills
 * the lists, rebuilds the three list adapters and shows the totals, or on an unsuccessful reply
 * switches to the empty view.
 */
package com.veldedor.store.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.veldedor.store.adapters.AnalyticAdapter;
import com.veldedor.store.adapters.EarningAdapter;
import com.veldedor.store.adapters.PaymentEarningAdapter;
import com.veldedor.store.models.datamodel.Address2;
import com.veldedor.store.models.datamodel.KeyValue;
import com.veldedor.store.models.response.EarningResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningFragment extends BaseEarningFragment {

    private RecyclerView earningList;
    private RecyclerView analyticList;
    public CustomTextView dateText;
    private CustomFontTextViewTitle totalText;
    private CustomFontTextViewTitle priceText;
    private RecyclerView ordersList;
    private BarChart chart;
    private CustomFontTextViewTitle dayEarningText;
    /**
     * earningData, products and orders are cleared and refilled in place on each successful load,
     * then passed to new adapters.
     */
    private ArrayList<ArrayList<Address2>> earningData;
    private ArrayList<KeyValue> products;
    private List<Object> orders;
    private LinearLayout dataLayout;
    private LinearLayout emptyLayout;


    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Calendar calendar;
    /**
     * Date the picker opens on; set once to today in onActivityCreated and not changed by a pick,
     * since onDateSet's parameters shadow these names.
     */
    private int year, month, dayOfMonth;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_earning, container, false);
        dateText = v.findViewById(R.id.tvOrderDate);
        totalText = v.findViewById(R.id.tvOrderTotal);
        priceText = v.findViewById(R.id.tvPrice);

        earningList = v.findViewById(R.id.rcvOrderEarning);
        analyticList = v.findViewById(R.id.rcvProviderAnalytic);
        ordersList = v.findViewById(R.id.rcvOrders);
        dataLayout = v.findViewById(R.id.llData);
        emptyLayout = v.findViewById(R.id.ivEmpty);

        chart = v.findViewById(R.id.barChart);
           dayEarningText= v.findViewById(R.id.tvDayEarning);


        return v;
    }


    /*
     * Loads the earning of the given day
     */
    public void loadDailyEarning(String date) {
        // Shows a progress dialog first, which both callbacks hide. A JSONException while building
        // the body is only logged, so the request is still sent with whatever fields were put.
        AppUtils.showCustomProgressDialog(activity, false);
        JSONObject json = new JSONObject();
        try {
            json.put("server_token", activity.preferenceHelper.getServerToken());
            json.put("store_id", activity.preferenceHelper.getStoreId());
            json.put("start_date", date);
        } catch (JSONException e) {
            AppUtils.logError(EarningFragment.class.getName(), e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).getDailyEarning(ApiClient.createJsonObjectBody(json))
                .enqueue(new Callback<EarningResponse>() {
                    @Override
                    public void onResponse(Call<EarningResponse> call, Response<EarningResponse> response) {
                        AppUtils.hideProgress();
                        // Returning here leaves the previous data and the current visible layout
                        // as they were.
                        if (!activity.errorHandler.isSuccessful(response)) {
                            return;
                        }

                        if (response.body().getSuccess()) {
                            // Lists are emptied first so parseEarning fills them with this day's
                            // data only, not on top of the previous day's.
                            earningData.clear();
                            products.clear();
                            orders.clear();
                            activity.errorHandler.parseEarning(response, earningData, products, orders, false);
                            // A new adapter is set on each list for every load, built over the
                            // refilled lists.
                            setupEarningList();
                            setupAnalyticList();
                            setupOrdersList();
                            // Total earning is prefixed with the currency from the response; the
                            // total price is formatted without it.
                            totalText.setText(response.body().getCurrency() + activity.errorHandler.decimalFormat.format(response.body().getOrderTotal().getTotalEarning()));
                            priceText.setText(activity.errorHandler.decimalFormat.format(response.body().getOrderTotal().getTotalPrice()));
                            dataLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);


                        } else {
                            // A response the server marks unsuccessful shows the message for its
                            // error code and swaps the data section for the empty view.
                            ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(),
                                    false);
                            dataLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);


                        }
                    }

                    @Override
                    public void onFailure(Call<EarningResponse> call,
                                  Throwable t) {
                        // A failed call removes the dialog and tells the user. Whatever data or
                        // empty view was shown before stays as it was.
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bar chart and day earning text are hidden for this daily view.
        chart.setVisibility(View.GONE);
        dayEarningText.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // Lists must exist before loadDailyEarning below, since onResponse clears and refills
        // them.
        earningData = new ArrayList<>();
        products = new ArrayList<>();
        orders = new ArrayList<>();
        // Decorations are added once here, not in the setup methods, so reloading does not stack
        // dividers.
        analyticList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL));
        ordersList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        // Today's date is formatted with serverDateFormat for the request and with dayFormat and
        // displayDateFormat for the label.
        loadDailyEarning(activity.errorHandler.serverDateFormat.format(new Date()));
        dateText.setText(AppUtils.formatDayOfMonth(Integer.valueOf(activity.errorHandler
                .dayFormat.format(new Date()))) + activity.errorHandler.displayDateFormat.format(new Date()));

        dateText.setOnClickListener(this);
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // clear() drops the time of day left from getInstance, so the label is formatted
                // from midnight of the picked day.
                calendar.clear();
                calendar.set(year, month, day);
                dateText.setText(AppUtils.formatDayOfMonth(day) + " " + activity.errorHandler
                        .displayDateFormat.format(new Date(calendar.getTimeInMillis())));
                // DatePicker months are zero-based, hence month + 1; parts are not zero-padded, so
                // month index 2 and day 5 give the parts 3 and 5.
                loadDailyEarning(year + "-" + (month + 1) + "-" + day);
            }
        };

    }

    @Override
    public void onClick(View view) {
        // Only the date label is registered with this listener, in onActivityCreated; other ids
        // fall through.
        switch (view.getId()) {
            case R.id.tvOrderDate:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, dateSetListener,
                year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string
                .text_select_from_date));
        // Caps the picker at the current moment so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();

    }

    private void setupEarningList() {
        earningList.setLayoutManager(new LinearLayoutManager(activity));
        earningList.setAdapter(new EarningAdapter(earningData));
        earningList.setNestedScrollingEnabled(false);
    }

    private void setupAnalyticList() {
        // Products are laid out in a two-column vertical grid.
        analyticList.setLayoutManager(new GridLayoutManager(activity, 2,
                GridLayoutManager.VERTICAL, false));
        analyticList.setAdapter(new AnalyticAdapter(products));
        analyticList.setNestedScrollingEnabled(false);
    }

    private void setupOrdersList() {
        ordersList.setLayoutManager(new LinearLayoutManager(activity));
        ordersList.setAdapter(new PaymentEarningAdapter(activity, orders));
        ordersList.setNestedScrollingEnabled(false);
    }
}
