/*
 * A MapView that adds nothing; its two constructors just pass through, so the usual MapView
 * lifecycle forwarding still applies.
 */
package com.veldedor.store.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The app's map view.
 */
public class CustomEventMapView extends MapView {

    public CustomEventMapView(Context context) {
        super(context);
    }

    public CustomEventMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
