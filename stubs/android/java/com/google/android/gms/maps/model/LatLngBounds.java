/*
 * Stand-in for Google Play services' LatLngBounds (Play services can't run here): the app only
 * passes it on (as null), so it holds the two corners and nothing more.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike Play services, this stub doesn't check that southwest lies south of northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
