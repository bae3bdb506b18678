/*
 * Read-only order counts and ratios filled by Gson from the JSON keys in @SerializedName. Nothing
 * here derives a ratio from the counts; each is kept exactly as received. Keys missing from the
 * JSON leave the int and double fields at 0 and 0.0, and with no setters the values change only
 * through deserialization.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.SerializedName;

public class OrderStatistics {

    @SerializedName("accepted")
    private int accepted;

    @SerializedName("rejection_ratio")
    private double rejectionRatio;

    @SerializedName("cancelled")
    private int cancelled;

    @SerializedName("total_orders")
    private int totalOrders;

    @SerializedName("completed_ratio")
    private double completedRatio;

    @SerializedName("rejected")
    private int rejected;

    @SerializedName("cancellation_ratio")
    private double cancellationRatio;

    @SerializedName("completed")
    private int completed;

    /**
     * Stored as received; no range is checked here, so a caller must not assume a 0 to 1 or 0 to
     * 100 scale from this class.
     */
    @SerializedName("acception_ratio")
    private double acceptionRatio;

    @SerializedName("total_items")
    private int totalItems;

    public double getRejectionRatio() {
        return rejectionRatio;
    }

    public double getCompletedRatio() {
        return completedRatio;
    }

    public int getRejected() {
        return rejected;
    }

    public double getCancellationRatio() {
        return cancellationRatio;
    }

    public int getAccepted() {
        return accepted;
    }

    public int getCompleted() {
        return completed;
    }

    public int getCancelled() {
        return cancelled;
    }

    public double getAcceptionRatio() {
        return acceptionRatio;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getTotalOrders() {
        return totalOrders;
    }
}
