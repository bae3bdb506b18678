/*
 * Pairs the success flag and error code found in every reply here with the wallet amount and its
 * currency code string. When those keys are missing, the amount reads 0.0 and the code reads null.
 */
package com.veldedor.store.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a wallet top-up: the new balance and its currency.
 */
public class AddWalletResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("wallet")
    private double wallet;
    @Expose
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
