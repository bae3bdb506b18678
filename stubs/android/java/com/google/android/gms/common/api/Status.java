/*
 * Stand-in for Google Play services' Status (Play services can't run here): the outcome of a
 * call, 0 for success; a status that needs the user's action carries the screen to show.
 */
package com.google.android.gms.common.api;

import android.content.Intent;

public final class Status implements Result {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int NETWORK_ERROR = 7;

    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return statusCode <= SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Package-private and an Intent here; Play services' getResolution() is public and returns a
     * PendingIntent.
     */
    Intent getResolution() {
        return resolution;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
