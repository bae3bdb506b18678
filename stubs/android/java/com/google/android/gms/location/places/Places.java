/*
 * Stand-in for Google Play services' Places (the legacy Places API of Play services, which can't
 * run here). Autocomplete asks the stand-in server's place search (maps/api/place/autocomplete/json
 * at the app's server address, system property "store.server.url"), which suggests from the same
 * place list its geocoding answers from.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        // The client, bounds and filter are ignored in this stub; Play services sends the query
        // through the connected client, biases suggestions towards the bounds and narrows them by
        // the filter.
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
                final String query, LatLngBounds bounds, AutocompleteFilter filter) {
            return new PendingResult<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer await(long time, TimeUnit unit) {
                    // The search runs on the thread that calls await, with the timeout used for
                    // both connecting and reading; as with the real await, that must not be the
                    // main thread.
                    return search(query, (int) unit.toMillis(time));
                }
            };
        }
    };

    private Places() {
    }

    private static AutocompletePredictionBuffer search(String query, int timeoutMillis) {
        try {
            String server = System.getProperty("store.server.url", "http://127.0.0.1:8080/");
            URL url = new URL(server + "maps/api/place/autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            JSONObject reply;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                reply = new JSONObject(bytes.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
            String status = reply.getString("status");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                return new AutocompletePredictionBuffer(new Status(13, status, null), predictions);
            }
            JSONArray list = reply.optJSONArray("predictions");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                JSONObject formatting = p.getJSONObject("structured_formatting");
                predictions.add(new Prediction(p.getString("description"), p.optJSONArray("matched_substrings"),
                        formatting.getString("main_text"), formatting.optJSONArray("main_text_matched_substrings"),
                        formatting.optString("secondary_text")));
            }
            return new AutocompletePredictionBuffer(new Status(Status.SUCCESS), predictions);
        } catch (IOException | JSONException e) {
            return new AutocompletePredictionBuffer(new Status(Status.NETWORK_ERROR, String.valueOf(e), null),
                    new ArrayList<AutocompletePrediction>());
        }
    }

    private static final class Prediction implements AutocompletePrediction {
        private final String fullText, primaryText, secondaryText;
        private final JSONArray fullMatches, primaryMatches;

        Prediction(String fullText, JSONArray fullMatches, String primaryText,
                   JSONArray primaryMatches, String secondaryText) {
            this.fullText = fullText;
            this.fullMatches = fullMatches;
            this.primaryText = primaryText;
            this.primaryMatches = primaryMatches;
            this.secondaryText = secondaryText;
        }

        /** The text with style over each matched part, or the plain text without a style. */
        private static CharSequence styled(String text, JSONArray matches, CharacterStyle style) {
            if (style == null || matches == null) {
                return text;
            }
            SpannableString spannable = new SpannableString(text);
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.optJSONObject(i);
                int start = match.optInt("offset");
                int end = Math.min(text.length(), start + match.optInt("length"));
                if (start < end) {
                    spannable.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(fullText, fullMatches, matchStyle);
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(primaryText, primaryMatches, matchStyle);
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return secondaryText;
        }

        @Override
        public AutocompletePrediction freeze() {
            return this;
        }
    }
}
