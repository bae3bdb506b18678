/*
 * Holds one delivery category's display name, image URL and server id, filled by Gson from the
 * JSON keys. It has no setters and is Serializable, so it can be put in a Bundle.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

	@Expose
	@SerializedName("delivery_name")
	private String deliveryName;

	@Expose
	@SerializedName("image_url")
	private String imageUrl;

	@Expose
	@SerializedName("_id")
	private String id;

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getId() {
		return id;
	}
}
