/*
 * A read-only Gson model of summed payment figures, carried by EarningResponse under order_total.
 * It has no setters and no Parcel support.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The sums of a store's order payments over the asked period.
 */
public class OrderTotal {
    @Expose
    @SerializedName("total_order_price")
    private double totalOrderPrice;
    @Expose
    @SerializedName("total_store_income")
    private double totalStoreIncome;
    @Expose
    @SerializedName("store_have_service_payment")
    private double storeHaveServicePayment;
    @Expose
    @SerializedName("store_have_order_payment")
    private double storeHaveOrderPayment;
    @Expose
    @SerializedName("pay_to_store")
    private double payToStore;
    /**
     * total_earning and total_price appear only in this summary and not in OrderPayment. Every
     * field is a double that stays 0.0 when its key is missing, since Gson uses the implicit
     * no-argument constructor.
     */
    @Expose
    @SerializedName("total_earning")
    private double totalEarning;
    @Expose
    @SerializedName("total_price")
    private double totalPrice;

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getTotalStoreIncome() {
        return totalStoreIncome;
    }

    public double getStoreHaveServicePayment() {
        return storeHaveServicePayment;
    }

    public double getStoreHaveOrderPayment() {
        return storeHaveOrderPayment;
    }

    public double getPayToStore() {
        return payToStore;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
