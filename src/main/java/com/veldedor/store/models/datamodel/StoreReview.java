/*
 * Holds one user's rating and review of a store, together with the ids of users who liked or
 * disliked that review, as parsed by Gson. It has only getters, so its values come only from the
 * JSON.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreReview {

    @SerializedName("user_rating_to_store")
    private double userRatingToStore;

    @SerializedName("user_review_to_store")
    private String userReviewToStore;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Starts empty, so getDislikeUserIds returns an empty list when the key is absent; an explicit
     * JSON null still replaces it with null.
     */
    @SerializedName("id_of_users_dislike_store_comment")
    private List<String> dislikeUserIds = new ArrayList<>();

   @SerializedName("order_unique_id")
    @Expose
    private String orderUniqueId;

    @SerializedName("user_detail")
    private User userDetail;

    @SerializedName("_id")
    private String objectId;

    /**
     * The like list follows the same rule as dislikeUserIds: empty when the key is absent, null on
     * an explicit JSON null.
     */
    @SerializedName("id_of_users_like_store_comment")
    private List<String> likeUserIds = new ArrayList<>();

    public String getCreatedAt() {
        return createdAt;
    }

    public String getOrderUniqueId() {
        return orderUniqueId;
    }


    public double getUserRatingToStore() {
        return userRatingToStore;
    }

    public String getUserReviewToStore() {
        return userReviewToStore;
    }

    public List<String> getDislikeUserIds() {
        return dislikeUserIds;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public List<String> getLikeUserIds() {
        return likeUserIds;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key name; createdAt and orderUniqueId are left out.
        return
                "StoreReview{" +
                        "user_rating_to_store = '" + userRatingToStore + '\'' +
                        ",user_review_to_store = '" + userReviewToStore + '\'' +
                        ",id_of_users_dislike_store_comment = '" + dislikeUserIds + '\'' +
                        ",user_detail = '" + userDetail + '\'' +
                        ",_id = '" + objectId + '\'' +
                        ",id_of_users_like_store_comment = '" + likeUserIds + '\'' +
                        "}";
    }
}
