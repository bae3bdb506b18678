/*
 * Holds a user account record that is exchanged with the server as JSON through Gson and passed
 * between Android components as a Parcelable. Gson fills the fields by the names in
 * @SerializedName. The Parcel constructor and writeToParcel carry every field in one fixed order,
 * and that order must stay the same in both. After construction only email, phone, name and
 * countryPhoneCode can be changed, through their setters, and six getters expose values for
 * reading.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User implements Parcelable{
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("user_type")
    @Expose
    private int userType;
    @SerializedName("server_token")
    @Expose
    private String serverToken;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("is_use_wallet")
    @Expose
    private boolean isUseWallet;
    @SerializedName("wallet")
    @Expose
    private double wallet;
    @SerializedName("_id")
    @Expose
    private String objectId;
    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("is_user_type_approved")
    @Expose
    private boolean isUserTypeApproved;
    @SerializedName("is_document_uploaded")
    @Expose
    private boolean isDocumentUploaded;
    @SerializedName("is_email_verified")
    @Expose
    private boolean isEmailVerified;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("is_referral")
    @Expose
    private boolean isReferral;
    @SerializedName("total_referrals")
    @Expose
    private int totalReferrals;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("user_rate")
    @Expose
    private double userRate;
    @SerializedName("rate_count")
    @Expose
    private int rateCount;
    @SerializedName("is_phone_number_verified")
    @Expose
    private boolean isPhoneNumberVerified;
    @SerializedName("is_approved")
    @Expose
    private boolean isApproved;

    /**
     * No-argument constructor for Gson and for callers that build a user through the setters.
     * Every field starts at its Java default: null, false or zero.
     */
    public User() {}

    /**
     * Rebuilds a user from a Parcel written by writeToParcel. Each read must match the write at
     * the same position in both type and order, because reading a double where an int was written,
     * or skipping one field, shifts every value after it. Booleans come back from a single byte,
     * where any nonzero value means true.
     */
    protected User(Parcel in) {
        name = in.readString();
        isUserTypeApproved = in.readByte() != 0;
        isDocumentUploaded = in.readByte() != 0;
        isEmailVerified = in.readByte() != 0;
        createdAt = in.readString();
        deviceType = in.readString();
        isReferral = in.readByte() != 0;
        walletCurrencyCode = in.readString();
        password = in.readString();
        userType = in.readInt();
        countryPhoneCode = in.readString();
        userRate = in.readDouble();
        isPhoneNumberVerified = in.readByte() != 0;
        totalReferrals = in.readInt();
        firstName = in.readString();
        email = in.readString();
        uniqueId = in.readInt();
        address = in.readString();
        wallet = in.readDouble();
        imageUrl = in.readString();
        lastName = in.readString();
        serverToken = in.readString();
        rateCount = in.readInt();
        phone = in.readString();
        deviceToken = in.readString();
        isApproved = in.readByte() != 0;
        objectId = in.readString();
        countryId = in.readString();
        isUseWallet = in.readByte() != 0;
        cityId = in.readString();
    }

    /**
     * Android calls this to rebuild users from a Parcel, for example from an Intent extra.
     * newArray only allocates the array, leaving every slot null.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    /**
     * Returns zero because the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire layout that the Parcel constructor reads, with name
        // first and cityId last. Adding a field means adding it at the same position in both
        // methods.
        dest.writeString(name);
        // Each boolean is written as one byte, 1 for true and 0 for false, which the read side
        // turns back into a boolean by testing for nonzero.
        dest.writeByte((byte) (isUserTypeApproved ? 1 : 0));
        dest.writeByte((byte) (isDocumentUploaded ? 1 : 0));
        dest.writeByte((byte) (isEmailVerified ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(deviceType);
        dest.writeByte((byte) (isReferral ? 1 : 0));
        dest.writeString(walletCurrencyCode);
        dest.writeString(password);
        dest.writeInt(userType);
        dest.writeString(countryPhoneCode);
        dest.writeDouble(userRate);
        dest.writeByte((byte) (isPhoneNumberVerified ? 1 : 0));
        dest.writeInt(totalReferrals);
        dest.writeString(firstName);
        dest.writeString(email);
        dest.writeInt(uniqueId);
        dest.writeString(address);
        dest.writeDouble(wallet);
        dest.writeString(imageUrl);
        dest.writeString(lastName);
        dest.writeString(serverToken);
        dest.writeInt(rateCount);
        dest.writeString(phone);
        dest.writeString(deviceToken);
        dest.writeByte((byte) (isApproved ? 1 : 0));
        dest.writeString(objectId);
        dest.writeString(countryId);
        dest.writeByte((byte) (isUseWallet ? 1 : 0));
        dest.writeString(cityId);
    }
}
