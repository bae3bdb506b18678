/*
 * Stand-in for Google Play services' GoogleMap (Play services and its map tiles can't be had
 * here). It keeps the camera (target and zoom), moves it when told or when the user drags the
 * stand-in MapView, and reports the end of each move to the camera idle listener, as the real map
 * does once the camera has settled.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Highest latitude of the Web Mercator map. */
    private static final double MAX_LATITUDE = 85.05112878;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final MapView view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws one kind of map. */
    public void setMapType(int type) {
    }

    /** The stand-in draws no markers, so none is clicked. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    /** The stand-in has no animation: the camera jumps and settles at once. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    private void setCamera(CameraPosition position) {
        cameraPosition = position;
        view.invalidate();
        // The real map reports idle after the move, not inside the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraIdle();
            }
        });
    }

    /** Moves the centre by a drag of dx, dy pixels (a drag to the right shows what lies west). */
    void panBy(float dx, float dy, float density) {
        double worldSize = 256 * Math.pow(2, cameraPosition.zoom) * density;
        LatLng target = cameraPosition.target;
        double longitude = target.longitude - dx / worldSize * 360.0;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(target.latitude) / 2)) + dy / worldSize * 2 * Math.PI;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
        latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        cameraPosition = new CameraPosition(new LatLng(latitude, longitude), cameraPosition.zoom);
        view.invalidate();
    }

    void cameraIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }
}
