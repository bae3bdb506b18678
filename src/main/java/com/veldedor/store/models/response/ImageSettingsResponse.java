/*
 * Wraps the image settings reply: a success flag, a message code and one ImageSettings object,
 * with a toString over all three.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.ImageSettings;
import com.google.gson.annotations.SerializedName;

public class ImageSettingsResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("image_setting")
    private ImageSettings imageSetting;

    public boolean getSuccess() {
        return success;
    }

    public ImageSettings getImageSetting() {
        return imageSetting;
    }

    @Override
    public String toString() {
        return
                "ImageSettingsResponse{" +
                        "success = '" + success + '\'' +
                        ",message = '" + message + '\'' +
                        ",image_setting = '" + imageSetting + '\'' +
                        "}";
    }
}
