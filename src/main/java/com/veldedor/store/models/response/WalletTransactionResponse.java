/*
 * Gson fills these fields from the JSON keys named in @SerializedName. A key missing from the
 * reply leaves the field at its default: 0, false or a null list.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.WalletRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's withdrawal requests.
 */
public class WalletTransactionResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * The Java name differs from the JSON key, so the list is read only from
     * wallet_request_detail.
     */
    @Expose
    @SerializedName("wallet_request_detail")
    private List<WalletRequest> walletRequests;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<WalletRequest> getWalletRequests() {
        return walletRequests;
    }
}
