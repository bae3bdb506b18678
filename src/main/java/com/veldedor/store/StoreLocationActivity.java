/*
 * Lets the user pick a location either by moving the map or by choosing an address suggestion, and
 * returns the chosen coordinates and address text to the caller. Each time the camera stops, the
 * map centre is reverse geocoded and the address field is filled in. Choosing a suggestion
 * geocodes its text and moves the camera there, with isMapTouched cleared so the following
 * camera-idle event does not overwrite the result. When LocationHelper connects (onStart) or
 * location permission is granted, the camera moves to the last known location. The MapView
 * lifecycle is forwarded from the activity's own lifecycle methods.
 */
package com.veldedor.store;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldedor.store.adapters.PlaceAutocompleteAdapter;
import com.veldedor.store.component.CustomFontAutoCompleteView;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.LocationHelper;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.widgets.CustomButton;
import com.veldedor.store.widgets.CustomEventMapView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.wee.store.R;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreLocationActivity extends BaseActivity implements LocationHelper.LocationCallback, OnMapReadyCallback {
    private CustomEventMapView mapView;

    /**
     * Target of the most recent camera-idle event that was reverse geocoded.
     */
    private LatLng mapCenter;  // lat-lng of map
    private GoogleMap googleMap;            // google map
    /**
     * Set only from geocoding responses, never directly from the camera; Done refuses to finish
     * while it is null.
     */
    private LatLng selectedLatLng;
    private LocationHelper locationHelper; //location helper
    private CustomFontAutoCompleteView addressInput; //address auto complete
    // false while the camera is moved by code, so the next camera event skips reverse geocoding
    private  boolean isMapTouched = true;

    /**
     * used to reverse geocode latitude and longitude
     *
     * @param latLng latitude and longitude
     */
    private void reverseGeocode(LatLng latLng) {
        HashMap<String, String> map = new HashMap<>();
        // Sent as "latitude,longitude", e.g. 12.5 and 77.6 become "12.5,77.6".
        map.put("latlng", latLng.latitude + "," + latLng.longitude);
        map.put("key", preferenceHelper.getGoogleApiKey());
        // The dialog is hidden in both onResponse and onFailure, so every request ends with it
        // closed.
        AppUtils.showCustomProgressDialog(this,false);
        new ApiClient().buildRetrofit(ApiClient.getBaseUrl() + "maps/").create(ApiInterface.class).getGoogleGeocode(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.hideProgress();
                // When parseGeocode returns null, neither selectedLatLng nor the field text
                // changes.
                HashMap<String, String> map = errorHandler.parseGeocode(response);
                if (map != null) {
                    // Uses the geocoder's coordinates rather than the camera target, so the result
                    // can differ slightly from the map centre.
                    selectedLatLng = new LatLng(Double.valueOf(map.get("lat")), Double.valueOf(map.get("lng")));
                    setAddressText(map.get("formatted_address"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(StoreLocationActivity.this);
            }
        });
    }

    /**
     * used to set text to the address input
     *
     * @param text address to be set
     */
    @SuppressWarnings("deprecation")
    private void setAddressText(String text) {
        // Focus is disabled around the update, and on API 17+ setText(text, false) skips
        // filtering, so filling the field from geocoding does not open the suggestion dropdown.
        addressInput.setFocusable(false);
        addressInput.setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= 17) {
            addressInput.setText(text, false);
        } else {
            addressInput.setText(text);
        }
        addressInput.setFocusable(true);
        addressInput.setFocusableInTouchMode(true);
    }

    /**
     * used to check location permission
     *
     * @param latLng lat-lng to set google map center
     */
    private void checkLocationPermission(LatLng latLng) {
        // A request is made only when both permissions are missing; holding either one is enough
        // to move the camera.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 is the one handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
        } else {
            // When latLng is null, moveCamera falls back to the helper's last known location.
            moveCamera(true, latLng);
        }
    }

    /**
     * used to geocode the address
     *
     * @param address address to be geocode
     */
    private void geocodeAddress(String address) {
        HashMap<String, String> map = new HashMap<>();
        map.put("address", address);
        map.put("key", preferenceHelper.getGoogleApiKey());
        AppUtils.showCustomProgressDialog(this,false);
        new ApiClient().buildRetrofit(ApiClient.getBaseUrl() + "maps/").create(ApiInterface.class).getGoogleGeocode(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.hideProgress();
                HashMap<String, String> map = errorHandler.parseGeocode(response);
                if (map != null) {
                    selectedLatLng = new LatLng(Double.valueOf(map.get("lat")), Double.valueOf(map.get("lng")));
                    // Makes the camera-idle event caused by this move skip reverse geocoding, so
                    // the chosen suggestion's text stays in the field.
                    isMapTouched = false;
                    moveCamera(true, selectedLatLng);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                AppUtils.hideProgress();
                AppUtils.showNetworkErrorToast(StoreLocationActivity.this);
            }
        });
    }

    /**
     * used to set up the address field
     */
    private void setupAddressField() {
        addressInput = findViewById(R.id.acDeliveryAddress);
        // Reads locationHelper.googleApiClient, so locationHelper must be created before this
        // method runs.
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(this, locationHelper.googleApiClient, null, null);
        addressInput.setAdapter(adapter);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs after the clicked suggestion has filled the field, so the text geocoded is
                // the suggestion itself.
                geocodeAddress(addressInput.getText().toString());
            }
        });
    }

    /**
     * used to set up the map
     */
    private void setupMap() {

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true consumes each marker click, so the map's default marker handling never
        // runs.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean consumeClick = true;
            @Override
            public boolean onMarkerClick(Marker marker) {
                return consumeClick;
            }
        });
        // Fires once camera movement stops, whether the user dragged the map or code moved it.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppUtils.logError("IS_MAP_TOUCHED",String.valueOf(isMapTouched));

                if(isMapTouched) {
                    mapCenter = googleMap.getCameraPosition().target;
                    reverseGeocode(mapCenter);
                }
                // Reset after every idle event so only the single idle that follows a programmatic
                // move is skipped.
                isMapTouched= true;
            }
        });



    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once the helper connects, the camera centres on the last known location if permission is
        // already held.
        checkLocationPermission(null);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs googleMap is null, and moveCamera moves nothing.
        this.googleMap = googleMap;
        setupMap();
    }

    /**
     * used to move the camera to a given position lat-lng
     *
     * @param animate true if need to animate the camera to a given position, else false
     * @param latLng  latLng to moved the camera
     */
    public void moveCamera(boolean animate, LatLng latLng) {
        if (latLng == null) {
            // Without a last known location latLng stays null and the camera is left where it is.
            latLng = locationHelper.getLastLocation() != null ? new LatLng(locationHelper.getLastLocation().getLatitude(), locationHelper.getLastLocation().getLongitude()) : null;
        }
        // Without a location or before the map is ready there is nowhere to move to.
        if (latLng != null && googleMap != null) {
            // Zoom 17 is applied on every move, whatever the current zoom.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).build();
            if (animate)
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            else
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // Cleared even when no move happened, so the target button can start a new settings check.
        locationHelper.setLocationRequested(false);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here.
        switch (requestCode) {
            // 32 is the request code passed to locationHelper.checkLocationSettings from the target
            // button.
            case 32:
                switch (resultCode) {
                    case RESULT_OK:
                        // After the user enables location settings, the permission check runs
                        // again and then moves the camera.
                        checkLocationPermission(null);
                        break;
                    case RESULT_CANCELED:
                        // On cancel only the flag is cleared, so the target button works again.
                        locationHelper.setLocationRequested(false);
                        break;
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Going back returns RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                // Typing text without any successful geocode leaves selectedLatLng null, so the
                // toast is shown instead of finishing.
                if (!TextUtils.isEmpty(addressInput.getText().toString()) && selectedLatLng != null) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude",selectedLatLng.latitude);
                    intent.putExtra("longitude", selectedLatLng.longitude);
                    // The address extra is whatever the field holds at this moment.
                    intent.putExtra("address", addressInput.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.text_select_address_or_location));
                }
                break;
            case R.id.ivTargetLocation:
                // Prevents a second settings check while one is pending; the flag is cleared in
                // moveCamera or when the settings dialog is cancelled.
                if(!locationHelper.isLocationRequested()) {
                    locationHelper.setLocationRequested(true);
                    // Both the success path and the permission-denied callback lead to
                    // checkLocationPermission, which either requests permission or moves the
                    // camera.
                    locationHelper.checkLocationSettings(this, 32, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object result) {
                            checkLocationPermission(null);
                        }
                    }, new LocationHelper.PermissionCallback() {
                        @Override
                        public void onPermissionDenied() {
                            checkLocationPermission(null);
                        }
                    });
                }
                break;

            case R.id.ivClearDeliveryAddressTextMap:
                // Only the text is cleared; selectedLatLng keeps its value, but Done still needs
                // non-empty text.
                addressInput.getText().clear();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_location);

        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_store_location));
        mapView = findViewById(R.id.mapView);
        addressInput = findViewById(R.id.acDeliveryAddress);

        ImageView targetLocation = findViewById(R.id.ivTargetLocation);
        ImageView clearDeliveryAddressText = findViewById(R.id.ivClearDeliveryAddressTextMap);
        CustomButton btnDone = findViewById(R.id.btnDone);
        // onMapReady arrives later; until then googleMap stays null.
        mapView.getMapAsync(this);
        targetLocation.setOnClickListener(this);
        clearDeliveryAddressText.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // MapView needs its lifecycle forwarded; this call and those in onResume, onPause and
        // onDestroy do that.
        mapView.onCreate(savedInstanceState);
        // Must come before setupAddressField, which reads the helper's API client.
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);
        setupAddressField();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides both the camera icon and the menu icon on this screen.
        setToolbarCameraIcon(false);
        setMenuIcon(false, R.drawable.ic_filter);

        return true;
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers an empty result array, so nothing is done then.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 3:
                    // Only the first entry is checked, which is fine location given the order used
                    // in requestPermissions.
                    if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        moveCamera(true, null);
                    }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, which centres the camera when permission is held.
        locationHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with connect in onStart so the helper is connected only while the activity is
        // visible.
        locationHelper.disconnect();
    }
}
