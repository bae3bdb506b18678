/*
 * Carries a provider's phone, country code, names, image URL, userRate, bearing and a list of
 * location numbers. Gson fills it from the JSON keys in @SerializedName, and it moves between
 * Android components as a Parcel. The Parcel constructor reads the eight fields in the order
 * writeToParcel writes them, so the two must change together. Only providerLocation carries
 * @Expose, which matters only for a Gson instance set to exclude fields without it.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProviderDetail implements Parcelable {
    public static final Creator<ProviderDetail> CREATOR = new Creator() {
        public ProviderDetail create(Parcel in) {
            return new ProviderDetail(in);
        }

        public ProviderDetail[] createArray(int size) {
            return new ProviderDetail[size];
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
    /**
     * lastName and firstName start as empty strings, so Gson, which builds this object through the
     * no-argument constructor, leaves them empty when the keys are absent; the Parcel constructor
     * overwrites them with whatever was written.
     */
    @SerializedName("last_name")
    private String lastName = "";
    @SerializedName("first_name")
    private String firstName = "";
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("user_rate")
    private double userRate;
    @SerializedName("provider_location")
    @Expose
    private List<Double> providerLocation;
    @SerializedName("bearing")
    private float bearing;
    @SerializedName("image_url")
    private String imageUrl;

    public ProviderDetail() {
    }

    protected ProviderDetail(Parcel in) {
        phone = in.readString();
        countryPhoneCode = in.readString();
        userRate = in.readDouble();
        // readList appends into the list it receives, so a fresh list is made first; Double's
        // class loader is passed for the boxed values.
        providerLocation = new ArrayList<>();
        in.readList(this.providerLocation, Double.class.getClassLoader());
        bearing = in.readFloat();
        imageUrl = in.readString();
        lastName = in.readString();
        firstName = in.readString();
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public double getUserRate() {
        return userRate;
    }

    public float getBearing() {
        return bearing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public List<Double> getProviderLocation() {
        return providerLocation;
    }

    @Override
    public String toString() {
        // Includes every field except providerLocation; the labels follow the JSON keys except
        // rate, which holds the user_rate value.
        return "ProviderDetail{" +
                "phone = '" + phone + '\'' +
                ",country_phone_code = '" + countryPhoneCode + '\'' +
                ",rate = '" + userRate + '\'' +
                ",bearing = '" + bearing + '\'' +
                ",image_url = '" + imageUrl + '\'' +
                ",last_name = '" + lastName + '\'' +
                ",first_name = '" + firstName + '\'' +
                "}";
    }

    /**
     * Writes in the same order the Parcel constructor reads, phone first and firstName last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(countryPhoneCode);
        dest.writeDouble(userRate);
        dest.writeList(providerLocation);
        dest.writeFloat(bearing);
        dest.writeString(imageUrl);
        dest.writeString(lastName);
        dest.writeString(firstName);
    }
}
