/*
 * Stand-in for Google Play services' LocationSettingsResponse (Play services can't run here): the
 * answer when the device's location is on.
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
