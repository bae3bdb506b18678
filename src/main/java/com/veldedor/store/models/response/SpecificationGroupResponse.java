/*
 * Decodes a list of SpecificationGroup items together with a success flag and a message code;
 * toString prints all three.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.SpecificationGroup;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecificationGroupResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("specification_group")
    private List<SpecificationGroup> specificationGroup;
    @SerializedName("message")
    private int message;

    public boolean getSuccess() {
        return success;
    }

    public List<SpecificationGroup> getSpecificationGroup() {
        return specificationGroup;
    }

    @Override
    public String toString() {
        // The list prints through List.toString, so two groups appear as [a, b], each written by
        // its own toString.
        return "SpecificationGroupResponse{" +
                "success = '" + success + '\'' +
                ",specification_group = '" + specificationGroup + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }
}
