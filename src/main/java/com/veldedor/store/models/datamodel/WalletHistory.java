/*
 * Holds one wallet ledger entry that arrives from the server through Gson and is passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel carry all eighteen
 * fields in one fixed order that differs from the declaration order. The getters expose a subset
 * of the fields, and there are no setters, so only Gson or the Parcel constructor assigns values.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WalletHistory implements Parcelable {

    @SerializedName("from_currency_code")
    private String fromCurrencyCode;

    @SerializedName("to_currency_code")
    private String toCurrencyCode;

    @SerializedName("current_rate")
    private double currentRate;

    @SerializedName("wallet_comment_id")
    private int walletCommentId;

    @SerializedName("from_amount")
    private double fromAmount;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("user_unique_id")
    private int userUniqueId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("wallet_status")
    private int walletStatus;

    @SerializedName("added_wallet")
    private double addedWallet;

    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;

    @SerializedName("user_type")
    private int userType;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("_id")
    private String objectId;

    @SerializedName("country_id")
    private String countryId;

    @SerializedName("wallet_amount")
    private double walletAmount;

    @SerializedName("wallet_description")
    private String walletDescription;

    /**
     * No-argument constructor that Gson uses before it assigns fields by their JSON names.
     */
    public WalletHistory() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. fromAmount comes last here
     * although it is declared fifth, so moving it on either side alone would misassign every value
     * read after the move.
     */
    protected WalletHistory(Parcel in) {
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
        currentRate = in.readDouble();
        walletCommentId = in.readInt();
        uniqueId = in.readInt();
        userUniqueId = in.readInt();
        createdAt = in.readString();
        walletStatus = in.readInt();
        addedWallet = in.readDouble();
        totalWalletAmount = in.readDouble();
        userType = in.readInt();
        updatedAt = in.readString();
        userId = in.readString();
        objectId = in.readString();
        countryId = in.readString();
        walletAmount = in.readDouble();
        walletDescription = in.readString();
        fromAmount = in.readDouble();
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    /**
     * Required by Parcelable so that Android can rebuild entries. newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    /**
     * Returns zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getUniqueId() {
        return uniqueId;
    }


    public String getCreatedAt() {
        return createdAt;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public String getWalletDescription() {
        return walletDescription;
    }

    /**
     * The write order defines the Parcel layout, and the Parcel constructor matches it read for
     * read. Strings, ints and doubles must each keep both their position and their type, with
     * fromAmount staying at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
        dest.writeDouble(currentRate);
        dest.writeInt(walletCommentId);
        dest.writeInt(uniqueId);
        dest.writeInt(userUniqueId);
        dest.writeString(createdAt);
        dest.writeInt(walletStatus);
        dest.writeDouble(addedWallet);
        dest.writeDouble(totalWalletAmount);
        dest.writeInt(userType);
        dest.writeString(updatedAt);
        dest.writeString(userId);
        dest.writeString(objectId);
        dest.writeString(countryId);
        dest.writeDouble(walletAmount);
        dest.writeString(walletDescription);
        dest.writeDouble(fromAmount);
    }
}
