/*
 * Stand-in for Google Play services' AutocompletePredictionBuffer (Play services can't run here):
 * the suggestions of one query with the query's status; entries can't be read once released.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class AutocompletePredictionBuffer implements DataBuffer<AutocompletePrediction>, Result {

    private final Status status;
    private List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public AutocompletePrediction get(int position) {
        if (predictions == null) {
            throw new IllegalStateException("buffer released");
        }
        return predictions.get(position);
    }

    @Override
    public void release() {
        predictions = null;
    }
}
