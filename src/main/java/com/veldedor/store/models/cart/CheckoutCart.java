/*
 * Holds one process-wide checkout cart. Its fields carry JSON key names through Gson annotations,
 * so the object can be sent or filled as a checkout payload. Callers reach it through getInstance,
 * set the totals, store, token and order fields, and build the item list with addItem. Both lists
 * are created once and then edited in place, so every caller works on the same list objects.
 */
package com.veldedor.store.models.cart;

import com.veldedor.store.models.datamodel.CartItem2;
import com.veldedor.store.models.datamodel.OrderItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckoutCart {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and never builds a
     * second cart.
     */
    private static CheckoutCart instance = new CheckoutCart();
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    @SerializedName("total_specification_count")
    private int totalSpecificationCount;
    @SerializedName("store_id")
    private String storeId;
    private ArrayList<CartItem2> items;
    @SerializedName("total_item_price")
    private double totalItemPrice;
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("total_item_count")
    private int totalItemCount;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("total_cart_price")
    private double totalCartPrice;
    @Expose
    @SerializedName("order_details")
    private List<OrderItem> orderDetails;

    private CheckoutCart() {
        orderDetails = new ArrayList<>();
        items = new ArrayList<>();
    }

    public static CheckoutCart getInstance() {
        return instance;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public void setTotalSpecificationCount(int totalSpecificationCount) {
        this.totalSpecificationCount = totalSpecificationCount;
    }

    public void addItem(CartItem2 item) {
        items.add(item);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setOrderDetails(List<OrderItem> orderDetails) {
        // Copies into the existing list instead of keeping the argument, so a list obtained
        // earlier from getOrderDetails sees the new contents. A null argument makes addAll throw.
        // Passing the list returned by getOrderDetails leaves it empty, because it is cleared
        // before the copy.
        this.orderDetails.clear();
        this.orderDetails.addAll(orderDetails);
    }

    public List<OrderItem> getOrderDetails() {
        return orderDetails;
    }

    public void setTotalItemPrice(double totalItemPrice) {
        this.totalItemPrice = totalItemPrice;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    /**
     * Returns the live list, so changes the caller makes change the cart itself.
     */
    public ArrayList<CartItem2> getItems() {
        return items;
    }

    public void setTotalCartPrice(double totalCartPrice) {
        this.totalCartPrice = totalCartPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Empties only the items; totals, store id, token and order details keep their values.
     */
    public void clearItems() {
        items.clear();
    }
}
