/*
 * A Gson reply model that holds the success flag, the error code and the countries array as an
 * ArrayList of Country.
 */
package com.veldedor.store.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldedor.store.models.datamodel.Country;

import java.util.ArrayList;

/**
 * Has no setters. countries is null when the reply lacks that key, and getCountries returns the
 * very list Gson created.
 */
public class CountriesResponse {
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("countries")
    private ArrayList<Country> countries;

    public boolean getSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
