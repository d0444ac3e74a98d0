package me.draridor.uzi;

/**
 * Shared utilities.
 */
public class U {

    public static class TIME {
        /**
         * current time in whole seconds since the Unix epoch
         */
        public static long getSecondsSinceEpochDay() {
            return System.currentTimeMillis() / 1000;
        }
    }
}
