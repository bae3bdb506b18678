/*
 * Stand-in for Google Play services' AutocompleteFilter (Play services can't run here): the app
 * passes none, so the stand-in's suggestions are never narrowed by place type.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
