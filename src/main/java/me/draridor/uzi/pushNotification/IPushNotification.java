/*
 * Intent extra keys shared by NotificationCenter and PopupNotificationActivity.
 */
package me.draridor.uzi.pushNotification;

public interface IPushNotification {

    static final String PUSH_FROM_SERVICE = "PUSH_FROM_SERVICE";

    static final String PUSH_FROM_BEACON = "PUSH_FROM_BEACON";

    static final String MESSAGE_PUSH = "MESSAGE_PUSH";
}
