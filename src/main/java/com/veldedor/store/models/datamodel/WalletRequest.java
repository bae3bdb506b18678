/*
 * Holds a wallet request record that is received from the server through Gson and handed between
 * Android components as a Parcelable. The Parcel constructor reads the same twenty-two fields that
 * writeToParcel writes, in one shared order that begins with transactionDate and ends with
 * countryId. There are no setters, so an instance keeps whatever Gson or the Parcel assigned, and
 * only some fields have getters.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WalletRequest implements Parcelable {

    @SerializedName("is_payment_mode_cash")
    private boolean isPaymentModeCash;

    @SerializedName("after_total_wallet_amount")
    private double afterTotalWalletAmount;

    @SerializedName("wallet_to_admin_current_rate")
    private double walletToAdminCurrentRate;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("wallet_status")
    private int walletStatus;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("user_unique_id")
    private int userUniqueId;

    @SerializedName("approved_requested_wallet_amount")
    private double approvedRequestedWalletAmount;

    /**
     * transactionDetails is a plain string here, whereas Withdrawal sends the same JSON key as a
     * BankAccount object.
     */
    @SerializedName("transaction_details")
    private String transactionDetails;

    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    @SerializedName("wallet_request_cancelled_by")
    private int walletRequestCancelledBy;

    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;

    @SerializedName("description_for_request_wallet_amount")
    private String descriptionForRequestWalletAmount;

    @SerializedName("requested_wallet_amount")
    private double requestedWalletAmount;

    @SerializedName("user_type")
    private int userType;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("transaction_date")
    private String transactionDate;

    @SerializedName("wallet_request_cancelled_id")
    private String walletRequestCancelledId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("admin_currency_code")
    private String adminCurrencyCode;

    @SerializedName("_id")
    private String objectId;

    @SerializedName("country_id")
    private String countryId;

    /**
     * No-argument constructor for Gson; every field keeps its Java default until a JSON value is
     * assigned to it.
     */
    public WalletRequest() {}

    /**
     * Reads back what writeToParcel wrote, position by position. After transactionDate come two
     * ints and then three doubles, and isPaymentModeCash is a single byte where nonzero means
     * true. A mismatch in type or order at any step misreads every later field.
     */
    protected WalletRequest(Parcel in) {
        transactionDate = in.readString();
        uniqueId = in.readInt();
        userUniqueId = in.readInt();
        afterTotalWalletAmount = in.readDouble();
        walletToAdminCurrentRate = in.readDouble();
        approvedRequestedWalletAmount = in.readDouble();
        isPaymentModeCash = in.readByte() != 0;
        createdAt = in.readString();
        walletStatus = in.readInt();
        transactionDetails = in.readString();
        descriptionForRequestWalletAmount = in.readString();
        walletCurrencyCode = in.readString();
        walletRequestCancelledBy = in.readInt();
        totalWalletAmount = in.readDouble();
        requestedWalletAmount = in.readDouble();
        userType = in.readInt();
        updatedAt = in.readString();
        walletRequestCancelledId = in.readString();
        userId = in.readString();
        adminCurrencyCode = in.readString();
        objectId = in.readString();
        countryId = in.readString();
    }

    /**
     * Android uses this to recreate requests from a Parcel. newArray returns an array filled with
     * nulls.
     */
    public static final Creator<WalletRequest> CREATOR = new Creator<WalletRequest>() {
        @Override
        public WalletRequest createFromParcel(Parcel in) {
            return new WalletRequest(in);
        }

        @Override
        public WalletRequest[] newArray(int size) {
            return new WalletRequest[size];
        }
    };

    public int getUniqueId() {
        return uniqueId;
    }

    public double getApprovedRequestedWalletAmount() {
        return approvedRequestedWalletAmount;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns zero because the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public double getRequestedWalletAmount() {
        return requestedWalletAmount;
    }

    public String getAdminCurrencyCode() {
        return adminCurrencyCode;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Defines the Parcel layout as twenty-two writes whose order and types must match the Parcel
     * constructor one for one. The one boolean goes out as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionDate);
        dest.writeInt(uniqueId);
        dest.writeInt(userUniqueId);
        dest.writeDouble(afterTotalWalletAmount);
        dest.writeDouble(walletToAdminCurrentRate);
        dest.writeDouble(approvedRequestedWalletAmount);
        dest.writeByte((byte) (isPaymentModeCash ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeInt(walletStatus);
        dest.writeString(transactionDetails);
        dest.writeString(descriptionForRequestWalletAmount);
        dest.writeString(walletCurrencyCode);
        dest.writeInt(walletRequestCancelledBy);
        dest.writeDouble(totalWalletAmount);
        dest.writeDouble(requestedWalletAmount);
        dest.writeInt(userType);
        dest.writeString(updatedAt);
        dest.writeString(walletRequestCancelledId);
        dest.writeString(userId);
        dest.writeString(adminCurrencyCode);
        dest.writeString(objectId);
        dest.writeString(countryId);
    }
}
