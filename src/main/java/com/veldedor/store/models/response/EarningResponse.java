/*
 * A Gson reply model for earning queries: a currency string, an OrderTotal summary, an
 * OrderStatistics analytic block, the OrderPayment of each order, and a WeekDates object under
 * week_earning. Each object or list stays null when its key is missing, so a reply without
 * week_earning yields null from getWeekEarning.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.OrderPayment;
import com.veldedor.store.models.datamodel.OrderStatistics;
import com.veldedor.store.models.datamodel.OrderTotal;
import com.veldedor.store.models.datamodel.WeekDates;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's earning of one day (or week): the totals, the order analytics and the payment of each
 * order; for a week also the earning of each of its days.
 */
public class EarningResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("order_total")
    private OrderTotal orderTotal;
    @Expose
    @SerializedName("store_analytic")
    private OrderStatistics storeAnalytic;
    /**
     * Uses the same OrderPayment model as DeliveryOrder and OrderDetail2, so its fields and
     * defaults match theirs.
     */
    @Expose
    @SerializedName("order_payments")
    private List<OrderPayment> orderPayments;
    @Expose
    @SerializedName("week_earning")
    private WeekDates weekEarning;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public OrderStatistics getStoreAnalytic() {
        return storeAnalytic;
    }

    public List<OrderPayment> getOrderPayments() {
        return orderPayments;
    }

    public WeekDates getWeekEarning() {
        return weekEarning;
    }
}
