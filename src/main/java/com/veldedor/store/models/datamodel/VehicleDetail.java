/*
 * Holds a vehicle record read from the server through Gson. Only the map pin image URL can be read
 * from outside, and toString prints all six fields labelled by their JSON keys.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * This class is used as VehicleDetail model
 */
public class VehicleDetail {

    @SerializedName("is_business")
    private boolean isBusiness;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    @SerializedName("vehicle_name")
    private String vehicleName;

    /**
     * Returns the URL as Gson set it, which is null when the JSON lacked the map_pin_image_url
     * key.
     */
    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }

    @Override
    public String toString() {
        return
                "VehicleDetail{" +
                        "is_business = '" + isBusiness + '\'' +
                        ",unique_id = '" + uniqueId + '\'' +
                        ",image_url = '" + imageUrl + '\'' +
                        ",description = '" + description + '\'' +
                        ",map_pin_image_url = '" + mapPinImageUrl + '\'' +
                        ",vehicle_name = '" + vehicleName + '\'' +
                        "}";
    }
}
