/*
 * Stand-in for Google Play services' ApiException (Play services can't run here): a failed call
 * with its status.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status);
        mStatus = status;
    }
}
