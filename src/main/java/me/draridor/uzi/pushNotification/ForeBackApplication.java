package me.draridor.uzi.pushNotification;

/**
 * Flag read by NotificationCenter to decide whether to also show an in-app dialog.
 */
public class ForeBackApplication {
    /**
     * Tells if the app is in foreground or in background (active or inactive)
     */
    public static boolean isInForeground = false;
}
