/*
 * A Gson reply model that reads the bank_detail array into a list of BankAccount. No default list
 * is set, so a reply without that key makes getBankDetails return null; check getSuccess and the
 * list before using it.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.BankAccount;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's bank accounts.
 */
public class BankDetailListResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("bank_detail")
    private List<BankAccount> bankDetails;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<BankAccount> getBankDetails() {
        return bankDetails;
    }
}
