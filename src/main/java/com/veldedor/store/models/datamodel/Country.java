/*
 * Carries a country's name, dialing code, server id, referral flag and the allowed phone-number
 * length range. Gson fills it from the JSON keys, and code reads it only through getters. Being
 * Serializable, it can be passed in a Bundle or Intent.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

	@Expose
	@SerializedName("country_phone_code")
	private String countryPhoneCode;
	@Expose
	@SerializedName("country_name")
	private String countryName;
	@Expose
	@SerializedName("_id")
	private String id;
	@Expose
	@SerializedName("is_referral_store")
	private boolean referralStore;

	/**
	 * Missing keys leave these at zero, so a length check built on them would see a range of 0 to
	 * 0.
	 */
	@Expose
	@SerializedName("maximum_phone_number_length")
	private int maximumPhoneNumberLength;

	@Expose
	@SerializedName("minimum_phone_number_length")
	private int minimumPhoneNumberLength;

	public String getCountryPhoneCode() {
		return countryPhoneCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getId() {
		return id;
	}

	public int getMaximumPhoneNumberLength() {
		return maximumPhoneNumberLength;
	}

	public int getMinimumPhoneNumberLength() {
		return minimumPhoneNumberLength;
	}

	public boolean isReferralStore() {
		return referralStore;
	}
}
