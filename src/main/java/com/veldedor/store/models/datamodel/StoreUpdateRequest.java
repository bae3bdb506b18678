/*
 * Collects the values of a store update for Gson to serialize. Callers set the store id, the
 * server token, and whichever of the store times, old password or social id apply. Fields never
 * set stay null, and Gson leaves null fields out of its output by default.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreUpdateRequest {


    @SerializedName("store_time")
    @Expose
    private ArrayList<StoreTime> storeTimes;

    @SerializedName("server_token")
    @Expose
    private String serverToken;

    @SerializedName("store_id")
    @Expose
    private String storeId;



    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    public void setStoreTimes(ArrayList<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
    }



    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    @SerializedName("old_password")
    @Expose
    private String oldPassword;

    @SerializedName("social_id")
    @Expose
    private String socialId;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }


}
