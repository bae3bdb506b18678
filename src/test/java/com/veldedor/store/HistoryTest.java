/*
 * Drives the history and earnings screens end to end under Robolectric after logging in as the
 * seeded store. It checks what each list, chart and dialog shows for orders 201 to 204. Each test
 * opens its screen through a helper, waits for server replies with waitUntil, then reads texts
 * from the laid-out rows. Earnings tests first move chosen orders' completion time to now with
 * completeNow, because the daily earnings screen opens on the current day. Small helpers pick
 * dates in the real picker dialogs and send raw taps to lists that listen to touches.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The order history (by day, filtered by dates, one order's items and invoice) and the earnings of a
 * day and of a week, against the stand-in server's ended seed orders: 201 and 202 completed on
 * 2019-03-02, 203 completed and 204 rejected on 2019-03-05.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HistoryTest extends StoreTestCase {

    /**
     * Used only by completeNow in the earnings tests; the trailing notes give the item and
     * delivery charges that the expected sums are built from.
     */
    private static final String ORDER_201 = "5c3a1f2e9b1d4a0012ab9101";   // pick-up, cash: 12 + 2.5
    private static final String ORDER_202 = "5c3a1f2e9b1d4a0012ab9102";   // delivery, card: 20 + 5

    @Test
    public void historyListsTheCompletedOrdersByDay() {
        // Days come newest first and orders within a day by descending number; rejected order 204
        // is left out, which leaves five rows.
        HistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("2019-03-05", "Order #203", "2019-03-02", "Order #202", "Order #201"), rows(list));
        View order = list.getChildAt(1);
        assertEquals("Frank Gray", text(order, R.id.tvCustomerName));
        // Order 203's price: items 16 plus service 2, as its invoice shows.
        assertEquals("$18.00", text(order, R.id.tvOrderPrice));
    }

    @Test
    public void dateFilterNarrowsTheHistoryAndResetShowsAll() {
        HistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        View filter = history.findViewById(R.id.layoutHistoryFilter);
        // The edit menu item only reveals the filter panel; nothing is reloaded yet.
        shadowOf(history).clickMenuItem(R.id.ivEditMenu);
        assertEquals(View.VISIBLE, filter.getVisibility());

        // Month index 2 is the third month, since Calendar counts months from 0.
        pickDate(history.findViewById(R.id.tvFromDate), 2019, 2, 3);
        assertEquals("2019-03-03", text(history.getWindow().getDecorView(), R.id.tvFromDate));
        history.findViewById(R.id.tvHistoryApply).performClick();
        // A From date between the two order days keeps only the later day's order 203.
        waitUntil(() -> rows(list).equals(Arrays.asList("2019-03-05", "Order #203")));
        assertEquals(View.GONE, filter.getVisibility());
        // Applying also hides the panel and puts the From field back to its label text.
        assertEquals(history.getString(R.string.text_from), text(history.getWindow().getDecorView(), R.id.tvFromDate));

        // Only a To date now: the From date picked before is not sent again.
        shadowOf(history).clickMenuItem(R.id.ivEditMenu);
        pickDate(history.findViewById(R.id.tvToDate), 2019, 2, 4);
        history.findViewById(R.id.tvHistoryApply).performClick();
        // A To date before the later day leaves only the earlier day's orders 202 and 201.
        waitUntil(() -> rows(list).equals(Arrays.asList("2019-03-02", "Order #202", "Order #201")));

        history.findViewById(R.id.tvHistoryReset).performClick();
        // Reset reloads all five rows, and the decoration count staying at 1 shows the reload
        // doesn't stack another item decoration.
        waitUntil(() -> rows(list).size() == 5);
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void pickersAllowNoFutureDayAndNoToBeforeFrom() {
        HistoryActivity history = openHistory();
        shadowOf(history).clickMenuItem(R.id.ivEditMenu);
        // To is picked first, so the From picker below opens with a To date already set.
        pickDate(history.findViewById(R.id.tvToDate), 2019, 2, 4);
        pickDate(history.findViewById(R.id.tvFromDate), 2019, 2, 1);

        history.findViewById(R.id.tvFromDate).performClick();
        // The From picker can't go past the chosen To date.
        assertEquals(millis(2019, 2, 4), latestPicker().getDatePicker().getMaxDate());
        history.findViewById(R.id.tvToDate).performClick();
        DatePickerDialog toPicker = latestPicker();
        // The To picker starts no earlier than From and ends no later than now.
        assertEquals(millis(2019, 2, 1), toPicker.getDatePicker().getMinDate());
        assertTrue(toPicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }

    @Test
    public void historyRowOpensItsItemsAndInvoice() {
        HistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Row 1 is order 203, the first order under the newest day header.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
        RecyclerView invoice = detail.findViewById(R.id.rcvInvoice);
        // Waits for both lists: three invoice lines, and two item rows made of a product header
        // and one item.
        waitUntil(() -> invoice.getChildCount() == 3 && detail.findViewById(R.id.rcvOrderProductItem) != null
                && ((RecyclerView) detail.findViewById(R.id.rcvOrderProductItem)).getChildCount() == 2);

        assertEquals("Order #203", text(detail.getWindow().getDecorView(), R.id.tvToolbarTitle));
        RecyclerView items = detail.findViewById(R.id.rcvOrderProductItem);
        assertEquals("Pizza", text(items.getChildAt(0), R.id.tvProductName));
        View item = items.getChildAt(1);
        assertEquals("Margherita", text(item, R.id.tvItemName));
        assertEquals("Qty: 1", text(item, R.id.tvItemQuantity));
        assertEquals("$16.00", text(item, R.id.tvItemPrice));

        int heading = ContextCompat.getColor(detail, R.color.color_app_heading);
        int plain = ContextCompat.getColor(detail, R.color.color_app_text);
        // Expected invoice lines: 16 + 2 = 18. The first two titles use the heading colour and the
        // total uses the plain text colour.
        String[][] lines = {{"Total item cost", "$16.00"}, {"Total service cost", "$2.00"}, {"Total", "$18.00"}};
        for (int i = 0; i < lines.length; i++) {
            View line = invoice.getChildAt(i);
            assertEquals(lines[i][0], text(line, R.id.tvInvoiceTitle));
            assertEquals(lines[i][1], text(line, R.id.tvInvoicePrice));
            assertEquals(i < 2 ? heading : plain, ((TextView) line.findViewById(R.id.tvInvoiceTitle)).getCurrentTextColor());
        }
        // Order 203 was paid in cash, which is shown under the total line.
        assertEquals("Paid by cash", text(invoice.getChildAt(2), R.id.tvSubInvoiceTitle));
    }

    @Test
    public void earningsShowTodaysTotalsFromTheServersOrders() {
        // Both orders are moved to the current day so that the screen, which opens on today,
        // counts them.
        completeNow(ORDER_201);
        completeNow(ORDER_202);
        EarningActivity earning = openEarning();
        View screen = earning.getWindow().getDecorView();
        // The store's take is 90 % of the item cost: 201 gives 12 - 1.2 = 10.80 and 202 gives 20 -
        // 2 = 18.00, together 28.80.
        waitUntil(() -> "$28.80".equals(text(screen, R.id.tvOrderTotal)));
        // tvPrice sums the orders' full totals: 12 + 2.5 + 20 + 5 = 39.50.
        assertEquals("39.50", text(screen, R.id.tvPrice));
        assertEquals(AppUtils.formatDayOfMonth(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                + ErrorHandler.getInstance().displayDateFormat.format(new Date()), text(screen, R.id.tvOrderDate));

        // 10 % to the admin; the cash taken at the pick-up counter is already the store's.
        RecyclerView orders = earning.findViewById(R.id.rcvOrders);
        waitUntil(() -> orders.getChildCount() == 2);
        assertEquals("201", text(orders.getChildAt(0), R.id.tvOderNumber));
        // Order 201 was cash at pick-up: the store holds 14.50 but earns 10.80, so it owes 3.70
        // and the row shows -3.70.
        assertEquals("10.80", text(orders.getChildAt(0), R.id.tvProfit));
        assertEquals("-3.70", text(orders.getChildAt(0), R.id.tvEarn));
        // Order 202 was paid by card, so the store's whole 18.00 take is owed to it.
        assertEquals("18.00", text(orders.getChildAt(1), R.id.tvEarn));
        // Pay to store nets the rows: 18.00 - 3.70 = 14.30.
        assertEquals(Arrays.asList("Pay to store", "14.30"), pair(earning, R.id.rcvOrderEarning, "Pay to store", R.id.tvName, R.id.tvPrice));
        assertEquals(Arrays.asList("Items", "4"), pair(earning, R.id.rcvProviderAnalytic, "Items", R.id.tvAnalyticName, R.id.tvAnalyticValue));
        // Both of today's orders completed, so the ratio is 100.00%.
        assertEquals(Arrays.asList("Completion ratio", "100.00%"), pair(earning, R.id.rcvProviderAnalytic, "Completion ratio", R.id.tvAnalyticName, R.id.tvAnalyticValue));
    }

    @Test
    public void anotherDateReloadsTheEarnings() {
        EarningActivity earning = openEarning();
        View screen = earning.getWindow().getDecorView();
        // This test completes no order on the current day, so the opening day totals 0.
        waitUntil(() -> "$0.00".equals(text(screen, R.id.tvOrderTotal)));

        pickDate(earning.findViewById(R.id.tvOrderDate), 2019, 2, 5);
        // The picked day holds order 203 (items 16) and rejected order 204: 16 × 0.9 = 14.40.
        waitUntil(() -> "$14.40".equals(text(screen, R.id.tvOrderTotal)));
        assertEquals("5th Mar 2019", text(screen, R.id.tvOrderDate));
        RecyclerView orders = earning.findViewById(R.id.rcvOrders);
        waitUntil(() -> orders.getChildCount() == 1);
        assertEquals("203", text(orders.getChildAt(0), R.id.tvOderNumber));
        assertEquals(Arrays.asList("Rejected", "1"), pair(earning, R.id.rcvProviderAnalytic, "Rejected", R.id.tvAnalyticName, R.id.tvAnalyticValue));
        // One accepted order out of two gives 50.00%; the rejected order 204 adds no earnings row.
        assertEquals(Arrays.asList("Acceptance ratio", "50.00%"), pair(earning, R.id.rcvProviderAnalytic, "Acceptance ratio", R.id.tvAnalyticName, R.id.tvAnalyticValue));
        // Reloading for a new date keeps a single item decoration on the analytics list.
        assertEquals(1, ((RecyclerView) earning.findViewById(R.id.rcvProviderAnalytic)).getItemDecorationCount());
    }

    @Test
    public void pickedWeekShowsItsEarningsPerDay() {
        completeNow(ORDER_202);
        EarningActivity earning = openEarning();
        RecyclerView weeks = earning.findViewById(R.id.rcvWeeks);
        // Waits for the four week rows before tapping the first.
        waitUntil(() -> weeks.getChildCount() == 4);
        // The week list reacts to touch events, so a raw tap is sent instead of performClick.
        tap(weeks, weeks.getChildAt(0));
        // The first week row is expected to hold today, with order 202's 18.00 as its only
        // earning.
        waitUntil(() -> "$18.00".equals(text(earning.getWindow().getDecorView(), R.id.tvWeekTotal)));

        BarDataSet days = ((BarChart) earning.findViewById(R.id.barChartWeek)).getData().getDataSetByIndex(0);
        Calendar today = Calendar.getInstance();
        // Today's bar index, counted from the locale's first weekday; adding 7 keeps it
        // non-negative. Sunday-first with Wednesday gives (4 - 1 + 7) % 7 = 3, and Monday-first
        // with Sunday gives (1 - 2 + 7) % 7 = 6.
        int todayIndex = (today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < 7; i++) {
            assertEquals(i == todayIndex ? 18f : 0f, days.getEntryForIndex(i).getY(), 0.001);
        }
    }

    @Test
    public void earningsRefusedByTheServerShowTheErrorAndNoData() {
        Intent next = loginAsStore();
        // The store's token on the server no longer matches the app's, so the earnings call is
        // refused; the screen should show error_999 in an alert and only its empty view.
        server().find("stores", "_id", "5c3a1f2e9b1d4a0012ab34cd").addProperty("server_token", "expired");
        EarningActivity earning = Robolectric.buildActivity(EarningActivity.class, next.setClass(RuntimeEnvironment.getApplication(), EarningActivity.class)).setup().get();
        waitUntil(() -> earning.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, earning.findViewById(R.id.llData).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(earning.getString(R.string.error_999), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void earningsThatGetNoAnswerAreTold() {
        // Dropping the daily earnings endpoint leaves the request unanswered; the shared check
        // then expects the network failure to be reported.
        server().drop("api/store/get_daily_earning");
        openEarning();
        waitForNetworkError();
    }

    private static HistoryActivity openHistory() {
        // Reuses the intent that login produces, pointed at HistoryActivity instead of its own
        // target.
        Intent next = loginAsStore();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                next.setClass(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Returns only after the five rows are laid out, so tests can index rows right away.
        waitUntil(() -> list.getChildCount() == 5);
        return history;
    }

    private static EarningActivity openEarning() {
        Intent next = loginAsStore();
        return Robolectric.buildActivity(EarningActivity.class,
                next.setClass(RuntimeEnvironment.getApplication(), EarningActivity.class)).setup().get();
    }

    private static void completeNow(String orderId) {
        // Stamps the order's completion with the current time in ErrorHandler's webFormat, which
        // moves it into the current day's earnings.
        server().find("orders", "_id", orderId).addProperty("completed_at", ErrorHandler.getInstance().webFormat.format(new Date()));
    }

    /** The history rows as shown: a day header's date or an order's number. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows have tvHistoryDate and order rows don't, which is how the two kinds are
            // told apart.
            rows.add(row.findViewById(R.id.tvHistoryDate) != null ? text(row, R.id.tvHistoryDate) : text(row, R.id.tvOrderNumber));
        }
        return rows;
    }

    /** The label and value of the row of the list whose label is the given one. */
    private static List<String> pair(EarningActivity earning, int listId, String label, int labelId, int valueId) {
        RecyclerView list = earning.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without the label view are skipped here rather than failing inside text().
            if (row.findViewById(labelId) != null && label.equals(text(row, labelId))) {
                return Arrays.asList(label, text(row, valueId));
            }
        }
        // Failing with the label named makes a missing row easy to spot.
        throw new AssertionError("no row " + label);
    }

    /** Opens the field's date picker and picks the day (month from 0). */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = latestPicker();
        dialog.updateDate(year, month, day);
        // Confirming through the positive button runs the screen's own date-set handling, as a
        // user would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    private static DatePickerDialog latestPicker() {
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static long millis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight of that day, which the
        // picker bounds are compared against.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /** A finger tap on a row, for lists that listen to touches rather than clicks. */
    private static void tap(RecyclerView list, View row) {
        // Coordinates are in the list's space, since getLeft and getTop are relative to the list;
        // the centre keeps the touch within the row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes after 50 ms, well under the long-press timeout, so the detector sees a
        // single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or isn't a TextView; where rows differ, callers check
        // presence first.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
