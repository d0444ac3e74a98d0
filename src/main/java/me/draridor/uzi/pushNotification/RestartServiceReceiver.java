/*
 * Broadcast receiver with an empty onReceive, so any broadcast it receives is ignored.
 */
package me.draridor.uzi.pushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartServiceReceiver extends BroadcastReceiver {
    public RestartServiceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
