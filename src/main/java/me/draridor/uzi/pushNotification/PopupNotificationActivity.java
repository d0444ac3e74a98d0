/*
 * Shows a pushed message in a small window started by NotificationCenter when the screen is off.
 * It reads the message and source flags from the launch intent's extras. It adds window flags so
 * that it appears over the lock screen and turns the screen on. A click on the popup layout calls
 * handleRedirectEvent, a hook that does nothing here.
 */
package me.draridor.uzi.pushNotification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.draridor.uzi.R;

public class PopupNotificationActivity extends Activity implements IPushNotification{

    private static final String TAG = PopupNotificationActivity.class.getSimpleName();

    private LinearLayout ll_notification_popup;
    private RelativeLayout activity_alert ;
    private TextView alertMessage;

    private String message;

    private boolean fromService, fromBeacon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_notification);
        // These IDs must exist in activity_popup_notification, or findViewById returns null and
        // the later calls fail.
        ll_notification_popup   = findViewById(R.id.ll_notification_popup);
        activity_alert          = findViewById(R.id.activity_popup_notification);
        alertMessage            = findViewById(R.id.alertmessage);

        Bundle bundle = getIntent().getExtras();
        // If there are no extras, message stays null and the booleans stay false, so the popup
        // shows no text.
        if(bundle != null) {
            message = bundle.getString(MESSAGE_PUSH);
            fromService = bundle.getBoolean(PUSH_FROM_SERVICE);
            fromBeacon = bundle.getBoolean(PUSH_FROM_BEACON);
        }
        // set activity to SHOW_WHEN_LOCKED | TURN_SCREEN_ON
        int flag = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        // The flags are added in onCreate, before the window is first shown, which is when they
        // have to be set to take effect.
        getWindow().addFlags(flag);
        // set dialog content message
        alertMessage.setText(message);
        // Only clicks on this inner layout trigger the redirect hook.
        ll_notification_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRedirectEvent();
            }
        });
    }

    /**
     * overridden by subclasses to handle the redirect when the popup is clicked
     */
    protected void handleRedirectEvent() {

    }
}
