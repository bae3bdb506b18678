/*
 * A Gson reply model that returns specifications as a list of Specification2, a different class
 * from the Specification options inside ItemSpecification.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.Specification2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of adding or deleting specifications: the group's specification list after the change.
 */
public class SpecificationResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Null when the reply has no specifications key, since the class sets no default.
     */
    @Expose
    @SerializedName("specifications")
    private List<Specification2> specifications;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<Specification2> getSpecifications() {
        return specifications;
    }
}
