/*
 * Carries the order settings reply: currency, payment gateway, order payment, store, service
 * settings, minimum order price, server time and timezone, plus success, message and error code.
 * It can travel between Android components as a Parcelable. Gson fills it from JSON, writeToParcel
 * and the Parcel constructor copy every field in one fixed order, and CREATOR rebuilds it on the
 * receiving side.
 */
package com.veldedor.store.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldedor.store.models.datamodel.DeliverySettings;
import com.veldedor.store.models.datamodel.OrderPayment;
import com.veldedor.store.models.datamodel.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderSettingsResponse implements Parcelable {

    @Expose
    @SerializedName("currency")
    private String currency;
    @SerializedName("payment_gateway_name")
    private String paymentGatewayName;
    @Expose
    @SerializedName("order_payment")
    private OrderPayment orderPayment;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("message")
    private int message;
    @Expose
    @SerializedName("service")
    private DeliverySettings service;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("min_order_price")
    private double minOrderPrice;
    @Expose
    @SerializedName("store")
    private User store;
    @Expose
    @SerializedName("server_time")
    private String serverTime;

    @Expose
    @SerializedName("timezone")
    private String timezone;


    public double getMinOrderPrice() {
        return minOrderPrice;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one is
     * declared to give Gson a plain way to build the instance before it sets fields.
     */
    public OrderSettingsResponse() {
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them: a double, two strings, two
     * parcelables, two strings, a byte, a parcelable and two ints. Adding, removing or swapping a
     * field on one side only shifts every later read and corrupts the object.
     */
    protected OrderSettingsResponse(Parcel in) {
        minOrderPrice = in.readDouble();
        currency = in.readString();
        paymentGatewayName = in.readString();
        // Each nested parcelable is read with its own class's loader so that its class can be
        // found when it is rebuilt.
        orderPayment = in.readParcelable(OrderPayment.class.getClassLoader());
        store = in.readParcelable(User.class.getClassLoader());
        serverTime = in.readString();
        timezone = in.readString();
        // success travels as one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        success = in.readByte() != 0;
        service = in.readParcelable(DeliverySettings.class.getClassLoader());
        message = in.readInt();
        errorCode = in.readInt();

    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(minOrderPrice);
        dest.writeString(currency);
        dest.writeString(paymentGatewayName);
        // writeParcelable records a marker for a null field and readParcelable then returns null,
        // so missing nested objects survive the round trip.
        dest.writeParcelable(orderPayment, flags);
        dest.writeParcelable(store, flags);
        dest.writeString(serverTime);
        dest.writeString(timezone);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeParcelable(service, flags);
        dest.writeInt(message);
        dest.writeInt(errorCode);

    }

    /**
     * Android finds this static CREATOR field by name to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<OrderSettingsResponse> CREATOR = new Creator<OrderSettingsResponse>() {
        @Override
        public OrderSettingsResponse createFromParcel(Parcel in) {
            return new OrderSettingsResponse(in);
        }

        @Override
        public OrderSettingsResponse[] newArray(int size) {
            return new OrderSettingsResponse[size];
        }
    };

}
