/*
 * Holds one store opening time and closing time as strings from the JSON keys store_open_time and
 * store_close_time, and can be passed as a Parcel. The Parcel constructor reads the open time
 * first and the close time second, which matches the order of writeToParcel.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DayTime implements Parcelable {
    public static final Creator<DayTime> CREATOR = new Creator<DayTime>() {
        @Override
        public DayTime createFromParcel(Parcel in) {
            return new DayTime(in);
        }

        @Override
        public DayTime[] newArray(int size) {
            return new DayTime[size];
        }
    };
    @SerializedName(value = "store_open_time")
    private String storeOpenTime;
    @SerializedName(value = "store_close_time")
    private String storeCloseTime;

    public DayTime() {
    }

    protected DayTime(Parcel in) {
        storeOpenTime = in.readString();
        storeCloseTime = in.readString();
    }

    public String getStoreOpenTime() {
        return storeOpenTime;
    }

    public void setStoreOpenTime(String storeOpenTime) {
        this.storeOpenTime = storeOpenTime;
    }

    public String getStoreCloseTime() {
        return storeCloseTime;
    }

    public void setStoreCloseTime(String storeCloseTime) {
        this.storeCloseTime = storeCloseTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints the JSON key names rather than the field names, with each value in single quotes. For
     * example, an open time of 09:00 and a close time of 21:00 give DayTime{store_open_time =
     * '09:00',store_close_time = '21:00'}.
     */
    @Override
    public String toString() {
        return
                "DayTime{" +
                        "store_open_time = '" + storeOpenTime + '\'' +
                        ",store_close_time = '" + storeCloseTime + '\'' +
                        "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeOpenTime);
        dest.writeString(storeCloseTime);
    }
}
