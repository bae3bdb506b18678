/*
 * Stand-in for Google Play services' CameraPosition (Play services can't run here): where the map
 * looks (target) and how close (zoom); build() refuses a null target as the real one does.
 */
package com.google.android.gms.maps.model;

/**
 * Unlike Play services, this stub keeps no tilt or bearing.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        if (target == null) {
            throw new NullPointerException("null camera target");
        }
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
