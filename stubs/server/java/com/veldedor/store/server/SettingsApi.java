package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in server: the store's settings and its weekly opening hours.
 */
class SettingsApi {

    static final int ERROR_WRONG_PASSWORD = 760;
    static final int ERROR_SOCIAL_ID_NOT_LINKED = 761;
    static final int MESSAGE_SETTINGS_SAVED = 260;
    static final int MESSAGE_STORE_TIME_SAVED = 261;

    /** Settings fields taken as sent (JSON names of StoreInfo). */
    private static final String[] FIELDS = {"address", "is_business", "item_tax", "free_delivery_for_above_order_price",
            "slogan", "website_url", "is_store_pay_delivery_fees", "price_rating", "min_order_price",
            "inform_schedule_order_before_min", "is_taking_schedule_order", "delivery_radius",
            "is_provide_delivery_anywhere", "schedule_order_create_after_minute", "max_item_quantity_add_by_user",
            "order_cancellation_charge_value", "order_cancellation_charge_type",
            "order_cancellation_charge_for_above_order_price", "is_order_cancellation_charge_apply", "is_store_busy",
            "free_delivery_within_radius", "is_ask_estimated_time_for_ready_order", "delivery_time",
            "delivery_time_max", "is_provide_pickup_delivery"};

    static void register(StubServer s) {
        s.route("api/store/get_store_date", req -> storeData(s, req));
        s.route("api/store/update_settings", req -> updateSettings(s, req));
        s.route("api/store/update_store_time", req -> updateStoreTime(s, req));
    }

    /** The logged-in store as StoreInfo, with its opening hours as seven days. */
    private static Object storeData(StubServer s, StubServer.Req req) {
        JsonObject reply = StubServer.ok();
        reply.add("store", shown(s.auth(req)));
        return reply;
    }

    /** Saves every setting, the opening hours and the tags, after the password (or social id) check. */
    private static Object updateSettings(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        checkOwner(store, req);
        for (String field : FIELDS) {
            if (req.json.has(field)) {
                store.add(field, req.json.get(field));
            }
        }
        JsonArray location = new JsonArray();
        location.add(req.number("latitude", store.getAsJsonArray("location").get(0).getAsDouble()));
        location.add(req.number("longitude", store.getAsJsonArray("location").get(1).getAsDouble()));
        store.add("location", location);
        if (req.json.has("store_time")) {
            store.add("store_time", array(req.json.get("store_time")));
        }
        if (req.json.has("famous_products_tags")) {
            store.add("famous_products_tags", array(req.json.get("famous_products_tags")));
        }
        JsonObject reply = StubServer.ok(MESSAGE_SETTINGS_SAVED);
        reply.add("store", shown(store));
        return reply;
    }

    /** Saves the week's opening hours, after the password (or social id) check. */
    private static Object updateStoreTime(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        checkOwner(store, req);
        store.add("store_time", array(req.json.get("store_time")));
        return StubServer.ok(MESSAGE_STORE_TIME_SAVED);
    }

    /** A social login names one of the store's social ids; otherwise old_password is its password. */
    private static void checkOwner(JsonObject store, StubServer.Req req) {
        String socialId = req.str("social_id");
        if (socialId != null && !socialId.isEmpty()) {
            for (JsonElement id : store.getAsJsonArray("social_ids")) {
                if (id.getAsString().equals(socialId)) {
                    return;
                }
            }
            throw new StubServer.ApiError(ERROR_SOCIAL_ID_NOT_LINKED);
        }
        if (!store.get("password").getAsString().equals(req.str("old_password"))) {
            throw new StubServer.ApiError(ERROR_WRONG_PASSWORD);
        }
    }

    /** A JSON array sent as an array, or (by a form) as its text; an empty array for anything else. */
    private static JsonElement array(JsonElement value) {
        if (value != null && value.isJsonPrimitive()) {
            value = JsonParser.parseString(value.getAsString());
        }
        return value != null && value.isJsonArray() ? value : new JsonArray();
    }

    /**
     * The store as the app sees it: no password, and store_time as seven days, Sunday (0) first,
     * each with its day_time list (a day never saved is closed, with no times).
     */
    private static JsonObject shown(JsonObject store) {
        JsonObject shown = store.deepCopy();
        shown.remove("password");
        JsonArray saved = shown.has("store_time") ? shown.getAsJsonArray("store_time") : new JsonArray();
        JsonArray week = new JsonArray();
        for (int day = 0; day < 7; day++) {
            JsonObject time = new JsonObject();
            for (JsonElement e : saved) {
                if (e.getAsJsonObject().has("day") && e.getAsJsonObject().get("day").getAsInt() == day) {
                    time = e.getAsJsonObject();
                }
            }
            time.addProperty("day", day);
            if (!time.has("is_store_open")) {
                time.addProperty("is_store_open", false);
            }
            if (!time.has("is_store_open_full_time")) {
                time.addProperty("is_store_open_full_time", false);
            }
            if (!time.has("day_time") || !time.get("day_time").isJsonArray()) {
                time.add("day_time", new JsonArray());
            }
            week.add(time);
        }
        shown.add("store_time", week);
        return shown;
    }
}
