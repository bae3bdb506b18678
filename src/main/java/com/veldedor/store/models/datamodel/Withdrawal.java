/*
 * Builds the body of a wallet withdrawal request. Callers fill it only through setters, and Gson
 * writes it out under the JSON names given. There are no getters, so values set here cannot be
 * read back except through toString.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * This class is used as Withdrawal Details(wallet request) model
 */
public class Withdrawal {

    @SerializedName("requested_wallet_amount")
    private double requestedWalletAmount;

    @SerializedName("is_payment_mode_cash")
    private boolean isPaymentModeCash;

    @SerializedName("server_token")
    private String serverToken;

    @SerializedName("type")
    private int type;

    @SerializedName("description_for_request_wallet_amount")
    private String descriptionForRequestWalletAmount;

    /**
     * Gson serializes this as a nested JSON object made from whatever fields BankAccount exposes.
     */
    @SerializedName("transaction_details")
    private BankAccount transactionDetails;

    public void setRequestedWalletAmount(double requestedWalletAmount) {
        this.requestedWalletAmount = requestedWalletAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTransactionDetails(BankAccount transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    /**
     * Sent under the JSON key id. It stays null unless setRequestId is called, and Gson by default
     * leaves null fields out of its output.
     */
    @SerializedName("id")
    private String requestId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPaymentModeCash(boolean paymentModeCash) {
        isPaymentModeCash = paymentModeCash;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setDescriptionForRequestWalletAmount(String descriptionForRequestWalletAmount) {
        this.descriptionForRequestWalletAmount = descriptionForRequestWalletAmount;
    }

    /**
     * Lists every field except requestId, each labelled by its JSON key. transactionDetails is
     * appended through its own toString, or as null when it was never set.
     */
    @Override
    public String toString() {
        return
                "Withdrawal{" +
                        "requsted_wallet_amount = '" + requestedWalletAmount + '\'' +
                        ",is_payment_mode_cash = '" + isPaymentModeCash + '\'' +
                        ",server_token = '" + serverToken + '\'' +
                        ",type = '" + type + '\'' +
                        ",description_for_request_wallet_amount = '" + descriptionForRequestWalletAmount + '\'' +
                        ",transaction_details = '" + transactionDetails + '\'' +
                        "}";
    }
}
