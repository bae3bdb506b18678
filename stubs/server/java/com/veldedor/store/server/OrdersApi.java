package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server: the store's orders and their deliveries. An order moves 0/1 -> 3 -> 5 -> 7, then
 * is completed (pick-up, 25) or handed to a delivery man (a request; out for delivery, 9); it can be
 * rejected (103) while new and canceled (104) while being prepared. Moves its state doesn't allow
 * are refused.
 */
class OrdersApi {

    static final int ERROR_ORDER_NOT_FOUND = 651;
    static final int ERROR_STATUS_NOT_ALLOWED = 652;
    static final int ERROR_CANNOT_ASSIGN = 653;
    static final int ERROR_CANNOT_REASSIGN = 654;
    static final int MESSAGE_ORDER_COMPLETED = 150;

    /** Orders the store still acts on (shown in the order list). */
    private static final List<Integer> ACTIVE = Arrays.asList(0, 1, 3, 5, 7);
    /** Delivery states after which the delivery can be given to another delivery man. */
    private static final List<Integer> DELIVERY_FAILED = Arrays.asList(105, 109, 111, 112);
    private static final int STATUS_OUT_FOR_DELIVERY = 9;
    private static final int STATUS_COMPLETED = 25;
    /** Apart from the order statuses: the app shows both through the same text_status<code> strings. */
    private static final int DELIVERY_WAITING = 11;

    static void register(StubServer s) {
        s.route("api/store/get_order_list", req -> orderList(s, req));
        s.route("api/store/set_order_status", req -> setOrderStatus(s, req));
        s.route("api/store/check_order_status", req -> orderReply(order(s, req, s.auth(req))));
        s.route("api/store/cancel_or_reject_order", req -> cancelOrReject(s, req));
        s.route("api/store/complete_order", req -> completeOrder(s, req));
        s.route("api/store/assign_provider", req -> assignProvider(s, req));
    }

    /** orders: the active ones; requests: those handed to delivery, with the destinations on top. */
    private static Object orderList(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        JsonArray orders = new JsonArray();
        JsonArray requests = new JsonArray();
        for (JsonElement e : s.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!order.get("store_id").getAsString().equals(store.get("_id").getAsString())) {
                continue;
            }
            int status = order.get("order_status").getAsInt();
            if (ACTIVE.contains(status)) {
                orders.add(order);
            }
            if (hasRequest(order) && (ACTIVE.contains(status) || status == STATUS_OUT_FOR_DELIVERY)) {
                JsonObject request = order.deepCopy();
                request.add("destination_addresses", order.getAsJsonObject("cart_detail").get("destination_addresses"));
                requests.add(request);
            }
        }
        JsonObject reply = StubServer.ok();
        reply.addProperty("currency", store.get("currency").getAsString());
        reply.add("orders", orders);
        reply.add("requests", requests);
        return reply;
    }

    private static Object setOrderStatus(StubServer s, StubServer.Req req) {
        JsonObject order = order(s, req, s.auth(req));
        int from = order.get("order_status").getAsInt();
        int to = req.integer("order_status", -1);
        boolean allowed = (to == 3 && (from == 0 || from == 1)) || (to == 5 && from == 3) || (to == 7 && from == 5);
        if (!allowed) {
            throw new StubServer.ApiError(ERROR_STATUS_NOT_ALLOWED);
        }
        order.addProperty("order_status", to);
        return orderReply(order);
    }

    /** 103 rejects a new order, 104 cancels one being prepared; the reason is kept. */
    private static Object cancelOrReject(StubServer s, StubServer.Req req) {
        JsonObject order = order(s, req, s.auth(req));
        int from = order.get("order_status").getAsInt();
        int to = req.integer("order_status", -1);
        boolean allowed = (to == 103 && (from == 0 || from == 1)) || (to == 104 && (from == 3 || from == 5));
        if (!allowed) {
            throw new StubServer.ApiError(ERROR_STATUS_NOT_ALLOWED);
        }
        order.addProperty("order_status", to);
        order.addProperty("cancel_reason", req.str("cancel_reason"));
        return StubServer.ok();
    }

    /** A ready pick-up order, handed to the customer. */
    private static Object completeOrder(StubServer s, StubServer.Req req) {
        JsonObject order = order(s, req, s.auth(req));
        if (order.get("order_status").getAsInt() != 7 || !isPickUp(order)) {
            throw new StubServer.ApiError(ERROR_STATUS_NOT_ALLOWED);
        }
        order.addProperty("order_status", STATUS_COMPLETED);
        order.addProperty("completed_at", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()));
        return StubServer.ok(MESSAGE_ORDER_COMPLETED);
    }

    /**
     * Asks for a delivery man for a delivery order being prepared or ready, or for another one when
     * the last request failed. A ready order goes out for delivery.
     */
    private static Object assignProvider(StubServer s, StubServer.Req req) {
        JsonObject order = order(s, req, s.auth(req));
        int status = order.get("order_status").getAsInt();
        if (hasRequest(order)) {
            if (!DELIVERY_FAILED.contains(order.get("delivery_status").getAsInt())) {
                throw new StubServer.ApiError(ERROR_CANNOT_REASSIGN);
            }
        } else if (isPickUp(order) || !(status == 3 || status == 5 || status == 7)) {
            throw new StubServer.ApiError(ERROR_CANNOT_ASSIGN);
        }
        order.addProperty("request_id", s.newId());
        order.addProperty("delivery_status", DELIVERY_WAITING);
        order.addProperty("estimated_time_for_ready_order", req.integer("estimated_time_for_ready_order", 0));
        if (status == 7) {
            order.addProperty("order_status", STATUS_OUT_FOR_DELIVERY);
        }
        return orderReply(order);
    }

    private static JsonObject order(StubServer s, StubServer.Req req, JsonObject store) {
        JsonObject order = s.find("orders", "_id", String.valueOf(req.str("order_id")));
        if (order == null || !order.get("store_id").getAsString().equals(store.get("_id").getAsString())) {
            throw new StubServer.ApiError(ERROR_ORDER_NOT_FOUND);
        }
        return order;
    }

    private static JsonObject orderReply(JsonObject order) {
        JsonObject reply = StubServer.ok();
        reply.add("order", order);
        return reply;
    }

    private static boolean hasRequest(JsonObject order) {
        return order.has("request_id") && !order.get("request_id").getAsString().isEmpty();
    }

    private static boolean isPickUp(JsonObject order) {
        return order.getAsJsonObject("order_payment_detail").get("is_user_pick_up_order").getAsBoolean();
    }
}
