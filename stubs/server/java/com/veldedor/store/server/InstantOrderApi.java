/*
 * Places and edits the store's orders against the seed lists; both routes first resolve the store
 * through s.auth. priceLines then walks each product's item lines, looks every item and chosen
 * option up in the catalogue, and writes the prices back into the sent JSON, which becomes the
 * order's cart. A new order starts at status 1 and type 2, is paid in cash, has a total equal to
 * its item total, and takes a unique number one above the largest in orders. A missing
 * country_phone_code is copied from the store. Editing is allowed only in statuses 0, 1 and 3 and
 * keeps the gap between the total and the item total, so an order at 120 with items at 100 goes to
 * 100 when its new items cost 80. A line with item price 5.00, options at 1.00 and 0.50, and
 * quantity 2 costs 13.00.
 */
package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server: the store places an order for a customer (an instant order) and changes the
 * items of its orders. Every line is priced from the store's catalogue: (item price + the prices of
 * the options chosen) x quantity; the order's total follows its lines.
 */
class InstantOrderApi {

    static final int ERROR_CUSTOMER_MISSING = 780;
    static final int ERROR_ADDRESS_MISSING = 781;
    static final int ERROR_ITEM_NOT_AVAILABLE = 782;
    static final int ERROR_ORDER_NOT_EDITABLE = 783;
    static final int ERROR_CART_EMPTY = 784;
    static final int MESSAGE_ORDER_PLACED = 280;

    /** Order states in which the store may still change the items (new or accepted). */
    private static final List<Integer> EDITABLE = Arrays.asList(0, 1, 3);
    private static final int STATUS_NEW = 1;
    /** Orders the store itself places. */
    private static final int ORDER_TYPE_STORE = 2;

    static void register(StubServer s) {
        s.route("api/store/place_order", req -> placeOrder(s, req));
        s.route("api/store/update_order", req -> updateOrder(s, req));
    }

    /**
     * order_details (products with their item lines) and one destination: the customer's name and
     * phone, and the address; no address makes a pick-up order, if the store offers pick-up.
     */
    private static Object placeOrder(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        JsonArray sections = req.json.has("order_details") ? req.json.getAsJsonArray("order_details") : new JsonArray();
        JsonObject destination = req.json.has("destination_addresses") && req.json.getAsJsonArray("destination_addresses").size() > 0
                ? req.json.getAsJsonArray("destination_addresses").get(0).getAsJsonObject() : new JsonObject();
        JsonObject customer = destination.has("user_details") ? destination.getAsJsonObject("user_details") : new JsonObject();
        if (text(customer, "name").isEmpty() || text(customer, "phone").isEmpty()) {
            throw new StubServer.ApiError(ERROR_CUSTOMER_MISSING);
        }
        boolean pickUp = text(destination, "address").isEmpty();
        if (pickUp && !store.get("is_provide_pickup_delivery").getAsBoolean()) {
            throw new StubServer.ApiError(ERROR_ADDRESS_MISSING);
        }
        if (!customer.has("country_phone_code")) {
            customer.add("country_phone_code", store.get("country_phone_code"));
        }
        double itemTotal = priceLines(s, store, sections);

        String id = s.newId();
        JsonObject order = new JsonObject();
        order.addProperty("_id", id);
        order.add("store_id", store.get("_id"));
        order.addProperty("order_status", STATUS_NEW);
        order.addProperty("order_type", ORDER_TYPE_STORE);
        order.addProperty("request_id", "");
        order.addProperty("delivery_status", 0);
        order.addProperty("is_schedule_order", false);
        order.addProperty("schedule_order_start_at", "");
        order.addProperty("confirmation_code_for_complete_delivery", 0);
        order.addProperty("is_delivery_code_required", false);
        order.addProperty("is_confirmation_required", false);
        order.add("user_detail", customer);
        JsonObject cartDetail = new JsonObject();
        cartDetail.add("order_details", sections);
        JsonArray destinations = new JsonArray();
        destinations.add(destination);
        cartDetail.add("destination_addresses", destinations);
        order.add("cart_detail", cartDetail);
        JsonObject payment = new JsonObject();
        payment.addProperty("order_id", id);
        payment.addProperty("order_unique_id", nextUniqueId(s));
        payment.addProperty("total", itemTotal);
        payment.addProperty("total_order_price", itemTotal);
        payment.addProperty("is_payment_mode_cash", true);
        payment.addProperty("is_user_pick_up_order", pickUp);
        order.add("order_payment_detail", payment);
        s.list("orders").add(order);

        JsonObject reply = StubServer.ok(MESSAGE_ORDER_PLACED);
        reply.add("currency", store.get("currency"));
        reply.add("order_payment", payment);
        return reply;
    }

    /** order_id and the order's new order_details; the total keeps what the order adds to its items (e.g. a delivery fee). */
    private static Object updateOrder(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        JsonObject order = s.find("orders", "_id", String.valueOf(req.str("order_id")));
        if (order == null || !order.get("store_id").equals(store.get("_id"))) {
            throw new StubServer.ApiError(OrdersApi.ERROR_ORDER_NOT_FOUND);
        }
        if (!EDITABLE.contains(order.get("order_status").getAsInt())) {
            throw new StubServer.ApiError(ERROR_ORDER_NOT_EDITABLE);
        }
        JsonArray sections = req.json.has("order_details") ? req.json.getAsJsonArray("order_details") : new JsonArray();
        double itemTotal = priceLines(s, store, sections);
        order.getAsJsonObject("cart_detail").add("order_details", sections);
        JsonObject payment = order.getAsJsonObject("order_payment_detail");
        double extra = payment.get("total").getAsDouble() - payment.get("total_order_price").getAsDouble();
        payment.addProperty("total_order_price", itemTotal);
        payment.addProperty("total", itemTotal + extra);
        return StubServer.ok();
    }

    /**
     * Prices every line of the products from the catalogue (name, unit price and chosen options
     * taken from there), sets each line's and product's totals and returns the sum. An unknown
     * item or option, an item out of stock or a quantity under 1 refuses the whole cart.
     */
    private static double priceLines(StubServer s, JsonObject store, JsonArray sections) {
        double total = 0;
        int lines = 0;
        for (JsonElement sectionElement : sections) {
            JsonObject section = sectionElement.getAsJsonObject();
            double sectionTotal = 0;
            for (JsonElement lineElement : section.getAsJsonArray("items")) {
                JsonObject line = lineElement.getAsJsonObject();
                JsonObject item = s.find("items", "_id", text(line, "item_id"));
                int quantity = line.has("quantity") ? line.get("quantity").getAsInt() : 0;
                if (item == null || !item.get("store_id").equals(store.get("_id"))
                        || !item.get("is_item_in_stock").getAsBoolean() || quantity < 1) {
                    throw new StubServer.ApiError(ERROR_ITEM_NOT_AVAILABLE);
                }
                double specificationPrice = 0;
                JsonArray chosenGroups = line.has("specifications") ? line.getAsJsonArray("specifications") : new JsonArray();
                for (JsonElement groupElement : chosenGroups) {
                    JsonObject chosenGroup = groupElement.getAsJsonObject();
                    double groupPrice = 0;
                    for (JsonElement optionElement : chosenGroup.getAsJsonArray("list")) {
                        groupPrice += option(item, chosenGroup, optionElement.getAsJsonObject()).get("price").getAsDouble();
                    }
                    chosenGroup.addProperty("price", groupPrice);
                    specificationPrice += groupPrice;
                }
                double itemPrice = item.get("price").getAsDouble();
                double lineTotal = (itemPrice + specificationPrice) * quantity;
                line.add("item_name", item.get("name"));
                line.addProperty("item_price", itemPrice);
                line.addProperty("total_specification_price", specificationPrice);
                line.addProperty("total_item_and_specification_price", lineTotal);
                sectionTotal += lineTotal;
                lines++;
            }
            section.addProperty("total_item_price", sectionTotal);
            total += sectionTotal;
        }
        if (lines == 0) {
            throw new StubServer.ApiError(ERROR_CART_EMPTY);
        }
        return total;
    }

    /** The catalogue option (same group unique_id, same option _id) of the item. */
    private static JsonObject option(JsonObject item, JsonObject chosenGroup, JsonObject chosen) {
        if (item.has("specifications")) {
            for (JsonElement groupElement : item.getAsJsonArray("specifications")) {
                JsonObject group = groupElement.getAsJsonObject();
                if (group.get("unique_id").equals(chosenGroup.get("unique_id"))) {
                    for (JsonElement optionElement : group.getAsJsonArray("list")) {
                        if (optionElement.getAsJsonObject().get("_id").equals(chosen.get("_id"))) {
                            return optionElement.getAsJsonObject();
                        }
                    }
                }
            }
        }
        throw new StubServer.ApiError(ERROR_ITEM_NOT_AVAILABLE);
    }

    private static int nextUniqueId(StubServer s) {
        int last = 0;
        for (JsonElement e : s.list("orders")) {
            last = Math.max(last, e.getAsJsonObject().getAsJsonObject("order_payment_detail").get("order_unique_id").getAsInt());
        }
        return last + 1;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString().trim() : "";
    }
}
