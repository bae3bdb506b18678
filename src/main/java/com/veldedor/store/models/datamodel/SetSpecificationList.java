/*
 * Setter-only object serialized by Gson under the keys in @SerializedName, carrying a
 * specification group id, store and product ids, a server token and two string lists. All six
 * fields are marked @Expose. specificationGroupId is also public, so it can be set directly as
 * well as through its setter.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetSpecificationList {

    @SerializedName("specification_group_id")
    @Expose
    public String specificationGroupId;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("specification_name")
    @Expose
    private List<String> specificationName;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("specification_id")
    @Expose
    private List<String> specificationId;
    @SerializedName("server_token")
    @Expose
    private String serverToken;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Stores the list reference given; the caller's later edits to it appear in the serialized
     * output.
     */
    public void setSpecificationName(List<String> specificationName) {
        this.specificationName = specificationName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSpecificationId(List<String> specificationId) {
        this.specificationId = specificationId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setSpecificationGroupId(String specificationGroupId) {
        this.specificationGroupId = specificationGroupId;
    }

    /**
     * Gives readable output only; it prints the names list via List.toString but leaves out
     * specificationId.
     */
    @Override
    public String toString() {
        return
                "SetSpecificationList{" +
                        "specificationGroupId='" + specificationGroupId + '\'' +
                        ", storeId='" + storeId + '\'' +
                        ", specificationName=" + specificationName +
                        ", productId='" + productId + '\'' +
                        ", serverToken='" + serverToken + '\'' +
                        "}";
    }
}
