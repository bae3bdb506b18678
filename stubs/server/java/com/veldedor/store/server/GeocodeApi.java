/*
 * Answers both routes from the seed list "places" alone. geocode first checks for a key, then
 * returns either the seed place nearest to latlng by great-circle distance, or every place whose
 * name appears in the address or whose "name, address" text contains it. autocomplete marks where
 * the input sits in each place's "name, address" text. Replies take status OK, ZERO_RESULTS or
 * INVALID_REQUEST from what was found.
 */
package com.veldedor.store.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in server: Google's geocoding (maps/api/geocode/json) and place suggestions
 * (maps/api/place/autocomplete/json), in Google's reply shapes, answered from the small place list
 * under seed key "places" (name, formatted_address, lat, lng, place_id).
 */
class GeocodeApi {

    static void register(StubServer s) {
        s.route("maps/api/geocode/json", req -> geocode(s, req));
        s.route("maps/api/place/autocomplete/json", req -> autocomplete(s, req));
    }

    /** latlng "lat,lng": the nearest place; address: the places whose name or address match it. */
    private static Object geocode(StubServer s, StubServer.Req req) {
        JsonArray results = new JsonArray();
        String key = req.str("key");
        // Any non-blank key passes, where Google also answers REQUEST_DENIED for a key it does not
        // recognise.
        if (key == null || key.trim().isEmpty()) {
            JsonObject reply = status("REQUEST_DENIED", results);
            reply.addProperty("error_message", "You must use an API key to authenticate each request.");
            return reply;
        }
        String latLng = req.str("latlng");
        String address = req.str("address");
        if (latLng != null) {
            String[] parts = latLng.split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                return status("INVALID_REQUEST", results);
            }
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : s.list("places")) {
                JsonObject place = e.getAsJsonObject();
                double d = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            if (nearest != null) {
                results.add(result(nearest));
            }
        } else if (address != null && !address.trim().isEmpty()) {
            String query = address.trim().toLowerCase(Locale.US);
            for (JsonElement e : s.list("places")) {
                JsonObject place = e.getAsJsonObject();
                String name = place.get("name").getAsString().toLowerCase(Locale.US);
                if (query.contains(name) || fullText(place).toLowerCase(Locale.US).contains(query)) {
                    results.add(result(place));
                }
            }
        } else {
            return status("INVALID_REQUEST", results);
        }
        return status(results.size() == 0 ? "ZERO_RESULTS" : "OK", results);
    }

    /** input: the places whose "name, address" contains it, the matched part marked. */
    private static Object autocomplete(StubServer s, StubServer.Req req) {
        JsonArray predictions = new JsonArray();
        String input = req.str("input");
        // No key is asked for here, while Google's autocomplete answers REQUEST_DENIED without
        // one.
        if (input == null || input.trim().isEmpty()) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "INVALID_REQUEST");
            reply.add("predictions", predictions);
            return reply;
        }
        String query = input.trim().toLowerCase(Locale.US);
        for (JsonElement e : s.list("places")) {
            JsonObject place = e.getAsJsonObject();
            String text = fullText(place);
            int at = text.toLowerCase(Locale.US).indexOf(query);
            if (at < 0) {
                continue;
            }
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", text);
            prediction.addProperty("place_id", place.get("place_id").getAsString());
            prediction.add("matched_substrings", match(at, query.length()));
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", place.get("name").getAsString());
            if (at < place.get("name").getAsString().length()) {
                formatting.add("main_text_matched_substrings",
                        match(at, Math.min(query.length(), place.get("name").getAsString().length() - at)));
            }
            formatting.addProperty("secondary_text", place.get("formatted_address").getAsString());
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        reply.add("predictions", predictions);
        return reply;
    }

    private static String fullText(JsonObject place) {
        return place.get("name").getAsString() + ", " + place.get("formatted_address").getAsString();
    }

    private static JsonArray match(int offset, int length) {
        JsonObject match = new JsonObject();
        match.addProperty("offset", offset);
        match.addProperty("length", length);
        JsonArray matches = new JsonArray();
        matches.add(match);
        return matches;
    }

    private static JsonObject result(JsonObject place) {
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.add("formatted_address", place.get("formatted_address"));
        result.add("geometry", geometry);
        result.add("place_id", place.get("place_id"));
        return result;
    }

    private static JsonObject status(String status, JsonArray results) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("results", results);
        return reply;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
