/*
 * Maps a Gson reply on a delivery's state: a numeric status, vehicle and provider details, a
 * success flag and an error code. It also holds two DeliveryOrder objects, read from the request
 * and order keys, and each getter returns its decoded field as stored.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.veldedor.store.models.datamodel.ProviderDetail;
import com.veldedor.store.models.datamodel.VehicleDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryStatusResponse {

    @Expose
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("vehicle_detail")
    private VehicleDetail vehicleDetail;
    @SerializedName("provider_detail")
    private ProviderDetail providerDetail;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * request and order share the DeliveryOrder type but come from separate JSON keys, and either
     * one stays null when its key is missing.
     */
    @Expose
    @SerializedName("request")
    private DeliveryOrder request;
    @Expose
    @SerializedName("order")
    private DeliveryOrder order;

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public VehicleDetail getVehicleDetail() {
        return vehicleDetail;
    }

    public ProviderDetail getProviderDetail() {
        return providerDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public DeliveryOrder getRequest() {
        return request;
    }

    public DeliveryOrder getOrder() {
        return order;
    }

}
