/*
 * Robolectric tests for the popup shown while the screen is off. A subclass counts redirect calls
 * instead of running the real redirect, so clicking the popup can be checked without leaving the
 * activity. It checks that the pushed message appears, that the window is flagged to show over the
 * lock screen and turn the screen on, and that a missing extra gives empty text.
 */
package me.draridor.uzi.pushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.draridor.uzi.R;

@RunWith(RobolectricTestRunner.class)
public class PopupNotificationActivityTest {

    /**
     * Public and static so Robolectric can create it as an activity.
     */
    public static class RedirectingPopup extends PopupNotificationActivity {
        int redirects;

        @Override
        protected void handleRedirectEvent() {
            redirects++;
        }
    }

    @Test
    public void popupShowsMessageOverLockScreenAndRedirectsOnClick() {
        // MESSAGE_PUSH carries the text the popup displays.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedirectingPopup.class)
                .putExtra(IPushNotification.MESSAGE_PUSH, "door open");
        RedirectingPopup popup = Robolectric.buildActivity(RedirectingPopup.class, intent).setup().get();

        assertEquals("door open", ((TextView) popup.findViewById(R.id.alertmessage)).getText().toString());
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        assertEquals(flags, popup.getWindow().getAttributes().flags & flags);

        // performClick returns true only if a click listener ran, and that listener must call
        // handleRedirectEvent once.
        assertTrue(popup.findViewById(R.id.ll_notification_popup).performClick());
        assertEquals(1, popup.redirects);
    }

    @Test
    public void popupWithoutExtrasShowsEmptyText() {
        // Built with no intent extras, so no message is supplied; the expected empty text shows
        // this case does not fail.
        PopupNotificationActivity popup = Robolectric.buildActivity(PopupNotificationActivity.class).setup().get();
        assertEquals("", ((TextView) popup.findViewById(R.id.alertmessage)).getText().toString());
    }
}
