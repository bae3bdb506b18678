/*
 * A Parcelable with no fields. createFromParcel reads nothing and returns a new instance, and
 * writeToParcel writes nothing, so the two stay in step at zero bytes.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store's delivery details as the server sends them; the app reads none of its fields.
 */
public class DeliveryDetails implements Parcelable {
    public static final Creator<DeliveryDetails> CREATOR = new Creator<DeliveryDetails>() {
        @Override
        public DeliveryDetails createFromParcel(Parcel in) {
            // There is nothing to read, because writeToParcel wrote nothing.
            return new DeliveryDetails();
        }

        @Override
        public DeliveryDetails[] newArray(int size) {
            return new DeliveryDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
