/*
 * Stand-in for Google Play services' CameraUpdate (Play services can't run here): the camera
 * position a map is moved to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
