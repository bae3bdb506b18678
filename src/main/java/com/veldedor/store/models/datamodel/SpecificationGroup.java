/*
 * Groups Specification2 entries under a name, with store and product ids, filled by Gson (the JSON
 * key list maps to specifications) and moved as a Parcel. Parceling nests: writeToParcel writes
 * the group's own fields and then the list, whose Specification2 elements are written through
 * their own writeToParcel and rebuilt through Specification2.CREATOR when read. The enabled flag
 * has no @SerializedName and is written first, ahead of storeId, in both Parcel methods.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecificationGroup implements Parcelable {
    public static final Creator<SpecificationGroup> CREATOR = new Creator() {
        public SpecificationGroup create(Parcel in) {
            return new SpecificationGroup(in);
        }

        public SpecificationGroup[] createArray(int size) {
            return new SpecificationGroup[size];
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

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("name")
    private String name;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("_id")
    private String recordId;

    @SerializedName("list")
    private List<Specification2> specifications;

    private boolean enabled;

    public SpecificationGroup() {
    }

    protected SpecificationGroup(Parcel in) {
        enabled = in.readByte() != 0;
        storeId = in.readString();
        uniqueId = in.readInt();
        updatedAt = in.readString();
        productId = in.readString();
        name = in.readString();
        createdAt = in.readString();
        recordId = in.readString();
        specifications = new ArrayList<>();
        // Specification2's class loader lets readList find that class's CREATOR; a group parceled
        // with two specifications comes back as a new list of two newly built Specification2
        // objects.
        in.readList(specifications, Specification2.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the given list reference, so later edits by the caller show in getSpecifications.
     */
    public void setSpecifications(List<Specification2> specifications) {
        this.specifications = specifications;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRecordId() {
        return recordId;
    }

    public List<Specification2> getSpecifications() {
        return specifications;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The __v entry is fixed text, not a field value; specifications prints through
        // List.toString, and so through each element's inherited toString.
        return
                "SpecificationGroup{" +
                        "store_id = '" + storeId + '\'' +
                        ",unique_id = '" + uniqueId + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",product_id = '" + productId + '\'' +
                        ",__v = '9'" +
                        ",name = '" + name + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",_id = '" + recordId + '\'' +
                        ",specifications = '" + specifications + '\'' +
                        "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(storeId);
        dest.writeInt(uniqueId);
        dest.writeString(updatedAt);
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(createdAt);
        dest.writeString(recordId);
        dest.writeList(specifications);
    }
}
