/*
 * Holds the money figures of one order as the server sends them. No arithmetic is done here, so
 * the totals, income and pay-to-store amounts are only read back. It appears inside DeliveryOrder,
 * OrderDetail2 and the earning reply's payment list, and it is parcelled field by field when a
 * DeliveryOrder crosses a Parcel.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment of one order: its totals, what the store earns and how the customer pays.
 */
public class OrderPayment implements Parcelable {
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };
    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("order_unique_id")
    private int orderUniqueId;
    /**
     * total and totalOrderPrice come from separate JSON keys and are stored separately; nothing
     * here links them.
     */
    @Expose
    @SerializedName("total")
    private double total;
    @Expose
    @SerializedName("total_order_price")
    private double totalOrderPrice;
    @Expose
    @SerializedName("total_store_income")
    private double totalStoreIncome;
    /**
     * Amounts are held as doubles, as the JSON sends them. A missing key leaves 0.0, because Gson
     * allocates instances without running a constructor.
     */
    @Expose
    @SerializedName("store_have_service_payment")
    private double storeHaveServicePayment;
    @Expose
    @SerializedName("store_have_order_payment")
    private double storeHaveOrderPayment;
    @Expose
    @SerializedName("pay_to_store")
    private double payToStore;
    /**
     * paymentModeCash and userPickUpOrder stay false when their keys are absent.
     */
    @Expose
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;
    @Expose
    @SerializedName("is_user_pick_up_order")
    private boolean userPickUpOrder;

    /**
     * Reads the ten values in the order writeToParcel writes them: the id string, the unique id
     * int, six doubles, then two flag bytes. Reading one double out of place would shift the rest,
     * for example putting the store income into totalOrderPrice.
     */
    protected OrderPayment(Parcel in) {
        orderId = in.readString();
        orderUniqueId = in.readInt();
        total = in.readDouble();
        totalOrderPrice = in.readDouble();
        totalStoreIncome = in.readDouble();
        storeHaveServicePayment = in.readDouble();
        storeHaveOrderPayment = in.readDouble();
        payToStore = in.readDouble();
        // Each flag is one byte, and a nonzero byte reads as true.
        paymentModeCash = in.readByte() != 0;
        userPickUpOrder = in.readByte() != 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getTotalStoreIncome() {
        return totalStoreIncome;
    }

    public double getStoreHaveServicePayment() {
        return storeHaveServicePayment;
    }

    public double getStoreHaveOrderPayment() {
        return storeHaveOrderPayment;
    }

    public double getPayToStore() {
        return payToStore;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    public boolean isUserPickUpOrder() {
        return userPickUpOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(orderUniqueId);
        dest.writeDouble(total);
        dest.writeDouble(totalOrderPrice);
        dest.writeDouble(totalStoreIncome);
        dest.writeDouble(storeHaveServicePayment);
        dest.writeDouble(storeHaveOrderPayment);
        dest.writeDouble(payToStore);
        dest.writeByte((byte) (paymentModeCash ? 1 : 0));
        dest.writeByte((byte) (userPickUpOrder ? 1 : 0));
    }
}
