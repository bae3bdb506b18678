/*
 * Holds image limits received as JSON: a minimum and maximum width and height plus an aspect ratio
 * for item images, the same set for product images, and a list of image types. Gson fills every
 * field, and callers read them through getters. uniqueId and settingsId have no getter and appear
 * only in toString. An integer limit missing from the JSON reads as 0, and a missing ratio reads
 * as 0.0.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageSettings {
    @SerializedName(value = "item_image_max_width")
    private int itemImageMaxWidth;

    /**
     * uniqueId and settingsId are read from JSON, but only toString uses them.
     */
    @SerializedName(value = "unique_id")
    private int uniqueId;

    @SerializedName(value = "item_image_min_height")
    private int itemImageMinHeight;

    @SerializedName(value = "product_image_max_width")
    private int productImageMaxWidth;

    @SerializedName(value = "product_image_max_height")
    private int productImageMaxHeight;

    /**
     * Declared as a double so a ratio such as 1.5 keeps its fraction; getProductImageRatio returns
     * it unchanged.
     */
    @SerializedName(value = "product_image_ratio")
    private double productImageRatio;

    @SerializedName(value = "item_image_ratio")
    private double itemImageRatio;

    @SerializedName(value = "item_image_min_width")
    private int itemImageMinWidth;

    @SerializedName(value = "product_image_min_width")
    private int productImageMinWidth;

    @SerializedName(value = "_id")
    private String settingsId;

    @SerializedName(value = "product_image_min_height")
    private int productImageMinHeight;

    @SerializedName(value = "item_image_max_height")
    private int itemImageMaxHeight;

    /**
     * Null when the JSON omits image_type, because no default list is set.
     */
    @SerializedName(value = "image_type")
    private List<String> imageTypes;

    public int getItemImageMaxWidth() {
        return itemImageMaxWidth;
    }

    public int getItemImageMinHeight() {
        return itemImageMinHeight;
    }

    public int getProductImageMaxWidth() {
        return productImageMaxWidth;
    }

    public int getProductImageMaxHeight() {
        return productImageMaxHeight;
    }

    public double getProductImageRatio() {
        return productImageRatio;
    }

    public double getItemImageRatio() {
        return itemImageRatio;
    }

    public int getItemImageMinWidth() {
        return itemImageMinWidth;
    }

    public int getProductImageMinWidth() {
        return productImageMinWidth;
    }

    public int getProductImageMinHeight() {
        return productImageMinHeight;
    }

    public int getItemImageMaxHeight() {
        return itemImageMaxHeight;
    }

    public List<String> getImageTypes() {
        return imageTypes;
    }

    /**
     * Prints every field under its JSON key, in declaration order, with each value in single
     * quotes. The type list prints in List.toString form, for example [jpg, png].
     */
    @Override
    public String toString() {
        return
                "ImageSetting{" +
                        "item_image_max_width = '" + itemImageMaxWidth + '\'' +
                        ",unique_id = '" + uniqueId + '\'' +
                        ",item_image_min_height = '" + itemImageMinHeight + '\'' +
                        ",product_image_max_width = '" + productImageMaxWidth + '\'' +
                        ",product_image_max_height = '" + productImageMaxHeight + '\'' +
                        ",product_image_ratio = '" + productImageRatio + '\'' +
                        ",item_image_ratio = '" + itemImageRatio + '\'' +
                        ",item_image_min_width = '" + itemImageMinWidth + '\'' +
                        ",product_image_min_width = '" + productImageMinWidth + '\'' +
                        ",_id = '" + settingsId + '\'' +
                        ",product_image_min_height = '" + productImageMinHeight + '\'' +
                        ",item_image_max_height = '" + itemImageMaxHeight + '\'' +
                        ",image_type = '" + imageTypes + '\'' +
                        "}";
    }
}
