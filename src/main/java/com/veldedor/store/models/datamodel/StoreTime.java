/*
 * Describes a store's open state for one day, with its time ranges, parsed from "store_time" and
 * parceled inside StoreInfo. writeToParcel writes two flags, the day and the DayTime list, and the
 * Parcel constructor reads them back in that order. Setters let the two flags be edited, and
 * StoreUpdateRequest can carry a list of these objects.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreTime implements Parcelable {

    @SerializedName("is_store_open_full_time")
    private boolean openFullTime;

    @SerializedName("is_store_open")
    private boolean open;

    /**
     * No getter exposes day; it is only parsed, parceled and printed by toString.
     */
    @SerializedName("day")
    private int day;

    /**
     * Null when "day_time" is absent. On unparceling it is rebuilt through DayTime.CREATOR.
     */
    @SerializedName("day_time")
    private List<DayTime> dayTimes;

    public StoreTime()
    {
    }

    /**
     * Reads in the order writeToParcel writes: the two flag bytes, where any nonzero byte means
     * true, then the day, then the typed DayTime list.
     */
    protected StoreTime(Parcel in) {
        openFullTime = in.readByte() != 0;
        open = in.readByte() != 0;
        day = in.readInt();
        dayTimes = in.createTypedArrayList(DayTime.CREATOR);
    }

    public void setOpenFullTime(boolean openFullTime) {
        this.openFullTime = openFullTime;
    }


    public boolean isOpenFullTime() {
        return openFullTime;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }


    public List<DayTime> getDayTimes() {
        return dayTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return
                "StoreTime{" +
                        "is_store_open_full_time = '" + openFullTime + '\'' +
                        ",is_store_open = '" + open + '\'' +
                        ",day = '" + day + '\'' +
                        ",day_time = '" + dayTimes + '\'' +
                        "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes true as 1 and false as 0, which the constructor turns back into booleans.
        parcel.writeByte((byte) (this.openFullTime ? 1 : 0));
        parcel.writeByte((byte) (this.open ? 1 : 0));
        parcel.writeInt(this.day);
        parcel.writeTypedList(this.dayTimes);
    }

    public static final Creator<StoreTime> CREATOR = new Creator<StoreTime>() {
        @Override
        public StoreTime createFromParcel(Parcel in) {
            return new StoreTime(in);
        }

        @Override
        public StoreTime[] newArray(int size) {
            return new StoreTime[size];
        }
    };
}
