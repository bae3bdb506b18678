/*
 * Maps a city's id and nickname from JSON; the nickname stays an empty string when the key is
 * absent.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {
    @Expose
    @SerializedName("city_nick_name")
    private String cityNickName = "";

    @Expose
    @SerializedName("_id")
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public String getCityNickName() {
        return cityNickName;
    }
}
