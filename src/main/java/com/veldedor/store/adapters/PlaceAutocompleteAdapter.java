package com.veldedor.store.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomTextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Google places API autocomplete suggestions.
 */
public class PlaceAutocompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * One span instance is passed to the name and address text of every row in getView.
     */
    private CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);

    private Context context;
    private LayoutInflater inflater;

    private GoogleApiClient apiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter filter;
    /**
     * Null before the first query and after any failed query, because publishResults stores
     * whatever queryPredictions returned. getCount treats null as an empty list.
     */
    private ArrayList<AutocompletePrediction> results;
    /**
     * Holds the holder of whichever row getView bound last. Each row keeps its own holder in its
     * view tag.
     */
    private ViewHolder holder;


    /**
     * Every query uses the filter and bounds given here until setFilter or setBounds replaces
     * them.
     */
    public PlaceAutocompleteAdapter(final Context context, GoogleApiClient apiClient, LatLngBounds bounds, AutocompleteFilter filter) {

        this.context = context;
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.filter = filter;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Returns the PlaceAutocomplete object at the specified location in the result set.
     *
     * @param position The position of the PlaceAutocomplete in the list.
     * @return PlaceAutocomplete object at the specified position in the list.
     */
    public AutocompletePrediction getPrediction(int position) {
        // Throws if results is still null or position is outside the last result list.
        return results.get(position);
    }


    /**
     * Updates the filter.
     *
     * @param filter Filter that should be used for autocomplete predictions.
     */
    public void setFilter(AutocompleteFilter filter) {
        this.filter = filter;
    }

    /**
     * Sets new location bounds for the autocomplete query.
     */
    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    /**
     * Returns an API response to the given autocomplete query.
     *
     * @param constraint Constraint for the query.
     * @return Autocomplete predictions contained in the API response.
     */
    private ArrayList<AutocompletePrediction> queryPredictions(CharSequence constraint) {

        if (apiClient.isConnected()) {

            AppUtils.logError("PlaceAutocompleteAdapter", "Starting autocomplete query for: " + constraint);
            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            AutocompletePredictionBuffer results = Places.GeoDataApi.getAutocompletePredictions(apiClient, constraint.toString(), bounds, filter).await(60L, TimeUnit.SECONDS);

            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.

            // Confirm that the query completed successfully, otherwise return null
            Status status = results.getStatus();
            if (!status.isSuccess()) {
                AppUtils.logError("PlaceAutocompleteAdapter", "Error getting autocomplete prediction API call: " + status.toString());
                // The buffer is released on this path too, because freezeAndClose below is not
                // reached.
                results.release();
                return null;
            }

            AppUtils.logError("PlaceAutocompleteAdapter", "Query completed. Received " + results.getCount() + " predictions.");
            // Freeze the predictions into a list and close the buffer.
            return DataBufferUtils.freezeAndClose(results);

        }
        AppUtils.logError("PlaceAutocompleteAdapter", "Google API client is not connected for autocomplete query.");
        // Returning null here leads to a zero count rather than an exception.
        return null;
    }


    /**
     * Returns the number of results received in the last autocomplete query.
     */
    @Override
    public int getCount() {
        // Returns zero before any query and after a failed one.
        return results == null ? 0 : results.size();
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {


        // Every Filter returned here writes into this adapter's single results field, on the UI
        // thread in publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // With a null constraint, count stays 0 and the results field is left unchanged.
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    ArrayList<AutocompletePrediction> predictions = queryPredictions(constraint);
                    // A failed query leaves values null, which publishResults stores as well.
                    results.values = predictions;
                    if (predictions != null) {
                        // An empty list gives a count of 0, which publishResults handles the same
                        // way as a failed query.
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (constraint != null) {
                    PlaceAutocompleteAdapter.this.results = (ArrayList<AutocompletePrediction>) results.values;
                }
                // Zero predictions, a null constraint and a failed query all take the invalidate
                // branch.
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Override this method to display a readable result in the AutocompleteTextView
                // when clicked.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return getPrediction(position);
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell predictions apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete_list, parent, false);

            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.tvPlaceName);
            holder.addressText = convertView.findViewById(R.id.tvPlaceAddress);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AutocompletePrediction item = getPrediction(position);
        holder.nameText.setText(item.getPrimaryText(boldStyle));
        holder.addressText.setText(item.getSecondaryText(boldStyle));

        return convertView;
    }

    private class ViewHolder {

        CustomTextView nameText;
        CustomTextView addressText;
    }
}
