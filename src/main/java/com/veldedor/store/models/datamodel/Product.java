/*
 * Describes a store product: its ids, name, details, image URL, visibility flag, creation and
 * update times as strings, and its list of items. It is read from JSON by Gson and passed between
 * Android components as a Parcel. It has no getters or setters, so only Gson and the Parcel
 * constructor set its fields.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product implements Parcelable {
    @Expose
    @SerializedName(value = "store_id")
    private String storeId;

    @Expose
    @SerializedName(value = "_id")
    private String productId;

    @Expose
    @SerializedName(value = "is_visible_in_store")
    private boolean visibleInStore;

    @Expose
    @SerializedName(value = "items")
    private List<CartItem2> items;

    @Expose
    @SerializedName(value = "unique_id")
    private int uniqueId;

    @Expose
    @SerializedName(value = "updated_at")
    private String updatedAt;

    @Expose
    @SerializedName(value = "image_url")
    private String imageUrl;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "created_at")
    private String createdAt;

    @Expose
    @SerializedName(value = "details")
    private String details;

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public Product() {
    }

    /**
     * Reads productId after details and the item list last. writeToParcel uses the same order, so
     * the two must change together.
     */
    protected Product(Parcel in) {
        storeId = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        visibleInStore = in.readByte() != 0;
        uniqueId = in.readInt();
        updatedAt = in.readString();
        imageUrl = in.readString();
        name = in.readString();
        createdAt = in.readString();
        details = in.readString();
        productId = in.readString();
        // Each item is rebuilt with CartItem2.CREATOR, which requires CartItem2 to be Parcelable.
        items = in.createTypedArrayList(CartItem2.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeByte((byte) (visibleInStore ? 1 : 0));
        dest.writeInt(uniqueId);
        dest.writeString(updatedAt);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(createdAt);
        dest.writeString(details);
        dest.writeString(productId);
        dest.writeTypedList(items);
    }
}
