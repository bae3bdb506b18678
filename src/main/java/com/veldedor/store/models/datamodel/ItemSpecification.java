/*
 * Holds one specification group: its name, numeric type, required flag, price and the option list
 * that JSON sends under the key list. Gson fills it through the public no-argument constructor,
 * and CartItem2 parcels a list of these, each of which parcels its Specification options in turn.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One specification group of an item or cart line, with its options.
 */
public class ItemSpecification implements Parcelable {
    public static final Creator<ItemSpecification> CREATOR = new Creator<ItemSpecification>() {
        @Override
        public ItemSpecification createFromParcel(Parcel in) {
            return new ItemSpecification(in);
        }

        @Override
        public ItemSpecification[] newArray(int size) {
            return new ItemSpecification[size];
        }
    };
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("is_required")
    private boolean required;
    /**
     * The sum of the chosen options' prices.
     */
    @Expose
    @SerializedName("price")
    private double price;
    /**
     * Read from the JSON key list. No default list is set, so a reply without that key leaves
     * options null, and callers of getOptions must allow for that.
     */
    @Expose
    @SerializedName("list")
    private ArrayList<Specification> options;

    public ItemSpecification() {
    }

    /**
     * Reads name, uniqueId, type, the required byte, price and then the options list, the same
     * order writeToParcel uses. The required flag is one byte, where nonzero means true.
     */
    protected ItemSpecification(Parcel in) {
        name = in.readString();
        uniqueId = in.readInt();
        type = in.readInt();
        required = in.readByte() != 0;
        price = in.readDouble();
        options = in.createTypedArrayList(Specification.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * The class has no getter for price, so the value set here reaches other code only through
     * writeToParcel and Gson serialization.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<Specification> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Specification> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(uniqueId);
        dest.writeInt(type);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeDouble(price);
        dest.writeTypedList(options);
    }
}
