/*
 * Stand-in for Google Play services' LocationRequest (Play services can't run here): the kind of
 * location updates wanted; the stand-in asks for none, it only checks that location is on.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
