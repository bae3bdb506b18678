/*
 * Represents a store with its identifiers, display data, a list of specifications and a list of
 * cart items. Gson fills it from JSON keys, and it moves between Android components as a
 * Parcelable. copy builds a new store with the same metadata but its own empty item list, so items
 * can be gathered per store without touching the source. The enabled flag is neither annotated for
 * JSON nor written to parcels.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Store implements Parcelable{

	@SerializedName("store_id")
	@Expose
	private String storeId;

	@SerializedName("is_visible_in_store")
	@Expose
	private boolean visibleInStore;

	@Expose
	@SerializedName("specifications_details")
	private ArrayList<Specification> specificationsDetails;

	@Expose
	@SerializedName("unique_id")
	private int uniqueId;

	@Expose
	@SerializedName("updated_at")
	private String updatedAt;

	@Expose
	@SerializedName("image_url")
	private String imageUrl;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("created_at")
	private String createdAt;

	@Expose
	@SerializedName("details")
	private String details;

	@Expose
	@SerializedName("_id")
	private String id;

	@Expose
	@SerializedName("items")
	private ArrayList<CartItem2> items;

	/**
	 * Starts true for each instance made through a constructor, including the Parcel constructor,
	 * because the field initializer runs before the constructor body.
	 */
	private boolean enabled = true;

	public void setUniqueId(int uniqueId){
		this.uniqueId = uniqueId;
	}

	public void setStoreId(String storeId){
		this.storeId = storeId;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setSpecificationsDetails(ArrayList<Specification> specificationsDetails){
		this.specificationsDetails = specificationsDetails;
	}

	public void setVisibleInStore(boolean visibleInStore) {
		this.visibleInStore = visibleInStore;
	}

	public boolean isVisibleInStore(){
		return visibleInStore;
	}

	public ArrayList<Specification> getSpecificationsDetails(){
		return specificationsDetails;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}


	/**
	 * Stores the reference passed in, so later changes to that list show here.
	 */
	public void setItems(ArrayList<CartItem2> items) {
		this.items = items;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ArrayList<CartItem2> getItems() {
		return items;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public int getUniqueId(){
		return uniqueId;
	}

	public void setName(String name){
		this.name = name;
	}


	public String getImageUrl(){
		return imageUrl;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getName(){
		return name;
	}

	public void setDetails(String details){
		this.details = details;
	}

	public String getDetails(){
		return details;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Store() {
	}

	protected Store(Parcel in) {
		this.storeId = in.readString();
		this.visibleInStore = in.readByte() != 0;
		// New lists are made before readList fills them, so both lists are non-null after
		// unparceling.
		this.specificationsDetails = new ArrayList<>();
		in.readList(this.specificationsDetails, Specification.class.getClassLoader());
		this.uniqueId = in.readInt();
		this.updatedAt = in.readString();
		this.imageUrl = in.readString();
		this.name = in.readString();
		this.createdAt = in.readString();
		this.details = in.readString();
		this.id = in.readString();
		this.items = new ArrayList<>();
		in.readList(this.items, CartItem2.class.getClassLoader());
	}

	public static final Creator<Store> CREATOR = new Creator<Store>() {
		@Override
		public Store createFromParcel(Parcel source) {
			return new Store(source);
		}

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	// Copies all fields except the items, which start out empty.
	public Store copy(){
		Store store = new Store();
		store.setStoreId(this.storeId);
		store.setVisibleInStore(this.visibleInStore);
		// The specifications list is shared by reference, so changes to its contents show in both
		// stores. The new store's enabled flag is the default true rather than this store's value.
		store.setSpecificationsDetails(this.specificationsDetails);
		store.setUniqueId(this.uniqueId);
		store.setUpdatedAt(this.updatedAt);
		store.setImageUrl(this.imageUrl);
		store.setName(this.name);
		store.setCreatedAt(this.createdAt);
		store.setDetails(this.details);
		store.setId(this.id);
		store.setItems(new ArrayList<CartItem2>());
		return store;
	}

	/**
	 * Writes the fields in exactly the order the Parcel constructor reads them. Lists go through
	 * writeList, so their elements must be types a Parcel can write.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.storeId);
		dest.writeByte(visibleInStore ? (byte) 1 : (byte) 0);
		dest.writeList(this.specificationsDetails);
		dest.writeInt(this.uniqueId);
		dest.writeString(this.updatedAt);
		dest.writeString(this.imageUrl);
		dest.writeString(this.name);
		dest.writeString(this.createdAt);
		dest.writeString(this.details);
		dest.writeString(this.id);
		dest.writeList(this.items);
	}
}
