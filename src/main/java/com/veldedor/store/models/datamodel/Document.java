/*
 * Represents one uploaded document as returned in JSON: its image URL, expiry date, unique code
 * and record id, plus a nested DocumentType whose flags say which of those the kind of document
 * uses. Setters exist for the image URL, expiry date and unique code, while the id and details are
 * filled only by Gson.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

public class Document {

    @SerializedName(value = "image_url")
    private String imageUrl;

    @SerializedName(value = "expired_date")
    private String expiryDate;

    @SerializedName(value = "document_details")
    private DocumentType documentDetails;

    @SerializedName(value = "unique_code")
    private String uniqueCode;

    @SerializedName(value = "_id")
    private String documentId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public DocumentType getDocumentDetails() {
        return documentDetails;
    }
}
