/*
 * Wraps a product list reply together with its error code and success flag.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.Store;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse {

    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * The products key decodes into Store objects, so each JSON entry must match the Store fields
     * rather than a separate product type.
     */
    @Expose
    @SerializedName("products")
    private List<Store> products;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<Store> getProducts() {
        return products;
    }

}
