/*
 * Serves four store routes, each first resolving the calling store through s.auth and then working
 * only on that store's orders that carry completed_at. The history list keeps completed orders
 * whose local completed day falls in the range, comparing days as yyyy-MM-dd strings, and sorts
 * them newest first by the completed_at text; the detail answers 740 for any other order. The
 * earnings routes count every order ending in the range toward the analytics, but price and sum
 * only the completed ones through earningOf, rounding to cents at each step. A weekly call also
 * adds each order's income to date1..date7 by its day offset from start_date. For example, with a
 * 20 percent commission, a cash pick-up order priced 100 with a total of 110 gives income 80,
 * order payment 100, service payment 10 and pay_to_store -30. Dates are parsed strictly, so a sent
 * 2019-2-30 answers 741.
 */
package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in server: the store's order history (its completed orders, by day, within a date range),
 * one past order's detail, and the earnings of a day or a week computed from the orders that ended
 * in it. An order ends when it gets its completed_at time (UTC); days are the server's local days.
 * The admin keeps earning_settings.admin_commission_percent of each order's item price; the rest is
 * the store's income. Cash paid at a pick-up reaches the store itself, which then owes the admin its
 * part: pay_to_store = income - what the store already holds.
 */
class HistoryApi {

    static final int ERROR_ORDER_NOT_IN_HISTORY = 740;
    static final int ERROR_INVALID_DATE = 741;

    private static final int STATUS_COMPLETED = 25;
    private static final int STATUS_REJECTED = 103;
    private static final int STATUS_CANCELLED = 104;

    static void register(StubServer s) {
        s.route("api/store/get_history_list", req -> historyList(s, req));
        s.route("api/store/get_history_detail", req -> historyDetail(s, req));
        s.route("api/store/get_daily_earning", req -> earning(s, req, false));
        s.route("api/store/get_weekly_earning", req -> earning(s, req, true));
    }

    /** Completed orders between start_date and end_date (each inclusive, empty = open), newest first. */
    private static Object historyList(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        String from = day(req.str("start_date"));
        String to = day(req.str("end_date"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : endedOrders(s, store)) {
            String day = completedDay(order);
            if (status(order) == STATUS_COMPLETED && (from == null || day.compareTo(from) >= 0)
                    && (to == null || day.compareTo(to) <= 0)) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> b.get("completed_at").getAsString().compareTo(a.get("completed_at").getAsString()));
        JsonArray list = new JsonArray();
        orders.forEach(list::add);
        JsonObject reply = StubServer.ok();
        reply.add("order_list", list);
        return reply;
    }

    private static Object historyDetail(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        JsonObject order = s.find("orders", "_id", String.valueOf(req.str("order_id")));
        if (order == null || !endedOrders(s, store).contains(order) || status(order) != STATUS_COMPLETED) {
            throw new StubServer.ApiError(ERROR_ORDER_NOT_IN_HISTORY);
        }
        JsonObject reply = StubServer.ok();
        reply.add("order_list", order);
        reply.add("user_detail", order.get("user_detail"));
        reply.addProperty("payment_gateway_name", payment(order).get("is_payment_mode_cash").getAsBoolean() ? "cash" : "card");
        return reply;
    }

    /**
     * The day of start_date, or for a week the seven days from start_date (its end_date must be the
     * seventh): totals and payments of the completed orders, analytics of all that ended then.
     */
    private static Object earning(StubServer s, StubServer.Req req, boolean weekly) {
        JsonObject store = s.auth(req);
        String from = day(req.str("start_date"));
        String to = weekly ? day(req.str("end_date")) : from;
        if (from == null || to == null || (weekly && !to.equals(addDays(from, 6)))) {
            throw new StubServer.ApiError(ERROR_INVALID_DATE);
        }
        double commission = s.state().getAsJsonObject("earning_settings").get("admin_commission_percent").getAsDouble();
        String[] sums = {"total_order_price", "total_store_income", "store_have_service_payment",
                "store_have_order_payment", "pay_to_store"};
        JsonObject total = new JsonObject();
        for (String key : sums) {
            total.addProperty(key, 0.0);
        }
        total.addProperty("total_price", 0.0);
        JsonObject week = new JsonObject();
        for (int i = 1; i <= 7; i++) {
            week.addProperty("date" + i, "0.0");
        }
        JsonArray payments = new JsonArray();
        int ended = 0, completed = 0, rejected = 0, cancelled = 0, items = 0;
        for (JsonObject order : endedOrders(s, store)) {
            String day = completedDay(order);
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                continue;
            }
            ended++;
            rejected += status(order) == STATUS_REJECTED ? 1 : 0;
            cancelled += status(order) == STATUS_CANCELLED ? 1 : 0;
            if (status(order) != STATUS_COMPLETED) {
                continue;
            }
            completed++;
            items += itemCount(order);
            JsonObject payment = earningOf(payment(order), commission);
            payments.add(payment);
            for (String key : sums) {
                add(total, key, payment.get(key).getAsDouble());
            }
            add(total, "total_price", payment.get("total").getAsDouble());
            String weekDay = "date" + (daysBetween(from, day) + 1);
            week.addProperty(weekDay, String.valueOf(round(week.get(weekDay).getAsDouble() + payment.get("total_store_income").getAsDouble())));
        }
        total.addProperty("total_earning", total.get("total_store_income").getAsDouble());
        JsonObject analytic = new JsonObject();
        analytic.addProperty("total_orders", ended);
        analytic.addProperty("total_items", items);
        analytic.addProperty("accepted", ended - rejected);
        analytic.addProperty("rejected", rejected);
        analytic.addProperty("cancelled", cancelled);
        analytic.addProperty("completed", completed);
        analytic.addProperty("acception_ratio", ratio(ended - rejected, ended));
        analytic.addProperty("rejection_ratio", ratio(rejected, ended));
        analytic.addProperty("cancellation_ratio", ratio(cancelled, ended));
        analytic.addProperty("completed_ratio", ratio(completed, ended));

        JsonObject reply = StubServer.ok();
        reply.addProperty("currency", store.get("currency").getAsString());
        reply.add("order_total", total);
        reply.add("store_analytic", analytic);
        reply.add("order_payments", payments);
        if (weekly) {
            reply.add("week_earning", week);
        }
        return reply;
    }

    /** The order's payment with what the store earns from it and how it is settled. */
    private static JsonObject earningOf(JsonObject payment, double commission) {
        JsonObject earning = payment.deepCopy();
        double price = payment.get("total_order_price").getAsDouble();
        double total = payment.get("total").getAsDouble();
        boolean storeHoldsCash = payment.get("is_payment_mode_cash").getAsBoolean()
                && payment.get("is_user_pick_up_order").getAsBoolean();
        double income = round(price * (100 - commission) / 100);
        double orderPayment = storeHoldsCash ? price : 0;
        double servicePayment = storeHoldsCash ? round(total - price) : 0;
        earning.addProperty("total_store_income", income);
        earning.addProperty("store_have_order_payment", orderPayment);
        earning.addProperty("store_have_service_payment", servicePayment);
        earning.addProperty("pay_to_store", round(income - orderPayment - servicePayment));
        return earning;
    }

    /** The store's orders that have ended (they carry completed_at). */
    private static List<JsonObject> endedOrders(StubServer s, JsonObject store) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : s.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("store_id").getAsString().equals(store.get("_id").getAsString()) && order.has("completed_at")) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static int itemCount(JsonObject order) {
        int count = 0;
        for (JsonElement product : order.getAsJsonObject("cart_detail").getAsJsonArray("order_details")) {
            for (JsonElement item : product.getAsJsonObject().getAsJsonArray("items")) {
                count += item.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return count;
    }

    private static JsonObject payment(JsonObject order) {
        return order.getAsJsonObject("order_payment_detail");
    }

    private static int status(JsonObject order) {
        return order.get("order_status").getAsInt();
    }

    /** The local day (yyyy-MM-dd) of the order's completed_at. */
    private static String completedDay(JsonObject order) {
        SimpleDateFormat web = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        web.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dayFormat().format(web.parse(order.get("completed_at").getAsString()));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sent date, padded (2019-03-05) or not (2019-3-5), as yyyy-MM-dd; null when empty. */
    private static String day(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        SimpleDateFormat sent = new SimpleDateFormat("y-M-d", Locale.US);
        sent.setLenient(false);
        try {
            return dayFormat().format(sent.parse(date));
        } catch (ParseException e) {
            throw new StubServer.ApiError(ERROR_INVALID_DATE);
        }
    }

    private static String addDays(String day, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dayFormat().parse(day));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dayFormat().format(calendar.getTime());
    }

    private static int daysBetween(String from, String day) {
        int days = 0;
        while (!addDays(from, days).equals(day)) {
            days++;
        }
        return days;
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static void add(JsonObject total, String key, double amount) {
        total.addProperty(key, round(total.get(key).getAsDouble() + amount));
    }

    private static double ratio(int part, int whole) {
        return whole == 0 ? 0 : round(part * 100.0 / whole);
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
