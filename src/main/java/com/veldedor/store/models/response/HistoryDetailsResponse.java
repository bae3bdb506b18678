/*
 * Decodes the detail reply for one past order: the user, the provider, one DeliveryOrder, the
 * payment gateway name, a success flag and an error code. toString gives a text view of part of
 * these fields.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.DeliveryOrder;
import com.veldedor.store.models.datamodel.ProviderDetail;
import com.veldedor.store.models.datamodel.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryDetailsResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("user_detail")
    private User userDetail;
    /**
     * message is read from JSON and printed by toString, but has no getter.
     */
    @Expose
    @SerializedName("message")
    private int message;
    /**
     * Despite its key name, orderList is a single DeliveryOrder, so the JSON value under
     * order_list must be an object; an array there makes Gson throw while parsing.
     */
    @Expose
    @SerializedName("order_list")
    private DeliveryOrder orderList;
    @Expose
    @SerializedName("provider_detail")
    private ProviderDetail providerDetail;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("payment_gateway_name")
    private String paymentGatewayName;

    public String getPaymentGatewayName() {
        return paymentGatewayName;
    }

    public boolean getSuccess() {
        return success;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public DeliveryOrder getOrderList() {
        return orderList;
    }

    public ProviderDetail getProviderDetail() {
        return providerDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Covers five fields and leaves out errorCode and paymentGatewayName; nested objects print
        // through their own toString, so with success true the text begins
        // HistoryDetailsResponse{success = 'true',user_detail = '...
        return "HistoryDetailsResponse{" +
                "success = '" + success + '\'' +
                ",user_detail = '" + userDetail + '\'' +
                ",message = '" + message + '\'' +
                ",order_list = '" + orderList + '\'' +
                ",provider_detail = '" + providerDetail + '\'' +
                "}";
    }
}
