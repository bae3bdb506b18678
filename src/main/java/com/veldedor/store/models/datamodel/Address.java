/*
 * Describes one address entry with a note, address text, city, type, linked user details, a
 * coordinate list and a delivery status. It is filled from JSON through Gson key names and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, since a parcel holds no field names.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Address implements Parcelable{

	@SerializedName("note")
	private String note;

	@SerializedName("address")
	private String address;

	@SerializedName("user_type")
	private int userType;

	@SerializedName("address_type")
	private String addressType;

	@SerializedName("city")
	private String city;

	@SerializedName("user_details")
	private User userDetails;

	@SerializedName("location")
	private List<Double> location;

	/**
	 * Has no setter or getter here; it is set only by Gson or when reading from a parcel.
	 */
	@SerializedName("delivery_status")
	private int deliveryStatus;

	public void setUserType(int userType){
		this.userType = userType;
	}

	public void setUserDetails(User userDetails){
		this.userDetails = userDetails;
	}

	public void setNote(String note){
		this.note = note;
	}

	public void setLocation(List<Double> location){
		this.location = location;
	}

	public User getUserDetails(){
		return userDetails;
	}

	public void setAddress(String address){
		this.address = address;
	}

	public List<Double> getLocation(){
		return location;
	}

	public void setAddressType(String addressType){
		this.addressType = addressType;
	}

	public void setCity(String city){
		this.city = city;
	}

	@Override
 	public String toString(){
		// Prints the JSON key names rather than the field names; userDetails appears through its
		// own toString.
		return 
			"Addresses{" + 
			"note = '" + note + '\'' + 
			",address = '" + address + '\'' + 
			",user_type = '" + userType + '\'' + 
			",address_type = '" + addressType + '\'' + 
			",city = '" + city + '\'' + 
			",user_details = '" + userDetails + '\'' + 
			",location = '" + location + '\'' + 
			",delivery_status = '" + deliveryStatus + '\'' + 
			"}";
		}

	public String getAddress() {
		return address;
	}

	protected Address(Parcel in) {
		this.note = in.readString();
		this.address = in.readString();
		this.userType = in.readInt();
		this.addressType = in.readString();
		this.city = in.readString();
		// User must be Parcelable, as writeParcelable requires; its class loader is passed so that
		// class can be rebuilt.
		this.userDetails = in.readParcelable(User.class.getClassLoader());
		// A fresh list is created before readList fills it, so location is never null after
		// unparceling, even if the written list was empty.
		this.location = new ArrayList<>();
		in.readList(this.location, Double.class.getClassLoader());
		this.deliveryStatus = in.readInt();
	}

	public Address() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.note);
		dest.writeString(this.address);
		dest.writeInt(this.userType);
		dest.writeString(this.addressType);
		dest.writeString(this.city);
		dest.writeParcelable(this.userDetails, flags);
		dest.writeList(this.location);
		dest.writeInt(this.deliveryStatus);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel source) {
			return new Address(source);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}
