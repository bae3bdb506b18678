/*
 * Decodes a reply that lists current orders and pending requests side by side, both as
 * DeliveryOrder lists, with one shared currency string and a success flag.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrdersAndRequestsResponse {

    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * requests and orders come from separate keys, so either list can be null while the other is
     * set; this reply has no error code field.
     */
    @Expose
    @SerializedName("requests")
    private ArrayList<DeliveryOrder> requests;
    @Expose
    @SerializedName("orders")
    private ArrayList<DeliveryOrder> orders;

    public ArrayList<DeliveryOrder> getRequests() {
        return requests;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean getSuccess() {
        return success;
    }

    public ArrayList<DeliveryOrder> getOrders() {
        return orders;
    }

}
