/*
 * Gson fills this class from JSON, and OrderItem parcels a list of it, with each line writing its
 * ItemSpecification groups in turn. The alternate key names let two JSON shapes land in the same
 * id, name and price fields, so both uses share these getters and setters. Instances are built
 * through the public no-argument constructor or the Parcel constructor and are edited in place
 * through the setters.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue item of the store (id, name, price, options) and, in a placed order, one line of it
 * (item id, name, quantity and prices).
 */
public class CartItem2 implements Parcelable {
    public static final Creator<CartItem2> CREATOR = new Creator<CartItem2>() {
        @Override
        public CartItem2 createFromParcel(Parcel in) {
            return new CartItem2(in);
        }

        @Override
        public CartItem2[] newArray(int size) {
            return new CartItem2[size];
        }
    };
    /**
     * The catalogue item's id, name and price are the order line's item id, name and unit price.
     */
    @Expose
    @SerializedName(value = "item_id", alternate = {"_id"})
    private String id;
    /**
     * Filled from item_name or name, and the later key wins if both appear; serializing writes
     * item_name. getName, getItemName and setItemName all use this field.
     */
    @Expose
    @SerializedName(value = "item_name", alternate = {"name"})
    private String name;
    @Expose
    @SerializedName("details")
    private String details;
    /**
     * Starts empty, and because Gson goes through the no-argument constructor, a reply without
     * image_url leaves it empty rather than null.
     */
    @Expose
    @SerializedName("image_url")
    private List<String> imageUrl = new ArrayList<>();
    /**
     * A reply that lacks both item_price and price leaves this at 0.0. setItemPrice writes this
     * field.
     */
    @Expose
    @SerializedName(value = "item_price", alternate = {"price"})
    private double price;
    @Expose
    @SerializedName("product_id")
    private String productId;
    /**
     * Empty by default, for the same reason as imageUrl.
     */
    @Expose
    @SerializedName("specifications")
    private ArrayList<ItemSpecification> specifications = new ArrayList<>();
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;
    @Expose
    @SerializedName("is_item_in_stock")
    private boolean itemInStock;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    @Expose
    @SerializedName("total_item_and_specification_price")
    private double totalItemAndSpecificationPrice;
    @Expose
    @SerializedName("note_for_item")
    private String noteForItem;

    /**
     * Gson uses this constructor, which keeps the list defaults above in place.
     */
    public CartItem2() {
    }

    /**
     * Reads the thirteen values in the order writeToParcel writes them; reading one out of place,
     * or as another type, would misread every value after it. Lists written as null come back null
     * and replace the empty defaults.
     */
    protected CartItem2(Parcel in) {
        id = in.readString();
        name = in.readString();
        details = in.readString();
        imageUrl = in.createStringArrayList();
        price = in.readDouble();
        productId = in.readString();
        specifications = in.createTypedArrayList(ItemSpecification.CREATOR);
        uniqueId = in.readInt();
        // The flag travels as one byte, and any nonzero byte reads as true.
        itemInStock = in.readByte() != 0;
        quantity = in.readInt();
        totalSpecificationPrice = in.readDouble();
        totalItemAndSpecificationPrice = in.readDouble();
        noteForItem = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public ArrayList<ItemSpecification> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(ArrayList<ItemSpecification> specifications) {
        this.specifications = specifications;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isItemInStock() {
        return itemInStock;
    }

    /**
     * Sets the same id field that getId returns.
     */
    public void setItemId(String itemId) {
        this.id = itemId;
    }

    /**
     * Returns the same field as getName.
     */
    public String getItemName() {
        return name;
    }

    public void setItemName(String itemName) {
        this.name = itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setItemPrice(double itemPrice) {
        this.price = itemPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public double getTotalItemAndSpecificationPrice() {
        return totalItemAndSpecificationPrice;
    }

    public void setTotalItemAndSpecificationPrice(double totalItemAndSpecificationPrice) {
        this.totalItemAndSpecificationPrice = totalItemAndSpecificationPrice;
    }

    public void setNoteForItem(String noteForItem) {
        this.noteForItem = noteForItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor: a field added here must be
     * read at the same position there, and each list must keep its matching writeTypedList or
     * writeStringList and create call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(details);
        dest.writeStringList(imageUrl);
        dest.writeDouble(price);
        dest.writeString(productId);
        dest.writeTypedList(specifications);
        dest.writeInt(uniqueId);
        dest.writeByte((byte) (itemInStock ? 1 : 0));
        dest.writeInt(quantity);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeDouble(totalItemAndSpecificationPrice);
        dest.writeString(noteForItem);
    }
}
