/*
 * Holds the reply to a Stripe payment call: an error code, a success flag, a message code and an
 * error text from Stripe, each returned as is by its getter.
 */
package com.veldedor.store.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StripeResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("message")
    private int message;
    /**
     * The initializer keeps getStripeError from returning null when the stripe_error key is absent
     * from the reply.
     */
    @Expose
    @SerializedName("stripe_error")
    private String stripeError="";

    public String getStripeError() {
        return stripeError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }
}
