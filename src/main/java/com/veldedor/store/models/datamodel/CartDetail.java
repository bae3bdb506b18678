/*
 * Holds the product sections and destination addresses of a placed order, filled by Gson from the
 * order_details and destination_addresses keys or rebuilt from a Parcel. It sits under
 * DeliveryOrder, which writes it with writeParcelable, and it writes its OrderItem sections in
 * turn, each of which writes its CartItem2 lines.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cart of a placed order: its product sections and where it goes.
 */
public class CartDetail implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an instance from the bytes that writeToParcel
     * produced.
     */
    public static final Creator<CartDetail> CREATOR = new Creator<CartDetail>() {
        @Override
        public CartDetail createFromParcel(Parcel in) {
            return new CartDetail(in);
        }

        @Override
        public CartDetail[] newArray(int size) {
            return new CartDetail[size];
        }
    };
    @Expose
    @SerializedName("order_details")
    private List<OrderItem> orderDetails;
    @Expose
    @SerializedName("destination_addresses")
    private List<Address> destinationAddresses;

    /**
     * Reads the two lists in the same order writeToParcel writes them. A list written as null
     * comes back null rather than empty.
     */
    protected CartDetail(Parcel in) {
        orderDetails = in.createTypedArrayList(OrderItem.CREATOR);
        destinationAddresses = in.createTypedArrayList(Address.CREATOR);
    }

    public List<OrderItem> getOrderDetails() {
        return orderDetails;
    }

    public List<Address> getDestinationAddresses() {
        return destinationAddresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(orderDetails);
        dest.writeTypedList(destinationAddresses);
    }
}
