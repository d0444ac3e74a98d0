/*
 * Chooses how to show a push message based on screen state and the app's foreground flag, and
 * limits how often each beacon's messages are pushed. When the screen is on, it posts a status bar
 * notification that opens the routing activity. If ForeBackApplication.isInForeground is also set,
 * it sends a local broadcast that PushModeLifecycle turns into a dialog. When the screen is off,
 * it starts PopupNotificationActivity instead. The three beacon methods check the per-beacon
 * history before sending and update it afterwards, while pushCloudMessage does neither.
 */
package me.draridor.uzi.pushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

import me.draridor.uzi.R;
import me.draridor.uzi.U;

public class NotificationCenter implements IPushNotification {

    /**
     * Package-private so that PushModeLifecycle can filter on the action and read the message
     * extra.
     */
    static final String ACTION_PUSH_DIALOG = "ACTION_PUSH_DIALOG";
    static final String KEY_MESSAGE = "KEY_MESSAGE";


    private Context context;
    /**
     * Minimum gap between pushes for one beacon, in the same unit as
     * U.TIME.getSecondsSinceEpochDay(). It defaults to 0 when the builder never sets it.
     */
    long timePostpone;
    /**
     * Maps String.valueOf(getUniqueKey()) to the reading taken at that beacon's last push. It
     * lives only in this instance's memory.
     */
    HashMap<String, Long> timeMessagePush;
    /**
     * Drawable resource IDs, which stay 0 if the builder never sets them. getNotificationIcon
     * chooses between them by API level.
     */
    private int iconPushPreLollipop;
    private int iconPushPostLollipop;

    @NonNull private Class clazz;

    private NotificationCenter(Builder builder) {
        this.context = builder.getContext();
        this.timePostpone = builder.getTimePostpone();
        this.iconPushPreLollipop = builder.getIconPushPreLollipop();
        this.iconPushPostLollipop = builder.getIconPushPostLollipop();
        this.timeMessagePush = builder.getTimeMessagePush();
        this.clazz = builder.getClazz();
    }

    /**
     * The constructor takes the Context, and the setters configure the window, icons and routing
     * activity before build.
     */
    public static class Builder {
        private Context context;
        private long timePostpone;
        private int iconPushPreLollipop;
        private int iconPushPostLollipop;
        private HashMap<String, Long> timeMessagePush;

        private Class clazz;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimePostpone(long timePostpone) {
            this.timePostpone = timePostpone;
            return this;
        }

        public Builder setIconPushPreLollipop(int iconPushPreLollipop) {
            this.iconPushPreLollipop = iconPushPreLollipop;
            return this;
        }

        public Builder setIconPushPostLollipop(int iconPushPostLollipop) {
            this.iconPushPostLollipop = iconPushPostLollipop;
            return this;
        }

        public Builder setRoutingActivity(Class clazz) {
            this.clazz = clazz;
            return this;
        }

        /**
         * Every build starts with an empty push history, so a new NotificationCenter will push any
         * beacon again.
         */
        public NotificationCenter build() {
            // create the first empty to demonstrate no message pushed
            this.timeMessagePush = new HashMap<String, Long>();

            // Fails before construction so that sendNavigationNotification never builds an Intent
            // with a null target class.
            if (clazz == null) {
                throw new NullPointerException("Notification routing class must not be null");
            }

            return new NotificationCenter(this);
        }

        public Context getContext() {
            return context;
        }

        public long getTimePostpone() {
            return timePostpone;
        }

        public HashMap<String, Long> getTimeMessagePush() {
            return timeMessagePush;
        }

        public int getIconPushPreLollipop() {
            return iconPushPreLollipop;
        }

        public int getIconPushPostLollipop() {
            return iconPushPostLollipop;
        }

        public Class getClazz() {
            return clazz;
        }
    }


    /**
     * Skips both the history check and the history update, so the same cloud message can be pushed
     * any number of times in a row.
     */
    public void pushCloudMessage(String message, boolean isPushFromBeacon, boolean isPushFromService) {
        boolean isScreenOn = checkIfScreenOn();
        if (isScreenOn) {
            sendNavigationNotification(message, isPushFromBeacon, isPushFromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, isPushFromBeacon, isPushFromService);
            }
        } else {
            sendFullScreenNotification(message, isPushFromBeacon, isPushFromService);
        }
    }

    /**
     * The key depends only on the beacon, not on the message variant. After a far push, a near or
     * immediate push for the same beacon is suppressed until the window passes.
     */
    public void pushMessageFar(BeaconData data, boolean isPushFromBeacon, boolean isPushFromService) {

        if (!isPushNeeded(data)) {
            return;
        }
        String message = data.getMessageFar();
        boolean isScreenOn = checkIfScreenOn();
        if (isScreenOn) {
            sendNavigationNotification(message, isPushFromBeacon, isPushFromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, isPushFromBeacon, isPushFromService);
            }
        } else {
            sendFullScreenNotification(message, isPushFromBeacon, isPushFromService);
        }
        // The time is recorded only after a push is sent, so calls that return early leave the
        // previous time in place.
        recordPushTime(data);
    }

    public void pushMessageNear(BeaconData data, boolean isPushFromBeacon, boolean isPushFromService) {

        if (!isPushNeeded(data)) {
            return;
        }
        String message = data.getMessageNear();
        boolean isScreenOn = checkIfScreenOn();
        if (isScreenOn) {
            sendNavigationNotification(message, isPushFromBeacon, isPushFromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, isPushFromBeacon, isPushFromService);
            }
        } else {
            sendFullScreenNotification(message, isPushFromBeacon, isPushFromService);
        }
        recordPushTime(data);
    }

    public void pushMessageImmediate(BeaconData data, boolean isPushFromBeacon, boolean isPushFromService) {

        if (!isPushNeeded(data)) {
            return;
        }
        String message = data.getMessageImmediate();
        boolean isScreenOn = checkIfScreenOn();
        if (isScreenOn) {
            sendNavigationNotification(message, isPushFromBeacon, isPushFromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, isPushFromBeacon, isPushFromService);
            }
        } else {
            sendFullScreenNotification(message, isPushFromBeacon, isPushFromService);
        }
        recordPushTime(data);
    }


    /**
     * With a recorded 100, timePostpone 30 and a current reading of 120, the check 130 > 120 holds
     * and the push is skipped. At 130 the check 130 > 130 fails, so the push goes ahead. A beacon
     * with no entry always passes.
     */
    private boolean isPushNeeded(BeaconData data) {
        String key = String.valueOf(data.getUniqueKey());
        if (timeMessagePush.get(key) != null && (timeMessagePush.get(key) + timePostpone > U.TIME.getSecondsSinceEpochDay())) {
            return false;
        }
        return true;
    }

    private long postponeSeconds(int seconds) {
        return seconds;
    }

    /**
     * Overwrites the entry, so the window always counts from the latest push.
     */
    private void recordPushTime(BeaconData data) {
        String key = String.valueOf(data.getUniqueKey());
        timeMessagePush.put(key, U.TIME.getSecondsSinceEpochDay());
    }

    /**
     * check if the screen is on, CAUTION: this call does not check if the screen is locked
     * return true if screen is on, false otherwise.
     */
    private boolean checkIfScreenOn() {
        // Goes through the application context to get PowerManager, so the check doesn't depend on
        // which Context the builder received.
        PowerManager pm = (PowerManager) context.getApplicationContext()
										.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
    }


    /**
     * send a navigation notification to the notification bar and wait for user to click
     */
    private void sendNavigationNotification(String message, boolean isPushFromBeacon, boolean isPushFromService, Class clazz) {
        // The extras let the routing activity tell where the push came from and what it said,
        // using the same keys as the popup.
        Intent notification = new Intent(context, clazz);
        notification.putExtra(PUSH_FROM_BEACON, isPushFromBeacon);
        notification.putExtra(PUSH_FROM_SERVICE, isPushFromService);
        notification.putExtra(MESSAGE_PUSH, message);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent, whose extras are replaced with the newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notification, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);

        // The vibration pattern waits 1000 ms and then vibrates for 1000 ms. Auto-cancel removes
        // the notification once it is tapped.
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setVibrate(new long[]{1000, 1000});

        // Visibility is a Lollipop-level API. PUBLIC shows the full message on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 0 makes each new notification replace the one before it, so at most one is
        // shown.
        notificationManager.notify(0, builder.build());
    }





    /**
     * create a popup notification that will adhere with system lifecycle when screen is locked
     * @param message message to deliver to users when screen is off (locked)
     */
    private void sendFullScreenNotification(String message, boolean isPushFromBeacon, boolean isPushFromService) {
        // The extras use the same keys that PopupNotificationActivity reads in onCreate.
        Intent popup = new Intent(context, PopupNotificationActivity.class);
        popup.putExtra(PUSH_FROM_BEACON, isPushFromBeacon);
        popup.putExtra(PUSH_FROM_SERVICE, isPushFromService);
        popup.putExtra(MESSAGE_PUSH, message);
        // FLAG_ACTIVITY_NEW_TASK ==> needed when starting an Activity from a non-Activity context.
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS ==> keep the popup out of the recent apps list.
        popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(popup);
    }


    /**
     * LocalBroadcastManager delivers only inside this process, and only while a receiver is
     * registered through PushModeLifecycle.bind. The source flags are not put in the broadcast.
     */
    private void sendDialogNotification(String message, boolean isPushFromBeacon, boolean isPushFromService) {
        Intent createDialog = new Intent();
        createDialog.setAction(ACTION_PUSH_DIALOG);
        createDialog.putExtra(KEY_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(createDialog);
    }

    /**
     * pick the notification icon resID for the running API level
     */
    private int getNotificationIcon() {
        // White icons are used from Lollipop on.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? iconPushPostLollipop : iconPushPreLollipop;
    }



}
