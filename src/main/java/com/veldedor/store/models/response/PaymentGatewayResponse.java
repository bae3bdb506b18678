/*
 * Decodes the list of available PaymentGateway entries along with a success flag and an error
 * code.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.PaymentGateway;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentGatewayResponse {

    /**
     * Absent keys leave paymentGateway null, success false and errorCode 0, so a missing list and
     * an empty one are not the same case.
     */
    @Expose
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
