/*
 * Stand-in for Google Play services' ResolvableApiException (Play services can't run here): a
 * failure the user can fix on the screen the status names; its result comes back to the
 * activity's onActivityResult under the request code given.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mStatus.getResolution() == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        // Starts an Intent, where Play services sends a PendingIntent via
        // startIntentSenderForResult.
        activity.startActivityForResult(mStatus.getResolution(), requestCode);
    }
}
