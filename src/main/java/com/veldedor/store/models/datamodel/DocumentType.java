/*
 * Read-only description of a kind of document from JSON: its name and three flags for whether a
 * unique code is used, whether the document is mandatory and whether an expiry date applies. A
 * flag whose key is missing reads as false.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

public class DocumentType {
    @SerializedName(value = "is_unique_code")
    private boolean uniqueCode;

    @SerializedName(value = "document_name")
    private String documentName;

    @SerializedName(value = "is_mandatory")
    private boolean mandatory;

    @SerializedName(value = "is_expired_date")
    private boolean expiredDate;

    public boolean isUniqueCode() {
        return uniqueCode;
    }

    public String getDocumentName() {
        return documentName;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isExpiredDate() {
        return expiredDate;
    }
}
