/*
 * A plain Gson model of a finished order that holds its id, customer, payment and completion time.
 * Unlike the other order models it does not implement Parcelable, so it cannot be passed through a
 * Parcel as it is.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A completed order in the store's history.
 */
public class OrderDetail2 {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("user_detail")
    private User userDetail;
    @Expose
    @SerializedName("order_payment_detail")
    private OrderPayment orderPaymentDetail;
    /**
     * Kept as the string the server sends, with no parsing here. setCompletedAt is the only setter
     * in the class.
     */
    @Expose
    @SerializedName("completed_at")
    private String completedAt;

    public String getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public String getId() {
        return id;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }
}
