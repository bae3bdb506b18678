/*
 * Gathers the data that is serialized for a cart: the user and store ids, a server token, a cart
 * token, the order details, and the pickup and destination address lists. The class has only
 * setters, so callers fill it and then hand it to Gson.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cart {
    @SerializedName(value = "pickup_addresses")
    private List<Address> pickupAddresses;
    @SerializedName(value = "destination_addresses")
    private List<Address> destinationAddresses;
    /**
     * Each OrderDetail holds the cart items of one product under its own items key.
     */
    @Expose
    @SerializedName(value = "order_details")
    private List<OrderDetail> orderDetails;
    @Expose
    @SerializedName(value = "user_id")
    private String userId;
    @Expose
    @SerializedName(value = "cart_id")
    private String cartId;
    @Expose
    @SerializedName(value = "store_id")
    private String storeId;
    @Expose
    @SerializedName(value = "server_token")
    private String serverToken;
    @Expose
    @SerializedName(value = "cart_unique_token")
    private String cartUniqueToken;
    @SerializedName(value = "user_type")
    private int userType;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setPickupAddresses(List<Address> pickupAddresses) {
        this.pickupAddresses = pickupAddresses;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setDestinationAddresses(List<Address> destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setCartUniqueToken(String cartUniqueToken) {
        this.cartUniqueToken = cartUniqueToken;
    }
}
