/*
 * Stand-in for Google Play services' AutocompletePrediction (Play services can't run here): one
 * suggested place; the given style marks the part of the text that matched the query.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

/**
 * Unlike Play services, this stub has no getPlaceId or getPlaceTypes.
 */
public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {

    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);
}
