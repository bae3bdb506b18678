/*
 * Groups the CartItem2 lines of one product inside a CartDetail, filled by Gson or rebuilt from a
 * Parcel. Its writeToParcel hands the item list to writeTypedList, which calls each CartItem2's
 * own writeToParcel, so the product and all its lines travel together.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Product section of a placed order: the product id and name, plus the item lines under it.
 */
public class OrderItem implements Parcelable {
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * No default list is set, so JSON without items leaves this null.
     */
    @Expose
    @SerializedName("items")
    private List<CartItem2> items;

    /**
     * Gson builds instances through this constructor, so fields absent from the JSON keep their
     * Java defaults: null for the strings and the list, 0 for uniqueId.
     */
    public OrderItem() {
    }

    /**
     * Reads productId, productName, uniqueId and the items list in the order writeToParcel writes
     * them. A null list comes back null.
     */
    protected OrderItem(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        uniqueId = in.readInt();
        items = in.createTypedArrayList(CartItem2.CREATOR);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public List<CartItem2> getItems() {
        return items;
    }

    public void setItems(List<CartItem2> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeInt(uniqueId);
        dest.writeTypedList(items);
    }
}
