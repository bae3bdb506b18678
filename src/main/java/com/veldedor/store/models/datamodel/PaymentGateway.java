/*
 * A read-only Gson model of a gateway entry: the id from _id, a display name and the payment_key
 * string, each null when its key is absent.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment gateway the store can pay with; the payment key is the gateway's public key.
 */
public class PaymentGateway {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("payment_key")
    private String paymentKey;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentKey() {
        return paymentKey;
    }
}
