/*
 * Carries one bank account record that Gson maps to and from JSON through the snake_case key on
 * each field, and that Android can pass between components as a Parcel. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, because a Parcel stores
 * values by position with no keys. Setters fill the record before it is sent. Getters exist only
 * for the selection flag, record id, routing number, account number and holder name.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BankAccount implements Parcelable {

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size typed arrays;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<BankAccount> CREATOR = new Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel in) {
            return new BankAccount(in);
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };
    /**
     * Gson maps the JSON key is_selected to this flag, and the Parcel carries it as a single byte.
     */
    @SerializedName(value = "is_selected")
    private boolean selected;
    @SerializedName(value = "dob")
    private String dob;
    @SerializedName(value = "social_id")
    private String socialId;

    @SerializedName(value = "account_number")
    private String accountNumber;

    @SerializedName(value = "_id")
    private String recordId;

    @SerializedName(value = "bank_account_holder_name")
    private String bankAccountHolderName;

    @SerializedName(value = "password")
    private String password;
    @SerializedName(value = "server_token")
    private String serverToken;
    @SerializedName(value = "bank_detail_id")
    private String bankDetailId;
    @SerializedName(value = "account_holder_type")
    private String accountHolderType;
    @SerializedName(value = "document")
    private String document;
    @SerializedName(value = "personal_id_number")
    private String personalIdNumber;
    /**
     * This is the only int among the holder fields, so a JSON object without the key leaves it at
     * 0 rather than null.
     */
    @SerializedName(value = "bank_holder_type")
    private int bankHolderType;
    @SerializedName(value = "bank_holder_id")
    private String bankHolderId;

    @SerializedName(value = "routing_number")
    private String routingNumber;

    public BankAccount() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, from serverToken to
     * password. Moving or adding a line here without the matching line there shifts every later
     * value into the wrong field.
     */
    protected BankAccount(Parcel in) {
        serverToken = in.readString();
        // A byte of 0 means false and any other value means true, which matches the 1 or 0 that
        // writeToParcel writes for selected.
        selected = in.readByte() != 0;
        recordId = in.readString();
        bankDetailId = in.readString();
        bankHolderId = in.readString();
        // bankHolderType sits at this position between the strings on both sides, so readInt stays
        // aligned with writeInt only if the two orders match.
        bankHolderType = in.readInt();
        accountHolderType = in.readString();
        personalIdNumber = in.readString();
        routingNumber = in.readString();
        dob = in.readString();
        document = in.readString();
        socialId = in.readString();
        accountNumber = in.readString();
        bankAccountHolderName = in.readString();
        password = in.readString();
    }

    public void setBankHolderType(int bankHolderType) {
        this.bankHolderType = bankHolderType;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setBankDetailId(String bankDetailId) {
        this.bankDetailId = bankDetailId;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setBankHolderId(String bankHolderId) {
        this.bankHolderId = bankHolderId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountHolderType(String accountHolderType) {
        this.accountHolderType = accountHolderType;
    }

    public String getBankAccountHolderName() {
        return bankAccountHolderName;
    }

    public void setPersonalIdNumber(String personalIdNumber) {
        this.personalIdNumber = personalIdNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public void setDob(String birthDate) {
        this.dob = birthDate;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankAccountHolderName(String bankAccountHolderName) {
        this.bankAccountHolderName = bankAccountHolderName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen values: the selected flag as a byte, bankHolderType as an int, and every
     * other field as a string, which may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverToken);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(recordId);
        dest.writeString(bankDetailId);
        dest.writeString(bankHolderId);
        dest.writeInt(bankHolderType);
        dest.writeString(accountHolderType);
        dest.writeString(personalIdNumber);
        dest.writeString(routingNumber);
        dest.writeString(dob);
        dest.writeString(document);
        dest.writeString(socialId);
        dest.writeString(accountNumber);
        dest.writeString(bankAccountHolderName);
        dest.writeString(password);
    }
}
