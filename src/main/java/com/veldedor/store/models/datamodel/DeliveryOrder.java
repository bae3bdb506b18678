/*
 * Carries one order as Gson reads it from JSON and as it passes between Android components in a
 * Parcel. Its nested User, CartDetail and OrderPayment objects are written with writeParcelable
 * and its address list with writeTypedList, so a parcelled order carries its whole tree down to
 * the item specifications. It has no public constructor and no setter. Gson, finding no
 * no-argument constructor, allocates instances without running a constructor; otherwise they come
 * from the Parcel constructor. Either way they are read-only afterwards.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order placed with the store, or its delivery request: status, customer, cart and payment.
 */
public class DeliveryOrder implements Parcelable {
    public static final Creator<DeliveryOrder> CREATOR = new Creator<DeliveryOrder>() {
        @Override
        public DeliveryOrder createFromParcel(Parcel in) {
            return new DeliveryOrder(in);
        }

        @Override
        public DeliveryOrder[] newArray(int size) {
            return new DeliveryOrder[size];
        }
    };
    /**
     * Mapped from the JSON _id key and kept apart from requestId.
     */
    @Expose
    @SerializedName("_id")
    private String objectId;
    @Expose
    @SerializedName("request_id")
    private String requestId;
    /**
     * orderStatus, orderType and deliveryStatus are primitives, so each stays 0 when its key is
     * absent.
     */
    @Expose
    @SerializedName("order_status")
    private int orderStatus;
    @Expose
    @SerializedName("order_type")
    private int orderType;
    @Expose
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @Expose
    @SerializedName("is_schedule_order")
    private boolean scheduleOrder;
    /**
     * Held as the raw string from JSON; nothing here parses it.
     */
    @Expose
    @SerializedName("schedule_order_start_at")
    private String scheduleOrderStartAt;
    /**
     * An int, so a reply without this key reads as 0.
     */
    @Expose
    @SerializedName("confirmation_code_for_complete_delivery")
    private int confirmationCodeForCompleteDelivery;
    @Expose
    @SerializedName("is_delivery_code_required")
    private boolean deliveryCodeRequired;
    @Expose
    @SerializedName("is_confirmation_required")
    private boolean confirmationRequired;
    @Expose
    @SerializedName("user_detail")
    private User userDetail;
    /**
     * Read from the order's top level. CartDetail has its own destination_addresses list, and the
     * two are parcelled separately.
     */
    @Expose
    @SerializedName("destination_addresses")
    private List<Address> destinationAddresses;
    @Expose
    @SerializedName("cart_detail")
    private CartDetail cartDetail;
    @Expose
    @SerializedName("order_payment_detail")
    private OrderPayment orderPaymentDetail;

    /**
     * Reads fields in the same order writeToParcel writes them. The three nested objects are read
     * with their own class loaders so the Parcel can find their CREATORs, and a null written by
     * writeParcelable comes back null.
     */
    protected DeliveryOrder(Parcel in) {
        objectId = in.readString();
        requestId = in.readString();
        orderStatus = in.readInt();
        orderType = in.readInt();
        deliveryStatus = in.readInt();
        // Each boolean travels as one byte, and a nonzero byte means true.
        scheduleOrder = in.readByte() != 0;
        scheduleOrderStartAt = in.readString();
        confirmationCodeForCompleteDelivery = in.readInt();
        deliveryCodeRequired = in.readByte() != 0;
        confirmationRequired = in.readByte() != 0;
        userDetail = in.readParcelable(User.class.getClassLoader());
        destinationAddresses = in.createTypedArrayList(Address.CREATOR);
        cartDetail = in.readParcelable(CartDetail.class.getClassLoader());
        orderPaymentDetail = in.readParcelable(OrderPayment.class.getClassLoader());
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public boolean isScheduleOrder() {
        return scheduleOrder;
    }

    public String getScheduleOrderStartAt() {
        return scheduleOrderStartAt;
    }

    public int getConfirmationCodeForCompleteDelivery() {
        return confirmationCodeForCompleteDelivery;
    }

    public boolean isDeliveryCodeRequired() {
        return deliveryCodeRequired;
    }

    public boolean isConfirmationRequired() {
        return confirmationRequired;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public List<Address> getDestinationAddresses() {
        return destinationAddresses;
    }

    public CartDetail getCartDetail() {
        return cartDetail;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on to the nested writeParcelable calls, so the User, CartDetail and
     * OrderPayment see the same write flags as this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(requestId);
        dest.writeInt(orderStatus);
        dest.writeInt(orderType);
        dest.writeInt(deliveryStatus);
        dest.writeByte((byte) (scheduleOrder ? 1 : 0));
        dest.writeString(scheduleOrderStartAt);
        dest.writeInt(confirmationCodeForCompleteDelivery);
        dest.writeByte((byte) (deliveryCodeRequired ? 1 : 0));
        dest.writeByte((byte) (confirmationRequired ? 1 : 0));
        dest.writeParcelable(userDetail, flags);
        dest.writeTypedList(destinationAddresses);
        dest.writeParcelable(cartDetail, flags);
        dest.writeParcelable(orderPaymentDetail, flags);
    }
}
