/*
 * Decodes a store's review list as StoreReview items, together with a success flag and an error
 * code.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.StoreReview;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreReviewResponse {

    @SerializedName("store_review_list")
    private List<StoreReview> storeReviewList;
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public List<StoreReview> getStoreReviewList() {
        return storeReviewList;
    }

    public boolean getSuccess() {
        return success;
    }


    public int getErrorCode() {
        return errorCode;
    }

}
