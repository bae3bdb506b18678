/*
 * Serves the store's product routes from the shared StubServer state: register maps each path to a
 * handler, and every handler except imageSettings first gets the calling store through s.auth.
 * Handlers then read or change the in-memory lists products, specification_groups and items. The
 * product and group helpers only return a record that belongs to the caller's store and product,
 * and otherwise fail with 670 or 672. productList sends deep copies of products, while the add,
 * update and delete handlers change the stored objects themselves.
 */
package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Stand-in server: the store's products (menu groups), their visibility and images, the image
 * settings, the products' specification groups and specifications, and the items sold under them.
 */
class ProductsApi {

    static final int ERROR_PRODUCT_NOT_FOUND = 670;
    static final int ERROR_PRODUCT_NAME_MISSING = 671;
    static final int ERROR_GROUP_NOT_FOUND = 672;
    static final int ERROR_ITEM_INVALID = 673;

    static void register(StubServer s) {
        s.route("api/store/get_product_list", req -> productList(s, req, false));
        s.route("api/store/get_item_list", req -> productList(s, req, true));
        s.route("api/store/get_image_settings", req -> imageSettings(s));
        s.route("api/store/add_product", req -> addProduct(s, req));
        s.route("api/store/update_product", req -> updateProduct(s, req));
        s.route("api/store/update_product_visibility", req -> updateVisibility(s, req));
        s.route("api/store/get_specification_group", req -> specificationGroups(s, req));
        s.route("api/store/add_specification_group", req -> addSpecificationGroups(s, req));
        s.route("api/store/delete_specification_group", req -> deleteSpecificationGroup(s, req));
        s.route("api/store/add_specification", req -> addSpecifications(s, req));
        s.route("api/store/delete_specification", req -> deleteSpecifications(s, req));
        s.route("api/store/add_item", req -> addItem(s, req));
    }

    /** The store's products, each with its specification groups; with its items too when asked. */
    private static Object productList(StubServer s, StubServer.Req req, boolean withItems) {
        JsonObject store = s.auth(req);
        JsonArray products = new JsonArray();
        for (JsonElement e : s.list("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("store_id").getAsString().equals(store.get("_id").getAsString())) {
                JsonObject shown = product.deepCopy();
                shown.add("specifications_details", groupsOf(s, product));
                if (withItems) {
                    shown.add("items", itemsOf(s, product));
                }
                products.add(shown);
            }
        }
        JsonObject reply = StubServer.ok();
        reply.add("products", products);
        return reply;
    }

    private static Object imageSettings(StubServer s) {
        JsonObject reply = StubServer.ok();
        reply.add("image_setting", s.state().get("image_settings"));
        return reply;
    }

    /** name, details, is_visible_in_store and an optional image part "image_url". */
    private static Object addProduct(StubServer s, StubServer.Req req) throws IOException {
        JsonObject store = s.auth(req);
        JsonObject product = new JsonObject();
        product.addProperty("_id", s.newId());
        product.addProperty("store_id", store.get("_id").getAsString());
        product.addProperty("unique_id", s.list("products").size() + 1);
        product.addProperty("image_url", "");
        product.addProperty("created_at", java.time.Instant.now().toString());
        writeProduct(s, req, product);
        s.list("products").add(product);
        return StubServer.ok();
    }

    private static Object updateProduct(StubServer s, StubServer.Req req) throws IOException {
        writeProduct(s, req, product(s, req));
        return StubServer.ok();
    }

    private static void writeProduct(StubServer s, StubServer.Req req, JsonObject product) throws IOException {
        String name = req.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw new StubServer.ApiError(ERROR_PRODUCT_NAME_MISSING);
        }
        product.addProperty("name", name.trim());
        product.addProperty("details", req.str("details"));
        product.addProperty("is_visible_in_store", req.bool("is_visible_in_store"));
        String image = s.saveUpload(req, "image_url");
        if (image != null) {
            product.addProperty("image_url", image);
        }
        product.addProperty("updated_at", java.time.Instant.now().toString());
    }

    private static Object updateVisibility(StubServer s, StubServer.Req req) {
        product(s, req).addProperty("is_visible_in_store", req.bool("is_visible_in_store"));
        return StubServer.ok();
    }

    private static Object specificationGroups(StubServer s, StubServer.Req req) {
        JsonObject reply = StubServer.ok();
        reply.add("specification_group", groupsOf(s, product(s, req)));
        return reply;
    }

    /** specification_group_name: the names of the new (empty) groups. */
    private static Object addSpecificationGroups(StubServer s, StubServer.Req req) {
        JsonObject product = product(s, req);
        for (JsonElement name : names(req, "specification_group_name")) {
            if (!name.getAsString().trim().isEmpty()) {
                JsonObject group = new JsonObject();
                group.addProperty("_id", s.newId());
                group.addProperty("store_id", product.get("store_id").getAsString());
                group.addProperty("product_id", product.get("_id").getAsString());
                group.addProperty("name", name.getAsString().trim());
                group.add("list", new JsonArray());
                s.list("specification_groups").add(group);
            }
        }
        return StubServer.ok();
    }

    private static Object deleteSpecificationGroup(StubServer s, StubServer.Req req) {
        JsonObject group = group(s, req, product(s, req));
        s.list("specification_groups").remove(group);
        return StubServer.ok();
    }

    /** specification_name: the names added to the group specification_group_id; answers its list. */
    private static Object addSpecifications(StubServer s, StubServer.Req req) {
        JsonObject group = group(s, req, product(s, req));
        for (JsonElement name : names(req, "specification_name")) {
            JsonObject specification = new JsonObject();
            specification.addProperty("_id", s.newId());
            specification.addProperty("name", name.getAsString().trim());
            specification.addProperty("specification_group_id", group.get("_id").getAsString());
            specification.addProperty("price", 0);
            group.getAsJsonArray("list").add(specification);
        }
        JsonObject reply = StubServer.ok();
        reply.add("specifications", group.get("list"));
        return reply;
    }

    /** specification_id: the ids removed from the group specification_group_id; answers its list. */
    private static Object deleteSpecifications(StubServer s, StubServer.Req req) {
        JsonObject group = group(s, req, product(s, req));
        JsonArray ids = names(req, "specification_id");
        JsonArray kept = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("list")) {
            if (!ids.contains(e.getAsJsonObject().get("_id"))) {
                kept.add(e);
            }
        }
        group.add("list", kept);
        JsonObject reply = StubServer.ok();
        reply.add("specifications", kept);
        return reply;
    }

    /**
     * product_id, name, details, price, specifications (JSON text of the item's groups with their
     * options and prices) and the image parts "image_url".
     */
    private static Object addItem(StubServer s, StubServer.Req req) throws IOException {
        JsonObject product = product(s, req);
        String name = req.str("name");
        double price = req.number("price", -1);
        if (name == null || name.trim().isEmpty() || price < 0) {
            throw new StubServer.ApiError(ERROR_ITEM_INVALID);
        }
        JsonArray images = new JsonArray();
        for (String part : new java.util.TreeSet<>(req.files.keySet())) {
            if (part.startsWith("image_url")) {
                images.add(s.saveUpload(req, part));
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("_id", s.newId());
        item.addProperty("store_id", product.get("store_id").getAsString());
        item.addProperty("product_id", product.get("_id").getAsString());
        item.addProperty("unique_id", s.list("items").size() + 1);
        item.addProperty("name", name.trim());
        item.addProperty("details", req.str("details"));
        item.addProperty("price", price);
        item.addProperty("is_item_in_stock", true);
        item.add("image_url", images);
        String specifications = req.str("specifications");
        item.add("specifications", specifications == null ? new JsonArray() : JsonParser.parseString(specifications));
        s.list("items").add(item);
        return StubServer.ok();
    }

    /** The store's product named by product_id; else error 670. */
    private static JsonObject product(StubServer s, StubServer.Req req) {
        JsonObject store = s.auth(req);
        JsonObject product = s.find("products", "_id", String.valueOf(req.str("product_id")));
        if (product == null || !product.get("store_id").getAsString().equals(store.get("_id").getAsString())) {
            throw new StubServer.ApiError(ERROR_PRODUCT_NOT_FOUND);
        }
        return product;
    }

    /** The product's group named by specification_group_id; else error 672. */
    private static JsonObject group(StubServer s, StubServer.Req req, JsonObject product) {
        JsonObject group = s.find("specification_groups", "_id", String.valueOf(req.str("specification_group_id")));
        if (group == null || !group.get("product_id").getAsString().equals(product.get("_id").getAsString())) {
            throw new StubServer.ApiError(ERROR_GROUP_NOT_FOUND);
        }
        return group;
    }

    private static JsonArray groupsOf(StubServer s, JsonObject product) {
        return having(s, "specification_groups", product);
    }

    private static JsonArray itemsOf(StubServer s, JsonObject product) {
        return having(s, "items", product);
    }

    private static JsonArray having(StubServer s, String key, JsonObject product) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.list(key)) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(product.get("_id").getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    /** A JSON array field of the body (an absent one is empty). */
    private static JsonArray names(StubServer.Req req, String field) {
        JsonElement e = req.json.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
