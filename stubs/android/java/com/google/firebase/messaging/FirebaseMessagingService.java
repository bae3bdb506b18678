/*
 * Stand-in for Firebase Cloud Messaging's service, which can't run here (no Google Play services or
 * Firebase servers). The device's push service delivers by calling it: onNewToken with the device's
 * token, onMessageReceived with each message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
