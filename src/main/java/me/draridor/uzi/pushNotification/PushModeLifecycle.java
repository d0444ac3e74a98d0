/*
 * Connects NotificationCenter's dialog broadcasts to the current screen. initialize must run first
 * to create the filter and the receiver. bind then sets the shared foreground flag and registers
 * the receiver, and unbind clears the flag and unregisters it, so the two calls need to be paired.
 */
package me.draridor.uzi.pushNotification;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Lifecycle management for push module, handle register/unregister, better code readability
 */
public class PushModeLifecycle {

    Context context;
    DialogNotificationReceiver dialogNotificationReceiver;
    IntentFilter intentFilter;

    public PushModeLifecycle(Context context) {
        this.context = context;
    }

    public void initialize() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationCenter.ACTION_PUSH_DIALOG);
        dialogNotificationReceiver   = new DialogNotificationReceiver();
    }

    /**
     * Calling this before initialize passes a null receiver and filter to LocalBroadcastManager.
     */
    public void bind() {
        ForeBackApplication.isInForeground = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(dialogNotificationReceiver, intentFilter);
    }

    /**
     * Every unbind needs an earlier bind on the same instance.
     */
    public void unbind() {
        ForeBackApplication.isInForeground = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dialogNotificationReceiver);
    }

    /**
     * The AlertDialog is built from the constructor's context, so that context must be able to
     * show a window, such as an Activity. The single negative button only dismisses the dialog.
     */
    void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("推播訊息");
        builder.setMessage(message);
        builder.setNegativeButton("確定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private class DialogNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits ACTION_PUSH_DIALOG.
            if (intent.getAction().equals(NotificationCenter.ACTION_PUSH_DIALOG)) {
                showDialog(intent.getStringExtra(NotificationCenter.KEY_MESSAGE));
            }
        }
    }
}
