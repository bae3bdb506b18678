/*
 * Models one selectable option with a price, a name, ids, and default and user-selection flags. It
 * is read from JSON through Gson keys and copied across Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same eight fields in the same order, including
 * label, which has no JSON annotation.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Specification implements Parcelable{

	@SerializedName("is_user_selected")
	@Expose
	private boolean isUserSelected;

	@SerializedName("price")
	@Expose
	private double price;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("_id")
	private String id;

	@Expose
	@SerializedName("is_default_selected")
	private boolean isDefaultSelected;

	@Expose
	@SerializedName("unique_id")
	private int uniqueId;

	@Expose
	@SerializedName("specification_group_id")
	private String specificationGroupId;

	private String label;

	public void setPrice(double price){
		this.price = price;
	}

	/**
	 * Has the same effect as updateDefaultSelected; both write the same flag.
	 */
	public void setDefaultSelected(boolean defaultSelected) {
		isDefaultSelected = defaultSelected;
	}

	public boolean isUserSelected(){
		return isUserSelected;
	}

	public double getPrice(){
		return price;
	}

	public void setUserSelected(boolean userSelected) {
		isUserSelected = userSelected;
	}

	public String getName(){
		return name;
	}

	public void updateDefaultSelected(boolean isDefaultSelected){
		this.isDefaultSelected = isDefaultSelected;
	}

	public String getId(){
		return id;
	}

	public boolean isDefaultSelected(){
		return isDefaultSelected;
	}

	public int getUniqueId(){
		return uniqueId;
	}

	public Specification() {
	}

	protected Specification(Parcel in) {
		// Each boolean travels as one byte written as 1 or 0; any nonzero byte reads back as true.
		this.isUserSelected = in.readByte() != 0;
		this.price = in.readDouble();
		this.name = in.readString();
		this.id = in.readString();
		this.isDefaultSelected = in.readByte() != 0;
		this.uniqueId = in.readInt();
		this.specificationGroupId = in.readString();
		this.label = in.readString();
	}

	/**
	 * The order here must match the Parcel constructor field for field; adding a field in only one
	 * of the two places would shift every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.isUserSelected ? (byte) 1 : (byte) 0);
		dest.writeDouble(this.price);
		dest.writeString(this.name);
		dest.writeString(this.id);
		dest.writeByte(this.isDefaultSelected ? (byte) 1 : (byte) 0);
		dest.writeInt(this.uniqueId);
		dest.writeString(this.specificationGroupId);
		dest.writeString(this.label);
	}

	public static final Creator<Specification> CREATOR = new Creator<Specification>() {
		@Override
		public Specification createFromParcel(Parcel source) {
			return new Specification(source);
		}

		@Override
		public Specification[] newArray(int size) {
			return new Specification[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
