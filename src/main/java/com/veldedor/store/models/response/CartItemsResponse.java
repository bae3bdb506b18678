/*
 * Holds a decoded Gson reply for cart contents: a success flag, a numeric error code and the list
 * of CartItem2 entries, each read back through a plain getter.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.CartItem2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CartItemsResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("items")
    private ArrayList<CartItem2> items;

    public boolean getSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns null, not an empty list, when the reply has no items key, so check it before
     * iterating.
     */
    public ArrayList<CartItem2> getItems() {
        return items;
    }

}
