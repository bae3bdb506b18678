package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in server: the store's promo codes (seed key "promo_codes"; JSON names of Promo).
 */
class PromoApi {

    static final int ERROR_PROMO_CODE_USED = 690;
    static final int ERROR_PROMO_NOT_FOUND = 691;
    static final int ERROR_INVALID_PROMO = 692;

    /** Request fields that are not part of the promo record, and its use count, which is the server's own. */
    private static final String[] NOT_STORED = {"server_token", "store_id", "promo_id", "_id", "used_promo_code"};

    static void register(StubServer s) {
        s.route("api/store/get_promo_codes", req -> promoCodes(s, req));
        s.route("api/store/check_promo_reuse", req -> checkReuse(s, req));
        s.route("api/store/add_promo_codes", req -> addPromo(s, req));
        s.route("api/store/update_promo_codes", req -> updatePromo(s, req));
    }

    private static Object promoCodes(StubServer s, StubServer.Req req) {
        String storeId = s.auth(req).get("_id").getAsString();
        JsonArray promos = new JsonArray();
        for (JsonElement e : s.list("promo_codes")) {
            if (e.getAsJsonObject().get("store_id").getAsString().equals(storeId)) {
                promos.add(e);
            }
        }
        JsonObject reply = StubServer.ok();
        reply.add("promo_codes", promos);
        return reply;
    }

    /** Success only while no promo of the store has this code (any case). */
    private static Object checkReuse(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        if (byName(s, store, req.str("promo_code_name")) != null) {
            throw new StubServer.ApiError(ERROR_PROMO_CODE_USED);
        }
        return StubServer.ok();
    }

    private static Object addPromo(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        String name = req.str("promo_code_name");
        if (name == null || name.trim().isEmpty()) {
            throw new StubServer.ApiError(ERROR_INVALID_PROMO);
        }
        if (byName(s, store, name) != null) {
            throw new StubServer.ApiError(ERROR_PROMO_CODE_USED);
        }
        JsonObject promo = new JsonObject();
        copy(req.json, promo);
        promo.addProperty("_id", s.newId());
        promo.addProperty("store_id", store.get("_id").getAsString());
        promo.addProperty("used_promo_code", 0);
        validate(promo);
        s.list("promo_codes").add(promo);
        return StubServer.ok();
    }

    /** Changes the promo named by promo_id (its _id) to the fields sent; a new code must be unused. */
    private static Object updatePromo(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        JsonObject promo = s.find("promo_codes", "_id", String.valueOf(req.str("promo_id")));
        if (promo == null || !promo.get("store_id").getAsString().equals(store.get("_id").getAsString())) {
            throw new StubServer.ApiError(ERROR_PROMO_NOT_FOUND);
        }
        JsonObject other = byName(s, store, req.str("promo_code_name"));
        if (other != null && other != promo) {
            throw new StubServer.ApiError(ERROR_PROMO_CODE_USED);
        }
        JsonObject changed = promo.deepCopy();
        copy(req.json, changed);
        validate(changed);
        copy(changed, promo);
        return StubServer.ok();
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            boolean stored = true;
            for (String field : NOT_STORED) {
                stored &= !field.equals(e.getKey());
            }
            if (stored) {
                to.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Type 1 (percentage, up to 100) or 2 (amount), and a value not below zero. */
    private static void validate(JsonObject promo) {
        int type = promo.has("promo_code_type") ? promo.get("promo_code_type").getAsInt() : 0;
        double value = promo.has("promo_code_value") ? promo.get("promo_code_value").getAsDouble() : -1;
        if (type != 1 && type != 2 || value < 0 || type == 1 && value > 100) {
            throw new StubServer.ApiError(ERROR_INVALID_PROMO);
        }
    }

    private static JsonObject byName(StubServer s, JsonObject store, String name) {
        if (name == null) {
            return null;
        }
        for (JsonElement e : s.list("promo_codes")) {
            JsonObject promo = e.getAsJsonObject();
            if (promo.get("store_id").getAsString().equals(store.get("_id").getAsString())
                    && promo.get("promo_code_name").getAsString().equalsIgnoreCase(name.trim())) {
                return promo;
            }
        }
        return null;
    }
}
