/*
 * Describes one order as decoded by Gson: a count, an id, a currency, the total price as text, a
 * numeric unique id, the destination addresses and the customer's name and image. Each getter
 * returns its field unchanged.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.Address;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderInfo {

    @Expose
    @SerializedName("order_count")
    private int orderCount;

    @Expose
    @SerializedName("order_id")
    private String orderId;

    /**
     * The "$" initializer runs in the implicit no-arg constructor that Gson calls, so it stays
     * when the JSON has no currency key and is replaced when the key is present.
     */
    @Expose
    @SerializedName("currency")
    private String currency = "$";

    /**
     * totalOrderPrice is kept as a String, so any arithmetic on it needs an explicit parse first.
     */
    @Expose
    @SerializedName("total_order_price")
    private String totalOrderPrice;

    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    @Expose
    @SerializedName("destination_addresses")
    private List<Address> destinationAddresses;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("user_image")
    private String userImage;

    public int getOrderCount() {
        return orderCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public List<Address> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserImage() {
        return userImage;
    }
}
