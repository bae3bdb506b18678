/*
 * Holds seven per-day values, received as strings under the JSON keys date1 to date7, plus a list
 * of dates that the caller attaches through setDates. Each value starts as "0.0", and Gson leaves
 * that value in place when its key is absent from the JSON, because it builds the object through
 * the implicit no-argument constructor.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class is used as model for date Details
 */
public class WeekDates {

    @SerializedName("date7")
    private String day7Value = "0.0";
    @SerializedName("date6")
    private String day6Value = "0.0";
    @SerializedName("date5")
    private String day5Value = "0.0";
    @SerializedName("date4")
    private String day4Value = "0.0";
    @SerializedName("date3")
    private String day3Value = "0.0";
    @SerializedName("date2")
    private String day2Value = "0.0";
    @SerializedName("date1")
    private String day1Value = "0.0";
    private ArrayList<Date> dates;

    public String getDay7Value() {
        return day7Value;
    }

    public void setDates(ArrayList<Date> dates) {
        this.dates = dates;
    }

    public String getDay6Value() {
        return day6Value;
    }

    public String getDay5Value() {
        return day5Value;
    }

    public String getDay4Value() {
        return day4Value;
    }

    public String getDay3Value() {
        return day3Value;
    }

    public String getDay2Value() {
        return day2Value;
    }

    public String getDay1Value() {
        return day1Value;
    }

    public ArrayList<Date> getDates() {
        return dates;
    }
}
