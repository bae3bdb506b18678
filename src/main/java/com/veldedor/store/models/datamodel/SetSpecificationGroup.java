/*
 * Setter-only object whose four private fields, all marked @Expose, can be read only through
 * reflection such as Gson serialization under the keys in @SerializedName.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetSpecificationGroup {
    @SerializedName("store_id")
    @Expose
    private String storeId;

    @SerializedName("specification_group_name")
    @Expose
    private List<String> specificationGroupName;

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("server_token")
    @Expose
    private String serverToken;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it appear when the
     * object is serialized.
     */
    public void setSpecificationGroupName(List<String> specificationGroupName) {
        this.specificationGroupName = specificationGroupName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }
}
