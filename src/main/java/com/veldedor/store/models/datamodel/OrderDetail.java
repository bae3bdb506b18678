/*
 * Groups the cart items chosen from one product, together with the product's id, name and image
 * URL, the store id and a total price. It travels as JSON through Gson and as a Parcel. The Parcel
 * constructor and writeToParcel must keep the same field order. The nested Product and CartItem
 * list are themselves Parcelables, read back with a class loader and with CartItem.CREATOR.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetail implements Parcelable {
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };
    @SerializedName(value = "product_detail")
    private Product productDetail;
    @Expose
    @SerializedName(value = "total_item_price")
    private double totalItemPrice;
    @Expose
    @SerializedName(value = "product_id")
    private String productId;
    @Expose
    @SerializedName(value = "image_url")
    private String imageUrl;
    @Expose
    @SerializedName(value = "items")
    private List<CartItem> cartItems;
    @Expose
    @SerializedName(value = "unique_id")
    private int uniqueId;
    @Expose
    @SerializedName(value = "store_id")
    private String storeId;
    @Expose
    @SerializedName(value = "product_name")
    private String productName;

    public OrderDetail() {
    }

    /**
     * Reads in the order writeToParcel writes: product, store id, total, product id, items, name,
     * unique id, image URL.
     */
    protected OrderDetail(Parcel in) {
        productDetail = in.readParcelable(Product.class.getClassLoader());
        storeId = in.readString();
        totalItemPrice = in.readDouble();
        productId = in.readString();
        // Rebuilds each item through CartItem.CREATOR; a null list written by writeTypedList comes
        // back null.
        cartItems = in.createTypedArrayList(CartItem.CREATOR);
        productName = in.readString();
        uniqueId = in.readInt();
        imageUrl = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The total is stored as given; nothing here sums the cart items into it.
     */
    public void setTotalItemPrice(double totalItemPrice) {
        this.totalItemPrice = totalItemPrice;
    }


    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCartItems(List<CartItem> cartItems) {
        this.cartItems = cartItems;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    public double getTotalItemPrice() {
        return totalItemPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(productDetail, flags);
        dest.writeString(storeId);
        dest.writeDouble(totalItemPrice);
        dest.writeString(productId);
        dest.writeTypedList(cartItems);
        dest.writeString(productName);
        dest.writeInt(uniqueId);
        dest.writeString(imageUrl);
    }
}
