/*
 * Wallet endpoints keep cards, ledger rows, withdrawal requests and bank accounts as arrays in the
 * shared StubServer state, each row tied to a store through its user_id or bank_holder_id field.
 * Every handler except cancelWithdrawal first authenticates through s.auth, using the id field
 * that endpoint sends. It then checks ownership through storeCard, storeBank or owned before
 * changing anything. Every balance change goes through changeWallet, which rounds to cents and
 * appends a ledger row, so wallet and wallet_history stay in step: a withdrawal deducts at once
 * and a cancel refunds it. Each new unique_id is one more than the highest already in its array.
 */
package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in server: payment gateways, the store's saved cards (kept by their card token), wallet
 * top-ups, the wallet ledger, withdrawal requests and the store's bank accounts. The wallet balance
 * is the store's "wallet"; every change to it is written to the ledger ("wallet_history").
 */
class WalletApi {

    static final int ERROR_INVALID_AMOUNT = 710;
    static final int ERROR_CARD_NOT_FOUND = 711;
    static final int ERROR_INVALID_CARD_TOKEN = 712;
    static final int ERROR_NOT_ENOUGH_WALLET = 713;
    static final int ERROR_REQUEST_NOT_CANCELLABLE = 714;
    static final int ERROR_BANK_NOT_FOUND = 715;
    static final int ERROR_WRONG_PASSWORD = 716;
    static final int ERROR_INVALID_BANK_DETAIL = 717;
    static final int ERROR_GATEWAY_NOT_FOUND = 718;

    /** Ledger: wallet_status 1 adds to the wallet, 2 takes from it. */
    static final int WALLET_ADDED = 1;
    static final int WALLET_DEDUCTED = 2;
    /** Ledger: wallet_comment_id of a top-up by card and of a withdrawal request. */
    static final int COMMENT_ADDED_BY_CARD = 2;
    static final int COMMENT_WALLET_REQUEST = 8;
    /** Withdrawal request states: 1 created, 2 accepted, 3 transferred, 4 completed, 5 cancelled. */
    static final int REQUEST_CANCELLED = 5;

    static void register(StubServer s) {
        s.route("api/store/get_payment_gateway", req -> paymentGateways(s, req));
        s.route("api/store/get_add_wallet_amount", req -> addWalletAmount(s, req));
        s.route("api/store/get_all_credit_cards", req -> cards(s, req));
        s.route("api/store/get_add_credit_card", req -> addCard(s, req));
        s.route("api/store/select_credit_card", req -> selectCard(s, req));
        s.route("api/store/delete_credit_card", req -> deleteCard(s, req));
        s.route("api/store/get_wallet_history", req -> walletHistory(s, req));
        s.route("api/store/get_wallet_transaction", req -> walletRequests(s, req));
        s.route("api/store/create_withdrawal_request", req -> createWithdrawal(s, req));
        s.route("api/store/cancel_withdrawal_request", req -> cancelWithdrawal(s, req));
        s.route("api/store/get_bank_detail", req -> bankDetails(s, req));
        s.route("api/store/add_bank_detail", req -> addBankDetail(s, req));
        s.route("api/store/select_bank_detail", req -> selectBankDetail(s, req));
        s.route("api/store/delete_bank_detail", req -> deleteBankDetail(s, req));
    }

    private static Object paymentGateways(StubServer s, StubServer.Req req) {
        s.auth(req, "user_id");
        JsonObject reply = StubServer.ok();
        reply.add("payment_gateway", s.list("payment_gateways"));
        return reply;
    }

    /** Charges the store's card chosen by card_id through gateway payment_id and adds the amount to the wallet. */
    private static Object addWalletAmount(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "user_id");
        if (s.find("payment_gateways", "_id", String.valueOf(req.str("payment_id"))) == null) {
            throw new StubServer.ApiError(ERROR_GATEWAY_NOT_FOUND);
        }
        storeCard(s, store, req.str("card_id"));
        double amount = req.number("wallet", 0);
        if (!(amount > 0)) {
            throw new StubServer.ApiError(ERROR_INVALID_AMOUNT);
        }
        changeWallet(s, store, amount, COMMENT_ADDED_BY_CARD, "Added by card");
        JsonObject reply = StubServer.ok();
        reply.addProperty("wallet", store.get("wallet").getAsDouble());
        reply.addProperty("wallet_currency_code", store.get("wallet_currency_code").getAsString());
        return reply;
    }

    private static Object cards(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "user_id");
        JsonObject reply = StubServer.ok();
        reply.add("cards", owned(s, "cards", "user_id", store));
        return reply;
    }

    /** Keeps the card by its one-time card token; the store's first card becomes its default. */
    private static Object addCard(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "user_id");
        String token = req.str("payment_token");
        if (token == null || !token.startsWith("tok_") || s.find("cards", "payment_token", token) != null) {
            throw new StubServer.ApiError(ERROR_INVALID_CARD_TOKEN);
        }
        if (s.find("payment_gateways", "_id", String.valueOf(req.str("payment_id"))) == null) {
            throw new StubServer.ApiError(ERROR_GATEWAY_NOT_FOUND);
        }
        JsonObject card = new JsonObject();
        card.addProperty("_id", s.newId());
        card.addProperty("user_id", store.get("_id").getAsString());
        card.addProperty("payment_token", token);
        card.addProperty("payment_id", req.str("payment_id"));
        card.addProperty("last_four", req.str("last_four"));
        card.addProperty("card_type", req.str("card_type"));
        card.addProperty("is_default", owned(s, "cards", "user_id", store).size() == 0);
        s.list("cards").add(card);
        JsonObject reply = StubServer.ok();
        reply.add("card", card);
        return reply;
    }

    private static Object selectCard(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "user_id");
        JsonObject card = storeCard(s, store, req.str("card_id"));
        for (JsonElement e : owned(s, "cards", "user_id", store)) {
            e.getAsJsonObject().addProperty("is_default", false);
        }
        card.addProperty("is_default", true);
        JsonObject reply = StubServer.ok();
        reply.add("card", card);
        return reply;
    }

    private static Object deleteCard(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "user_id");
        s.list("cards").remove(storeCard(s, store, req.str("card_id")));
        return StubServer.ok();
    }

    private static Object walletHistory(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "id");
        JsonObject reply = StubServer.ok();
        reply.add("wallet_history", newestFirst(owned(s, "wallet_history", "user_id", store)));
        return reply;
    }

    private static Object walletRequests(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "id");
        JsonObject reply = StubServer.ok();
        reply.add("wallet_request_detail", newestFirst(owned(s, "wallet_requests", "user_id", store)));
        return reply;
    }

    /**
     * A request to pay out part of the wallet, in cash or to one of the store's bank accounts. The
     * amount is taken from the wallet at once (no more than it holds) and comes back on cancel.
     */
    private static Object createWithdrawal(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "id");
        double amount = req.number("requested_wallet_amount", 0);
        if (!(amount > 0)) {
            throw new StubServer.ApiError(ERROR_INVALID_AMOUNT);
        }
        if (amount > store.get("wallet").getAsDouble()) {
            throw new StubServer.ApiError(ERROR_NOT_ENOUGH_WALLET);
        }
        boolean cash = req.bool("is_payment_mode_cash");
        String details = "";
        if (!cash) {
            String bank = req.str("transaction_details");
            JsonElement bankId = bank == null ? null : JsonParser.parseString(bank).getAsJsonObject().get("_id");
            details = storeBank(s, store, bankId == null ? null : bankId.getAsString()).get("account_number").getAsString();
        }
        changeWallet(s, store, -amount, COMMENT_WALLET_REQUEST, req.str("description_for_request_wallet_amount"));
        JsonObject request = new JsonObject();
        request.addProperty("_id", s.newId());
        request.addProperty("unique_id", nextUniqueId(s, "wallet_requests"));
        request.addProperty("user_id", store.get("_id").getAsString());
        request.addProperty("user_type", 2);
        request.addProperty("wallet_status", 1);
        request.addProperty("is_payment_mode_cash", cash);
        request.addProperty("transaction_details", details);
        request.addProperty("description_for_request_wallet_amount", req.str("description_for_request_wallet_amount"));
        request.addProperty("requested_wallet_amount", amount);
        request.addProperty("approved_requested_wallet_amount", 0);
        request.addProperty("total_wallet_amount", store.get("wallet").getAsDouble());
        request.addProperty("wallet_currency_code", store.get("wallet_currency_code").getAsString());
        request.addProperty("admin_currency_code", store.get("wallet_currency_code").getAsString());
        request.addProperty("wallet_to_admin_current_rate", 1);
        request.addProperty("created_at", now());
        request.addProperty("updated_at", now());
        s.list("wallet_requests").add(request);
        return StubServer.ok();
    }

    /** Cancels a request that is not yet transferred (state 1 or 2); its amount goes back to the wallet. */
    private static Object cancelWithdrawal(StubServer s, StubServer.Req req) {
        JsonObject request = s.find("wallet_requests", "_id", String.valueOf(req.str("id")));
        if (request == null || request.get("wallet_status").getAsInt() > 2
                || req.integer("wallet_status", 0) != REQUEST_CANCELLED) {
            throw new StubServer.ApiError(ERROR_REQUEST_NOT_CANCELLABLE);
        }
        JsonObject store = s.find("stores", "_id", request.get("user_id").getAsString());
        request.addProperty("wallet_status", REQUEST_CANCELLED);
        request.addProperty("updated_at", now());
        changeWallet(s, store, request.get("requested_wallet_amount").getAsDouble(), COMMENT_WALLET_REQUEST,
                "Withdrawal request cancelled");
        return StubServer.ok();
    }

    private static Object bankDetails(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "bank_holder_id");
        JsonObject reply = StubServer.ok();
        reply.add("bank_detail", owned(s, "bank_details", "bank_holder_id", store));
        return reply;
    }

    /** A new account needs a holder name, an account number of 4 to 17 digits and a 9-digit routing number. */
    private static Object addBankDetail(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "bank_holder_id");
        String name = req.str("bank_account_holder_name");
        String number = String.valueOf(req.str("account_number"));
        String routing = String.valueOf(req.str("routing_number"));
        if (name == null || name.trim().isEmpty() || !number.matches("[0-9]{4,17}") || !routing.matches("[0-9]{9}")) {
            throw new StubServer.ApiError(ERROR_INVALID_BANK_DETAIL);
        }
        JsonObject account = new JsonObject();
        account.addProperty("_id", s.newId());
        account.addProperty("bank_holder_id", store.get("_id").getAsString());
        account.addProperty("bank_holder_type", 2);
        account.addProperty("bank_account_holder_name", name.trim());
        account.addProperty("account_number", number);
        account.addProperty("routing_number", routing);
        account.addProperty("personal_id_number", req.str("personal_id_number"));
        account.addProperty("account_holder_type", req.str("account_holder_type"));
        account.addProperty("dob", req.str("dob"));
        account.addProperty("is_selected", owned(s, "bank_details", "bank_holder_id", store).size() == 0);
        s.list("bank_details").add(account);
        return StubServer.ok();
    }

    private static Object selectBankDetail(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "bank_holder_id");
        JsonObject account = storeBank(s, store, req.str("bank_detail_id"));
        for (JsonElement e : owned(s, "bank_details", "bank_holder_id", store)) {
            e.getAsJsonObject().addProperty("is_selected", false);
        }
        account.addProperty("is_selected", true);
        return StubServer.ok();
    }

    /** Needs the store's password, or a social id of the store; answers the accounts left. */
    private static Object deleteBankDetail(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req, "bank_holder_id");
        JsonObject account = storeBank(s, store, req.str("bank_detail_id"));
        String socialId = req.str("social_id");
        boolean bySocialId = socialId != null && !socialId.isEmpty() && store.has("social_ids")
                && store.getAsJsonArray("social_ids").contains(new JsonPrimitive(socialId));
        if (!bySocialId && !store.get("password").getAsString().equals(req.str("password"))) {
            throw new StubServer.ApiError(ERROR_WRONG_PASSWORD);
        }
        s.list("bank_details").remove(account);
        JsonObject reply = StubServer.ok();
        reply.add("bank_detail", owned(s, "bank_details", "bank_holder_id", store));
        return reply;
    }

    // ---- helpers ----

    /** Adds amount (negative: takes it) to the store's wallet and writes the ledger row. */
    private static void changeWallet(StubServer s, JsonObject store, double amount, int commentId, String description) {
        double before = store.get("wallet").getAsDouble();
        double after = Math.round((before + amount) * 100) / 100.0;
        store.addProperty("wallet", after);
        String currency = store.get("wallet_currency_code").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("_id", s.newId());
        row.addProperty("unique_id", nextUniqueId(s, "wallet_history"));
        row.addProperty("user_id", store.get("_id").getAsString());
        row.addProperty("user_type", 2);
        row.addProperty("wallet_status", amount >= 0 ? WALLET_ADDED : WALLET_DEDUCTED);
        row.addProperty("wallet_comment_id", commentId);
        row.addProperty("added_wallet", Math.abs(amount));
        row.addProperty("from_amount", Math.abs(amount));
        row.addProperty("wallet_amount", before);
        row.addProperty("total_wallet_amount", after);
        row.addProperty("from_currency_code", currency);
        row.addProperty("to_currency_code", currency);
        row.addProperty("current_rate", 1);
        row.addProperty("wallet_description", description);
        row.addProperty("created_at", now());
        row.addProperty("updated_at", now());
        s.list("wallet_history").add(row);
    }

    private static JsonObject storeCard(StubServer s, JsonObject store, String cardId) {
        JsonObject card = s.find("cards", "_id", String.valueOf(cardId));
        if (card == null || !card.get("user_id").getAsString().equals(store.get("_id").getAsString())) {
            throw new StubServer.ApiError(ERROR_CARD_NOT_FOUND);
        }
        return card;
    }

    private static JsonObject storeBank(StubServer s, JsonObject store, String bankId) {
        JsonObject account = s.find("bank_details", "_id", String.valueOf(bankId));
        if (account == null || !account.get("bank_holder_id").getAsString().equals(store.get("_id").getAsString())) {
            throw new StubServer.ApiError(ERROR_BANK_NOT_FOUND);
        }
        return account;
    }

    /** The elements of the state's array key whose owner field names the store. */
    private static JsonArray owned(StubServer s, String key, String ownerField, JsonObject store) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(ownerField).getAsString().equals(store.get("_id").getAsString())) {
                mine.add(o);
            }
        }
        return mine;
    }

    /** Rows written in time order, newest first. */
    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray reversed = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            reversed.add(rows.get(i));
        }
        return reversed;
    }

    private static int nextUniqueId(StubServer s, String key) {
        int max = 0;
        for (JsonElement e : s.list(key)) {
            max = Math.max(max, e.getAsJsonObject().get("unique_id").getAsInt());
        }
        return max + 1;
    }

    /** Now as the server writes timestamps (UTC). */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
