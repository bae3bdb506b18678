/*
 * A singleton, made on first use, that holds the shared date and number formats and turns server
 * replies into what screens show. isSuccessful checks a Retrofit Response; on failure it hides
 * AppUtils' progress dialog and toasts the HTTP code, so a caller only has to return. showMessage
 * and showErrorMessage map a numeric code to a string resource by its name. storeSettings copies
 * the logged-in store into SessionManager, and parseGeocode and parseEarning turn those replies
 * into maps and list rows. SimpleDateFormat is not thread-safe, and these instances are shared by
 * every caller through the single instance.
 */
package com.veldedor.store.parse;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.veldedor.store.models.datamodel.Address2;
import com.veldedor.store.models.datamodel.KeyValue;
import com.veldedor.store.models.datamodel.OrderStatistics;
import com.veldedor.store.models.datamodel.OrderTotal;
import com.veldedor.store.models.datamodel.StoreInfo;
import com.veldedor.store.models.response.EarningResponse;
import com.veldedor.store.models.response.SettingsResponse;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.wee.store.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The shared formats, the checks of a server reply, the messages and errors shown by their code,
 * and the reading of the login, geocode and earning replies.
 */
public class ErrorHandler {

    private static final String TAG = "ErrorHandler";
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static ErrorHandler instance;

    /**
     * Money amounts.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Server timestamps, e.g. 2019-03-05T14:20:00.000Z (UTC).
     */
    public SimpleDateFormat webFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Shown dates. Year first, so the text sorts like time and also reads the date part of a
     * server timestamp.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Dates sent to and read from the server.
     */
    public SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * 24-hour hours and minutes in the device's time zone.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Date and 24-hour time, read and written in the device's time zone.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /**
     * Day of month without zero padding, e.g. 5; its text parses to an int for
     * AppUtils.formatDayOfMonth.
     */
    public SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    /**
     * Month and year shown after an ordinal day, e.g. "5th Mar 2019".
     */
    public SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM yyyy", Locale.US);

    /**
     * Only webFormat is set to UTC. The other formats use the device's default zone, so a
     * timestamp parsed with webFormat and formatted with dateFormat or timeFormat shows local
     * time.
     */
    private ErrorHandler() {
        webFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Always returns the same object, so the public formats are shared; a change to one, such as
     * its time zone, affects every caller.
     */
    public static ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * True when the server answered with a success status and a body. Otherwise the progress dialog
     * is hidden and the HTTP error is shown.
     */
    public boolean isSuccessful(Response<?> response) {
        // Both checks are needed: Retrofit gives a null body for replies such as 204, and that
        // case is reported with its HTTP code like any other failure.
        if (response.isSuccessful() && response.body() != null) {
            return true;
        }
        // Hidden before the toast so the screen is not left behind a dialog; the toast uses the
        // application context, so no screen is needed.
        AppUtils.hideProgress();
        AppUtils.showHttpErrorToast(response.code(), AppUtils.getAppContext());
        return false;
    }

    /**
     * Shows the app's string message_&lt;code&gt;.
     */
    public void showMessage(Context context, int messageCode) {
        // Code 12 looks up a string named message_12; if there is none, the empty result makes the
        // generic request-done text show instead.
        String message = AppUtils.getStringByName(context, "message_", messageCode);
        AppUtils.showToast(context, TextUtils.isEmpty(message) ? context.getString(R.string.text_request_done) : message);
    }

    /**
     * Shows the app's string error_&lt;code&gt;, as a toast or else in a dialog.
     */
    public void showErrorMessage(Context context, int errorCode, boolean showToast) {
        // The same lookup by name with the prefix error_, e.g. code 503 looks for error_503.
        String error = AppUtils.getStringByName(context, "error_", errorCode);
        if (TextUtils.isEmpty(error)) {
            // An unmapped code still reaches the user, formatted into the unknown-error text.
            error = context.getString(R.string.text_unknown_error, errorCode);
        }
        if (showToast) {
            AppUtils.showToast(context, error);
        } else {
            // AlertDialog needs an activity context to show, so callers passing showToast false
            // must pass an activity.
            new AlertDialog.Builder(context).setMessage(error).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Keeps the logged-in store from the login reply in the session.
     */
    public void storeSettings(SettingsResponse response) {
        // Precondition: the reply carries store info; the getters below are called on it without a
        // null check.
        StoreInfo store = response.getStoreInfo();
        // Uses the application context that SessionManager.getInstance stores in AppUtils, so a
        // SessionManager must already have been made with a context.
        SessionManager session = SessionManager.getInstance(AppUtils.getAppContext());
        session.setStoreId(store.getStoreObjectId());
        session.setServerToken(store.getServerToken());
        session.saveCurrency(store.getCurrency());
        session.setCityId(store.getCityId());
        session.setWalletAmount(store.getWallet());
        session.setWalletCurrencyCode(store.getWalletCurrencyCode());
        session.setAskForEstimatedTime(store.isAskEstimatedTimeForReadyOrder());
        session.setPayDeliveryFees(store.isStorePayDeliveryFees());
    }

    /**
     * Reads the first result of a geocode reply into "lat", "lng" and "formatted_address"; null
     * when there is none.
     */
    public HashMap<String, String> parseGeocode(Response<ResponseBody> response) {
        // A failed HTTP call gives null without any toast, unlike isSuccessful, so the caller
        // chooses what to show.
        if (!response.isSuccessful() || response.body() == null) {
            return null;
        }
        try {
            // string() reads the whole body and closes it, so the body can be read only once.
            JSONObject reply = new JSONObject(response.body().string());
            JSONArray results = reply.optJSONArray("results");
            // Any status other than OK, or an empty results array, counts as no match and gives
            // null.
            if (!"OK".equals(reply.optString("status")) || results == null || results.length() == 0) {
                return null;
            }
            // Only the first result is read; any others are ignored.
            JSONObject result = results.getJSONObject(0);
            // A missing geometry or location makes getJSONObject throw JSONException, which the
            // catch turns into null.
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> map = new HashMap<>();
            // Coordinates are kept as text, so the map holds only strings, e.g. 23.0225 becomes
            // "23.0225".
            map.put("lat", String.valueOf(location.getDouble("lat")));
            map.put("lng", String.valueOf(location.getDouble("lng")));
            // optString gives empty text rather than throwing when formatted_address is missing.
            map.put("formatted_address", result.optString("formatted_address"));
            return map;
        } catch (JSONException | IOException e) {
            AppUtils.logError(TAG, e);
            return null;
        }
    }

    /**
     * Fills the earning table (each row an Address2: street = section title, city = label,
     * postalCode = amount), the order analytics and the per-order payments of an earning reply.
     */
    public void parseEarning(Response<EarningResponse> response, ArrayList<ArrayList<Address2>> sections,
                             ArrayList<KeyValue> analytics, List<Object> orders, boolean weekly) {
        // Appends to the caller's lists without clearing them, so a caller that reuses the lists
        // must clear them first or every row repeats. The body is assumed non-null, as it is after
        // isSuccessful.
        Context context = AppUtils.getAppContext();
        EarningResponse earning = response.body();
        OrderTotal total = earning.getOrderTotal();
        // Three sections of two rows each, in this order: orders, payments, total. Each label is
        // paired with the OrderTotal amount at the same index.
        sections.add(earningSection(context, R.string.text_earning_orders,
                new int[]{R.string.text_earning_total_order_price, R.string.text_earning_total_store_income},
                new double[]{total.getTotalOrderPrice(), total.getTotalStoreIncome()}));
        sections.add(earningSection(context, R.string.text_earning_payments,
                new int[]{R.string.text_earning_store_have_service_payment, R.string.text_earning_store_have_order_payment},
                new double[]{total.getStoreHaveServicePayment(), total.getStoreHaveOrderPayment()}));
        sections.add(earningSection(context, R.string.text_earning_total,
                new int[]{R.string.text_earning_pay_to_store, R.string.text_earning_total_earning},
                new double[]{total.getPayToStore(), total.getTotalEarning()}));

        // Counts become text through String.valueOf. Ratios go through decimalFormat with a
        // percent sign, e.g. 66.666 becomes "66.67%".
        OrderStatistics statistics = earning.getStoreAnalytic();
        analytics.add(keyValue(context, R.string.text_analytic_total_orders, String.valueOf(statistics.getTotalOrders())));
        analytics.add(keyValue(context, R.string.text_analytic_total_items, String.valueOf(statistics.getTotalItems())));
        analytics.add(keyValue(context, R.string.text_analytic_accepted, String.valueOf(statistics.getAccepted())));
        analytics.add(keyValue(context, R.string.text_analytic_acceptance_ratio, decimalFormat.format(statistics.getAcceptionRatio()) + "%"));
        analytics.add(keyValue(context, R.string.text_analytic_rejected, String.valueOf(statistics.getRejected())));
        analytics.add(keyValue(context, R.string.text_analytic_rejection_ratio, decimalFormat.format(statistics.getRejectionRatio()) + "%"));
        analytics.add(keyValue(context, R.string.text_analytic_cancelled, String.valueOf(statistics.getCancelled())));
        analytics.add(keyValue(context, R.string.text_analytic_cancellation_ratio, decimalFormat.format(statistics.getCancellationRatio()) + "%"));
        analytics.add(keyValue(context, R.string.text_analytic_completed, String.valueOf(statistics.getCompleted())));
        analytics.add(keyValue(context, R.string.text_analytic_completed_ratio, decimalFormat.format(statistics.getCompletedRatio()) + "%"));
        // Precondition: the reply carries a payment list, because addAll throws on null.
        orders.addAll(earning.getOrderPayments());
    }

    /**
     * Every row carries the same section title in street. Labels and amounts are paired by index,
     * so amounts must be at least as long as labels; e.g. 1234.5 becomes "1234.50".
     */
    private ArrayList<Address2> earningSection(Context context, int title, int[] labels, double[] amounts) {
        ArrayList<Address2> rows = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            Address2 row = new Address2();
            row.setStreet(context.getString(title));
            row.setCity(context.getString(labels[i]));
            row.setPostalCode(decimalFormat.format(amounts[i]));
            rows.add(row);
        }
        return rows;
    }

    private KeyValue keyValue(Context context, int label, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(context.getString(label));
        keyValue.setValue(value);
        return keyValue;
    }
}
