/*
 * Finds a store in the seed list "stores" by email in any case, by phone, or by country code plus
 * phone, or else by an id in its social_ids. Login overwrites the store's token and device fields
 * and replies with a copy that lacks the password. Forgot password serves only type "2" and needs
 * the sent value to equal the email. It keeps the first eight characters of a new id as the
 * password and records the message in "mails".
 */
package com.veldedor.store.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in server: login, forgot password and the app settings.
 */
class LoginApi {

    static final int ERROR_NOT_REGISTERED = 601;
    static final int ERROR_WRONG_PASSWORD = 602;
    static final int ERROR_SOCIAL_NOT_REGISTERED = 603;
    static final int MESSAGE_LOGGED_IN = 101;
    static final int MESSAGE_PASSWORD_SENT = 102;

    static void register(StubServer s) {
        s.route("api/store/login", req -> login(s, req));
        s.route("api/store/forgot_password", req -> forgotPassword(s, req));
        s.route("api/store/get_app_settings", req -> appSettings(s));
    }

    /** email (or phone) + password, or social_id when login_by is "social"; a new server token each time. */
    private static Object login(StubServer s, StubServer.Req req) {
        JsonObject store;
        if ("social".equals(req.str("login_by"))) {
            store = bySocialId(s, req.str("social_id"));
            if (store == null) {
                throw new StubServer.ApiError(ERROR_SOCIAL_NOT_REGISTERED);
            }
        } else {
            store = byEmailOrPhone(s, req.str("email"));
            if (store == null) {
                throw new StubServer.ApiError(ERROR_NOT_REGISTERED);
            }
            if (!store.get("password").getAsString().equals(req.str("password"))) {
                throw new StubServer.ApiError(ERROR_WRONG_PASSWORD);
            }
        }
        store.addProperty("server_token", s.newId());
        store.addProperty("device_token", req.str("device_token"));
        store.addProperty("device_type", req.str("device_type"));
        store.addProperty("app_version", req.str("app_version"));
        JsonObject reply = StubServer.ok(MESSAGE_LOGGED_IN);
        JsonObject shown = store.deepCopy();
        shown.remove("password");
        reply.add("store", shown);
        return reply;
    }

    /** A store's email and type "2" (store): sets a new password and mails it. */
    private static Object forgotPassword(StubServer s, StubServer.Req req) {
        JsonObject store = "2".equals(req.str("type")) ? byEmailOrPhone(s, req.str("email")) : null;
        if (store == null || !store.get("email").getAsString().equalsIgnoreCase(req.str("email"))) {
            throw new StubServer.ApiError(ERROR_NOT_REGISTERED);
        }
        String password = s.newId().substring(0, 8);
        store.addProperty("password", password);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", store.get("email").getAsString());
        mail.addProperty("text", "Your new password: " + password);
        s.list("mails").add(mail);
        return StubServer.ok(MESSAGE_PASSWORD_SENT);
    }

    private static Object appSettings(StubServer s) {
        JsonObject reply = StubServer.ok();
        for (Map.Entry<String, JsonElement> e : s.state().getAsJsonObject("app_settings").entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    private static JsonObject byEmailOrPhone(StubServer s, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        name = name.trim();
        for (JsonElement e : s.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            String phone = store.has("phone") ? store.get("phone").getAsString() : "";
            String code = store.has("country_phone_code") ? store.get("country_phone_code").getAsString() : "";
            if (store.get("email").getAsString().equalsIgnoreCase(name) || name.equals(phone)
                    || name.equals(code + phone)) {
                return store;
            }
        }
        return null;
    }

    private static JsonObject bySocialId(StubServer s, String socialId) {
        if (socialId == null || socialId.isEmpty()) {
            return null;
        }
        for (JsonElement e : s.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            for (JsonElement id : store.getAsJsonArray("social_ids")) {
                if (id.getAsString().equals(socialId)) {
                    return store;
                }
            }
        }
        return null;
    }
}
