/*
 * Wraps one Google API client for location and places, passes its connection events on to a
 * screen's callback, and answers two questions: the device's last location, and whether location
 * settings are on. The screen builds it, sets its LocationCallback, then calls connect().
 * getLastLocation only answers once the client reports connected. checkLocationSettings runs
 * separately through the settings client and ends in one of three places: the given success
 * listener, a system resolution dialog whose result goes to the activity, or PermissionCallback.
 */
package com.veldedor.store.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The Google API client of a map screen (location and places), the device's last location and the
 * check that location is switched on.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built with the places and location services; the screen hands it to its address suggestions.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Read only by the permission checks in getLastLocation.
     */
    private Context context;
    /**
     * Null until setLocationCallback is called, and connection events that arrive while it is null
     * are dropped, so set it before connect().
     */
    private LocationCallback locationCallback;
    /**
     * Only stored and returned; nothing in this class bases a decision on it.
     */
    private boolean locationRequested;

    public LocationHelper(Context context) {
        this.context = context;
        // The client is built but not connected here; connect() starts that, and the callbacks
        // registered here route back into this object.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public void connect() {
        googleApiClient.connect();
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    /**
     * The device's last known location; null while not connected, without location permission or
     * when the device has none yet.
     */
    public Location getLastLocation() {
        // Because && binds tighter than ||, this returns null when disconnected or when neither
        // fine nor coarse permission is granted; either permission alone is enough to go on.
        if (!googleApiClient.isConnected()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    public boolean isLocationRequested() {
        return locationRequested;
    }

    public void setLocationRequested(boolean locationRequested) {
        this.locationRequested = locationRequested;
    }

    /**
     * Checks that location is switched on: then the listener runs. If the user can switch it on,
     * the settings screen opens and its result comes to the activity under requestCode; otherwise
     * the permission callback is told.
     */
    public void checkLocationSettings(final Activity activity, final int requestCode, OnSuccessListener<LocationSettingsResponse> listener,
                                      final PermissionCallback permissionCallback) {
        // The check runs against a default LocationRequest built here, not one the caller
        // configures.
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create())
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnSuccessListener(listener)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A resolvable failure opens the system dialog, and the return keeps
                        // permissionCallback from also firing while that dialog is deciding.
                        if (e instanceof ResolvableApiException) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
                                return;
                            } catch (IntentSender.SendIntentException sendException) {
                                // If the dialog can't be launched, control falls through and the
                                // case is handled like an unresolvable failure.
                                AppUtils.logError("LocationHelper", sendException);
                            }
                        }
                        permissionCallback.onPermissionDenied();
                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Forwarding is skipped while no callback is set, so the event is lost rather than queued.
        if (locationCallback != null) {
            locationCallback.onConnected(bundle);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (locationCallback != null) {
            locationCallback.onConnectionSuspended(cause);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (locationCallback != null) {
            locationCallback.onConnectionFailed(connectionResult);
        }
    }

    /**
     * Implemented by the screen to hear the client's connection events as this helper forwards
     * them.
     */
    public interface LocationCallback {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);
    }

    /**
     * Told when the settings check fails and no system dialog could be opened to fix it.
     */
    public interface PermissionCallback {
        void onPermissionDenied();
    }
}
