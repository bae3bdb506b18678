package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.ItemSpecification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecificationGroupResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("specification_group")
    private List<ItemSpecification> specificationGroup;
    @SerializedName("message")
    private int message;

    public boolean getSuccess() {
        return success;
    }

    public List<ItemSpecification> getSpecificationGroup() {
        return specificationGroup;
    }

    @Override
    public String toString() {
        return "SpecificationGroupResponse{" +
                "success = '" + success + '\'' +
                ",specification_group = '" + specificationGroup + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }
}
