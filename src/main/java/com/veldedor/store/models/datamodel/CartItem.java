/*
 * Models one item in a cart: its name, unit price, quantity, chosen specifications and their total
 * price. It travels as JSON through Gson and as a Parcel between Android components, and the
 * Parcel constructor and writeToParcel must handle the same fields in the same order. noteForItem
 * is not written to the Parcel, so it is null after a round trip. Every other field is carried,
 * including the nested CartItem2 and the specification list.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartItem implements Parcelable {
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
    @Expose
    @SerializedName(value = "item_name")
    private String itemName;
    @Expose
    @SerializedName(value = "item_price")
    private double itemPrice;
    @Expose
    @SerializedName(value = "quantity")
    private int quantity;
    @Expose
    @SerializedName(value = "total_specification_price")
    private double totalSpecificationPrice;
    @SerializedName(value = "total_item_and_specification_price")
    private double totalItemAndSpecificationPrice;
    @SerializedName(value = "note_for_item")
    private String noteForItem;
    @SerializedName(value = "details")
    @Expose
    private String details;
    @SerializedName(value = "specifications")
    @Expose
    private List<ItemSpecification> specifications;
    /**
     * This field has no getter or setter here, so only Gson and the Parcel code fill it.
     */
    @SerializedName(value = "item_details")
    private CartItem2 itemDetails;
    @Expose
    @SerializedName(value = "item_id")
    private String itemId;


    /**
     * A JSON object without unique_id leaves this int at 0.
     */
    @SerializedName(value = "unique_id")
    @Expose
    private int uniqueId;

    @Expose
    @SerializedName(value = "image_url")
    private List<String> imageUrls;

    public CartItem() {
    }

    /**
     * Reads in the exact order writeToParcel writes, beginning with the combined total and ending
     * with the image URL list. Any change must be made in both places.
     */
    protected CartItem(Parcel in) {
        totalItemAndSpecificationPrice = in.readDouble();
        // Passes CartItem2's class loader so the nested Parcelable's class can be found when it is
        // unpacked.
        itemDetails = in.readParcelable(CartItem2.class.getClassLoader());
        details = in.readString();
        itemName = in.readString();
        itemPrice = in.readDouble();
        totalSpecificationPrice = in.readDouble();
        quantity = in.readInt();
        itemId = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // specifications can come back null.
        specifications = in.createTypedArrayList(ItemSpecification.CREATOR);
        uniqueId = in.readInt();
        imageUrls = in.createStringArrayList();
    }

    public int getQuantity() {
        return quantity;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNoteForItem(String noteForItem) {
        this.noteForItem = noteForItem;
    }

    public void setSpecifications(List<ItemSpecification> specifications) {
        this.specifications = specifications;
    }

    public List<ItemSpecification> getSpecifications() {
        return specifications;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getDetails() {
        return details;
    }

    public void setTotalItemAndSpecificationPrice(double totalItemAndSpecificationPrice) {
        this.totalItemAndSpecificationPrice = totalItemAndSpecificationPrice;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public double getTotalItemAndSpecificationPrice() {
        return totalItemAndSpecificationPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList and writeStringList accept null lists and mark them so the reader gets null
     * back. noteForItem is the one field left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalItemAndSpecificationPrice);
        dest.writeParcelable(itemDetails, flags);
        dest.writeString(details);
        dest.writeString(itemName);
        dest.writeDouble(itemPrice);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeInt(quantity);
        dest.writeString(itemId);
        dest.writeTypedList(specifications);
        dest.writeInt(uniqueId);
        dest.writeStringList(imageUrls);
    }
}
