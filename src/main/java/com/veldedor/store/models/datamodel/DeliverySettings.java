/*
 * Holds delivery configuration that Gson fills from the JSON keys named in @SerializedName and
 * that moves between Android components as a Parcel. The Parcel constructor reads the ten fields
 * in exactly the order writeToParcel writes them. Parcel data carries no field names, so adding,
 * removing or reordering a field in one method without the other shifts every later read. Gson
 * builds the object through the no-argument constructor, while CREATOR rebuilds it from a Parcel.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeliverySettings implements Parcelable {
    /**
     * The Creator is raw, so the overridden methods return Object; createFromParcel and newArray
     * only forward to the typed create and createArray, for example newArray(3) gives a
     * DeliverySettings[3] of nulls.
     */
    public static final Creator<DeliverySettings> CREATOR = new Creator() {
        public DeliverySettings create(Parcel in) {
            return new DeliverySettings(in);
        }

        public DeliverySettings[] createArray(int size) {
            return new DeliverySettings[size];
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

    @SerializedName("is_surge_hours")
    @Expose
    private boolean isSurgeHours;

    @SerializedName("is_business")
    @Expose
    private boolean isBusiness;

    @SerializedName("delivery_type")
    @Expose
    private int deliveryType;

    @SerializedName("is_distance_unit_mile")
    @Expose
    private boolean isDistanceUnitMile;

    @SerializedName("surge_hours")
    @Expose
    private List<EmptyStoreModel> surgeHours;

    @SerializedName("city_id")
    @Expose
    private String cityId;

    @SerializedName("cancellation_fee")
    @Expose
    private double cancellationFee;

    @SerializedName("unique_id")
    @Expose
    private int uniqueId;

    @SerializedName("country_id")
    @Expose
    private String countryId;

    @SerializedName("_id")
    @Expose
    private String recordId;


    public DeliverySettings() {
    }

    protected DeliverySettings(Parcel in) {
        surgeHours = new ArrayList<>();
        // readList appends into the list it is given, so a new list must exist before the call;
        // element classes are resolved with EmptyStoreModel's class loader.
        in.readList(surgeHours, EmptyStoreModel.class.getClassLoader());
        cancellationFee = in.readDouble();
        deliveryType = in.readInt();
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        isSurgeHours = in.readByte() != 0;
        isBusiness = in.readByte() != 0;
        uniqueId = in.readInt();
        recordId = in.readString();
        isDistanceUnitMile = in.readByte() != 0;
        countryId = in.readString();
        cityId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(surgeHours);
        dest.writeDouble(cancellationFee);
        dest.writeInt(deliveryType);
        dest.writeByte((byte) (isSurgeHours ? 1 : 0));
        dest.writeByte((byte) (isBusiness ? 1 : 0));
        dest.writeInt(uniqueId);
        dest.writeString(recordId);
        dest.writeByte((byte) (isDistanceUnitMile ? 1 : 0));
        dest.writeString(countryId);
        dest.writeString(cityId);
    }

}
