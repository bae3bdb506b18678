/*
 * Models one specification with a price, flags and ids, filled by Gson from the keys in
 * @SerializedName and moved as a Parcel; SpecificationGroup holds a list of these. The Parcel
 * constructor reads its fourteen fields in the order writeToParcel writes them, with items last,
 * so the two must change together. Only name and recordId have getters; the other fields are set
 * by Gson or by the Parcel constructor.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Specification2 implements Parcelable {
    public static final Creator<Specification2> CREATOR = new Creator() {
        public Specification2 create(Parcel in) {
            return new Specification2(in);
        }

        public Specification2[] createArray(int size) {
            return new Specification2[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return create(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("is_required")
    @Expose
    private boolean isRequired;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("is_user_selected")
    private boolean isUserSelected;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("price")
    private double price;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("name")
    private String name;

    @SerializedName("specification_group_id")
    private String specificationGroupId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("_id")
    private String recordId;

    @SerializedName("is_default_selected")
    private boolean isDefaultSelected;

    /**
     * Entries of the JSON list become EmptyModel objects, which have no fields, so Gson keeps
     * nothing from each entry beyond its place in the list.
     */
    @SerializedName("list")
    @Expose
    private List<EmptyModel> items;

    public Specification2() {
    }

    protected Specification2(Parcel in) {
        type = in.readInt();
        // Booleans are read from single bytes; any nonzero value is true, matching the 1 or 0
        // written.
        isRequired = in.readByte() != 0;
        storeId = in.readString();
        isUserSelected = in.readByte() != 0;
        uniqueId = in.readInt();
        updatedAt = in.readString();
        price = in.readDouble();
        productId = in.readString();
        name = in.readString();
        specificationGroupId = in.readString();
        createdAt = in.readString();
        recordId = in.readString();
        isDefaultSelected = in.readByte() != 0;
        // readList needs an existing list to fill, so a fresh one is created; EmptyModel's class
        // loader is used to resolve element classes.
        items = new ArrayList<>();
        in.readList(items, EmptyModel.class.getClassLoader());
    }

    public String getName() {
        return name;
    }


    public String getRecordId() {
        return recordId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeString(storeId);
        dest.writeByte((byte) (isUserSelected ? 1 : 0));
        dest.writeInt(uniqueId);
        dest.writeString(updatedAt);
        dest.writeDouble(price);
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(specificationGroupId);
        dest.writeString(createdAt);
        dest.writeString(recordId);
        dest.writeByte((byte) (isDefaultSelected ? 1 : 0));
        // items goes last to match the constructor, which reads it after isDefaultSelected.
        dest.writeList(items);
    }

}
