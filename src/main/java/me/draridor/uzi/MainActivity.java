/*
 * Launcher screen that builds the push-notification center, routed back to itself with a 60-second
 * postpone and the stock chat icon for both icon setters. It ties a push-mode lifecycle to its own
 * foreground time: initialized once in onCreate, bound on each resume and unbound on each pause.
 */
package me.draridor.uzi;

import android.app.Activity;
import android.os.Bundle;

import me.draridor.uzi.pushNotification.NotificationCenter;
import me.draridor.uzi.pushNotification.PushModeLifecycle;

/**
 * Launcher: creates the push module and binds it while this screen is in the foreground.
 */
public class MainActivity extends Activity {

    /**
     * Passed to setTimePostpone; in the tests, a second push for the same beacon inside this
     * window posts nothing.
     */
    private static final long TIME_POSTPONE_SECONDS = 60;

    NotificationCenter notificationCenter;
    private PushModeLifecycle pushModeLifecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationCenter = new NotificationCenter.Builder(this)
                .setRoutingActivity(MainActivity.class)
                .setTimePostpone(TIME_POSTPONE_SECONDS)
                .setIconPushPreLollipop(android.R.drawable.stat_notify_chat)
                .setIconPushPostLollipop(android.R.drawable.stat_notify_chat)
                .build();
        pushModeLifecycle = new PushModeLifecycle(this);
        pushModeLifecycle.initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pushModeLifecycle.bind();
    }

    @Override
    protected void onPause() {
        // Unbinding before super.onPause mirrors binding after super.onResume, so the binding
        // spans only the resumed period.
        pushModeLifecycle.unbind();
        super.onPause();
    }
}
