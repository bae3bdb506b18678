/*
 * Decodes a list of past orders as OrderDetail2 items, along with a success flag, a message code
 * and an error code; toString renders every field except errorCode.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.OrderDetail2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("message")
    private int message;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("order_list")
    private ArrayList<OrderDetail2> orderList;

    public boolean getSuccess() {
        return success;
    }

    public ArrayList<OrderDetail2> getOrderList() {
        return orderList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // For example, success true, message 0 and an empty list give HistoryResponse{success =
        // 'true',message = '0',order_list = '[]'}; a missing list prints as null.
        return "HistoryResponse{" +
                "success = '" + success + '\'' +
                ",message = '" + message + '\'' +
                ",order_list = '" + orderList + '\'' +
                "}";
    }
}
