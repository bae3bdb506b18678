/*
 * Gson fills these fields from the JSON keys named in @SerializedName. A key missing from the
 * reply leaves the field at its default: 0, false or a null list.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.WalletHistory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The wallet ledger.
 */
public class WalletHistoryResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * Null, not empty, when the reply has no wallet_history key.
     */
    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
