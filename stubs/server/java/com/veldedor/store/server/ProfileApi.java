package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the store's profile (name, email, phone, image, password), the codes that
 * confirm a new email or phone (mailed / texted into the "mails" and "sms" lists), the countries
 * and the store's reviews.
 */
class ProfileApi {

    static final int ERROR_EMAIL_USED = 620;
    static final int ERROR_PHONE_USED = 621;
    static final int ERROR_WRONG_PASSWORD = 622;
    static final int ERROR_INVALID_PROFILE = 623;
    static final int MESSAGE_PROFILE_UPDATED = 120;
    private static final int MIN_PASSWORD_LENGTH = 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("api/store/update_profile", req -> updateProfile(s, req));
        s.route("api/store/get_otp", req -> otp(s, req));
        s.route("api/store/get_country_list", req -> countries(s));
        s.route("api/store/get_store_review_list", req -> reviews(s, req));
    }

    /** Saves the profile after the password (or social id) check; email and phone stay unique. */
    private static Object updateProfile(StubServer s, StubServer.Req req) throws Exception {
        JsonObject store = s.auth(req);
        checkOwner(store, req);
        String name = req.str("name");
        String email = req.str("email");
        String code = req.str("country_phone_code");
        String phone = req.str("phone");
        String password = req.str("new_password");
        if (blank(name) || blank(email) || blank(code) || blank(phone) || !phone.matches("[0-9]+")
                || (!blank(password) && password.length() < MIN_PASSWORD_LENGTH)) {
            throw new StubServer.ApiError(ERROR_INVALID_PROFILE);
        }
        checkUnused(s, store, email, code, phone);
        store.addProperty("name", name.trim());
        store.addProperty("email", email.trim());
        store.addProperty("country_phone_code", code);
        store.addProperty("phone", Long.parseLong(phone));
        if (!blank(req.str("country_id"))) {
            store.addProperty("country_id", req.str("country_id"));
        }
        if (!blank(password)) {
            store.addProperty("password", password);
        }
        String image = s.saveUpload(req, "image_url");
        if (image != null) {
            store.addProperty("image_url", image);
        }
        JsonObject reply = StubServer.ok(MESSAGE_PROFILE_UPDATED);
        JsonObject shown = store.deepCopy();
        shown.remove("password");
        reply.add("store", shown);
        return reply;
    }

    /** A code for a new email (mailed) and/or a new phone (texted), answered as OtpResponse. */
    private static Object otp(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        String email = req.str("email");
        String code = req.str("country_phone_code");
        String phone = req.str("phone");
        if (blank(email) && blank(phone)) {
            throw new StubServer.ApiError(ERROR_INVALID_PROFILE);
        }
        checkUnused(s, store, email, code, phone);
        JsonObject reply = StubServer.ok();
        if (!blank(email)) {
            reply.addProperty("otp_for_email", send(s.list("mails"), email.trim()));
        }
        if (!blank(phone)) {
            reply.addProperty("otp_for_sms", send(s.list("sms"), code + phone));
        }
        return reply;
    }

    private static Object countries(StubServer s) {
        JsonObject reply = StubServer.ok();
        reply.add("countries", s.list("countries"));
        return reply;
    }

    /** The store's reviews, newest first. */
    private static Object reviews(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonElement e : s.list("store_reviews")) {
            if (e.getAsJsonObject().get("store_id").getAsString().equals(store.get("_id").getAsString())) {
                reviews.add(e.getAsJsonObject());
            }
        }
        reviews.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        JsonArray list = new JsonArray();
        reviews.forEach(list::add);
        JsonObject reply = StubServer.ok();
        reply.add("store_review_list", list);
        return reply;
    }

    /** A social login names one of the store's social ids; otherwise old_password is its password. */
    private static void checkOwner(JsonObject store, StubServer.Req req) {
        String socialId = req.str("social_id");
        if (!blank(socialId)) {
            for (JsonElement id : store.getAsJsonArray("social_ids")) {
                if (id.getAsString().equals(socialId)) {
                    return;
                }
            }
            throw new StubServer.ApiError(ERROR_WRONG_PASSWORD);
        }
        if (!store.get("password").getAsString().equals(req.str("old_password"))) {
            throw new StubServer.ApiError(ERROR_WRONG_PASSWORD);
        }
    }

    /** No other store may have the email or the phone (country code + number). */
    private static void checkUnused(StubServer s, JsonObject store, String email, String code, String phone) {
        for (JsonElement e : s.list("stores")) {
            JsonObject other = e.getAsJsonObject();
            if (other == store) {
                continue;
            }
            if (!blank(email) && other.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                throw new StubServer.ApiError(ERROR_EMAIL_USED);
            }
            if (!blank(phone) && (code + phone).equals(other.get("country_phone_code").getAsString() + other.get("phone").getAsString())) {
                throw new StubServer.ApiError(ERROR_PHONE_USED);
            }
        }
    }

    /** Sends a new 6-digit code to the address (a message in the list) and returns it. */
    private static String send(JsonArray outbox, String to) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("text", "Your verification code: " + code);
        outbox.add(message);
        return code;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }
}
