/*
 * Receives push messages and hands each one to the main thread. There it may play the notification
 * sound, show or update the new-order dialog over the front activity, and broadcast order changes.
 * ORDER_STATUS goes out for every message, after USER_ORDER_CANCELED for a cancel. The dialog is
 * held in a static field so a later message updates the one already on screen.
 */
package com.veldedor.store;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldedor.store.component.NewOrderDialog;
import com.veldedor.store.utils.SessionManager;

import java.util.Map;

/**
 * The app's push messages: a new order pops up over the screen in front (or refreshes the popup
 * already shown), a user's cancel goes to the order detail, and every message refreshes the order
 * list. Keeps the device token the login sends.
 */
public class StoreMessagingService extends FirebaseMessagingService {

    public static final String ORDER_STATUS = "veldedor.store.ORDER_STATUS";
    public static final String USER_ORDER_CANCELED = "veldedor.store.USER_ORDER_CANCELED";
    public static final String TYPE_NEW_ORDER = "new_order";
    public static final String TYPE_USER_ORDER_CANCELED = "user_order_canceled";

    /**
     * Shared across messages: while it is showing, new orders update it instead of stacking a
     * second dialog.
     */
    private static NewOrderDialog newOrderDialog;

    @Override
    public void onNewToken(String token) {
        // The token replaces the one kept in the session each time the service reports a new one.
        SessionManager.getInstance(this).setDeviceToken(token);
    }

    /**
     * Data: "type" (new_order, user_order_canceled or another order change) and, for a new order,
     * "order" (the OrderInfo JSON). Screens are touched on the main thread only.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleMessage(data);
            }
        });
    }

    private void handleMessage(Map<String, String> data) {
        // Sound plays only when the session's push-sound setting is on; getRingtone can return
        // null, so that case is skipped.
        if (SessionManager.getInstance(this).isPushNotificationSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (TYPE_NEW_ORDER.equals(data.get("type"))) {
            showNewOrder(data.get("order"));
        } else if (TYPE_USER_ORDER_CANCELED.equals(data.get("type"))) {
            sendBroadcast(new Intent(USER_ORDER_CANCELED));
        }
        // Sent for every message type, so any push refreshes the order status listeners.
        sendBroadcast(new Intent(ORDER_STATUS));
    }

    private void showNewOrder(String orderJson) {
        Activity activity = BaseActivity.getCurrentActivity();
        if (newOrderDialog != null && newOrderDialog.isShowing()) {
            newOrderDialog.updateOrder(orderJson);
        } else if (activity != null && !activity.isFinishing()) {
            newOrderDialog = new NewOrderDialog(activity, orderJson);
            newOrderDialog.show();
        }
    }
}
