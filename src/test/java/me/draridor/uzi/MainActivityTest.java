/*
 * Robolectric tests that drive the launcher's notification center and read the results from the
 * shadow NotificationManager, the latest AlertDialog and started-activity intents. The static
 * ForeBackApplication.isInForeground flag is shared across tests, so tearDown pauses any activity
 * still resumed. takeNotificationText clears what it reads, so each check sees only the
 * notifications posted since the last one. Beacon helpers give every beacon prefix-derived
 * messages, so an assertion on the text shows which beacon and which distance produced it.
 */
package me.draridor.uzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import me.draridor.uzi.pushNotification.BeaconData;
import me.draridor.uzi.pushNotification.ForeBackApplication;
import me.draridor.uzi.pushNotification.IPushNotification;
import me.draridor.uzi.pushNotification.NotificationCenter;
import me.draridor.uzi.pushNotification.PopupNotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the lifecycle is already bound and the
        // foreground flag is true when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // The flag is static and would leak into later tests; tests that already paused skip this
        // so the controller is not paused twice.
        if (ForeBackApplication.isInForeground) {
            controller.pause();
        }
    }

    /** Text of the one posted notification, which is then cleared; null when none was posted. */
    private String takeNotificationText() {
        List<Notification> all = shadowOf(notificationManager).getAllNotifications();
        if (all.isEmpty()) {
            return null;
        }
        // Each push here should post at most one notification, so more than one is a failure
        // rather than something to pick from.
        assertEquals(1, all.size());
        // Clearing makes the next call return null unless a new notification was posted.
        notificationManager.cancelAll();
        return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Message texts derive from the prefix, e.g. beacon(1, 2, "b") yields "b-near" for a near
     * push; major and minor are what the throttling tests vary.
     */
    private static BeaconData beacon(int major, int minor, String prefix) {
        return new BeaconData.Builder().setMajor(major).setMinor(minor)
                .setMessageImmediate(prefix + "-immediate")
                .setMessageNear(prefix + "-near")
                .setMessageFar(prefix + "-far")
                .build();
    }

    @Test
    public void startBindsWhileResumedAndUnbindsOnPause() {
        assertTrue(ForeBackApplication.isInForeground);
        controller.pause();
        assertFalse(ForeBackApplication.isInForeground);
    }

    @Test
    public void cloudPushPostsNotificationThatOpensMainActivityAndIsNeverThrottled() {
        // The tap intent below shows the second and third arguments arriving as PUSH_FROM_BEACON
        // false and PUSH_FROM_SERVICE true.
        activity.notificationCenter.pushCloudMessage("hello", false, true);

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Reads the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("hello", tap.getStringExtra(IPushNotification.MESSAGE_PUSH));
        // The defaults are the opposite of the expected values, so each assertion passes only if
        // the extra was actually set.
        assertFalse(tap.getBooleanExtra(IPushNotification.PUSH_FROM_BEACON, true));
        assertTrue(tap.getBooleanExtra(IPushNotification.PUSH_FROM_SERVICE, false));
        assertEquals("hello", takeNotificationText());

        // An identical cloud push right away still posts, unlike a repeated beacon push inside the
        // postpone window.
        activity.notificationCenter.pushCloudMessage("hello", false, true);
        assertEquals("hello", takeNotificationText());
    }

    @Test
    public void dialogShowsInForegroundOnly() {
        activity.notificationCenter.pushCloudMessage("in app", false, true);
        // The dialog is shown through the main looper, so the queue must be drained before reading
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertEquals("推播訊息", shadowOf((AlertDialog) dialog).getTitle().toString());
        assertEquals("in app", shadowOf((AlertDialog) dialog).getMessage().toString());
        assertEquals("in app", takeNotificationText());

        // After pause the foreground flag is false, and the later assertSame proves no new dialog
        // was created.
        controller.pause();
        activity.notificationCenter.pushCloudMessage("in background", false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        assertEquals("in background", takeNotificationText());
    }

    @Test
    public void screenOffStartsPopupAndPostsNoNotification() {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Reports the screen as off, which sends the push to the popup activity instead of a
        // notification.
        shadowOf(powerManager).setIsInteractive(false);

        activity.notificationCenter.pushMessageNear(beacon(1, 1, "a"), true, false);

        Intent popup = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
        // Masks the flags so unrelated flags on the intent do not break the check.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        assertEquals(flags, popup.getFlags() & flags);
        assertEquals("a-near", popup.getStringExtra(IPushNotification.MESSAGE_PUSH));
        assertTrue(popup.getBooleanExtra(IPushNotification.PUSH_FROM_BEACON, false));
        assertFalse(popup.getBooleanExtra(IPushNotification.PUSH_FROM_SERVICE, true));
        assertNull(takeNotificationText());
    }

    @Test
    public void beaconPushDeliversItsMessageOncePerBeaconWithinPostpone() {
        NotificationCenter center = activity.notificationCenter;
        // Traced: (1,1) posts "a-immediate"; (1,1) again with other text posts nothing; (1,2) and
        // (2,1) each post, so only the major/minor pair matters, not the message or distance.
        center.pushMessageImmediate(beacon(1, 1, "a"), true, false);
        assertEquals("a-immediate", takeNotificationText());

        center.pushMessageNear(beacon(1, 1, "same beacon"), true, false);
        assertNull(takeNotificationText());

        center.pushMessageNear(beacon(1, 2, "b"), true, false);
        assertEquals("b-near", takeNotificationText());
        center.pushMessageFar(beacon(2, 1, "c"), true, false);
        assertEquals("c-far", takeNotificationText());
    }

    @Test
    public void postponeOfZeroNeverDropsAndRoutingClassIsRequired() {
        // No setTimePostpone call; the same far push is delivered twice in a row, which the test
        // name treats as a postpone of zero.
        NotificationCenter center = new NotificationCenter.Builder(activity)
                .setRoutingActivity(MainActivity.class).build();
        center.pushMessageFar(beacon(1, 1, "a"), true, false);
        assertEquals("a-far", takeNotificationText());
        center.pushMessageFar(beacon(1, 1, "a"), true, false);
        assertEquals("a-far", takeNotificationText());

        try {
            // build() without a routing class is expected to fail with NullPointerException; the
            // empty catch is the pass path.
            new NotificationCenter.Builder(activity).build();
            throw new AssertionError("build() without a routing class must throw");
        } catch (NullPointerException expected) {
        }
    }
}
