/*
 * Stand-in for Google Play services' Marker (Play services can't run here). The app adds no
 * marker; it only names the type in its marker click listener.
 */
package com.google.android.gms.maps.model;

public final class Marker {
}
