/*
 * A Gson reply model that carries the store, read from the store key as a StoreInfo, next to the
 * usual success flag and error code.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.StoreInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login, store-settings load and store-settings save: the store as the server holds it.
 */
public class SettingsResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Typed as int, so the message key must hold a number; a missing key reads as 0, and a
     * non-numeric string would make Gson fail to parse the reply.
     */
    @Expose
    @SerializedName("message")
    private int message;
    @Expose
    @SerializedName("store")
    private StoreInfo storeInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }
}
