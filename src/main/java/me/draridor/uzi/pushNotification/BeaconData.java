/*
 * Holds one beacon's major/minor pair plus three messages, one for each proximity: immediate, near
 * and far. Instances come from the nested Builder. NotificationCenter picks one of the three
 * messages and uses getUniqueKey to limit repeat pushes per beacon.
 */
package me.draridor.uzi.pushNotification;

import me.draridor.uzi.BeaconObject;

public class BeaconData extends BeaconObject {
    String messageImmediate, messageNear, messageFar;

    /**
     * Passes major and minor to the BeaconObject constructor and then also assigns the inherited
     * major and minor fields directly. Any value the builder never set arrives as 0 or null.
     */
    public BeaconData(Builder builder) {
        super(builder.getMajor(), builder.getMinor());
        this.major = builder.getMajor();
        this.minor = builder.getMinor();
        this.messageImmediate = builder.getMessageImmediate();
        this.messageNear = builder.getMessageNear();
        this.messageFar = builder.getMessageFar();
    }

    public String getMessageImmediate() {
        return messageImmediate;
    }

    public String getMessageNear() {
        return messageNear;
    }

    public String getMessageFar() {
        return messageFar;
    }

    /**
     * BeaconData does not override hashCode, so the key is whatever BeaconObject or Object
     * defines. Beacons with equal keys share one throttling entry in NotificationCenter.
     */
    public int getUniqueKey() {
        return hashCode();
    }

    /**
     * Setters return the builder for chaining. Unset ints stay 0 and unset messages stay null.
     */
    public static class Builder {
        private int major;
        private int minor;
        private String messageImmediate;
        private String messageNear;
        private String messageFar;

        public Builder setMajor(int major) {
            this.major = major;
            return this;
        }

        public Builder setMinor(int minor) {
            this.minor = minor;
            return this;
        }

        public Builder setMessageImmediate(String messageImmediate) {
            this.messageImmediate = messageImmediate;
            return this;
        }

        public Builder setMessageNear(String messageNear) {
            this.messageNear = messageNear;
            return this;
        }

        public Builder setMessageFar(String messageFar) {
            this.messageFar = messageFar;
            return this;
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public String getMessageImmediate() {
            return messageImmediate;
        }

        public String getMessageNear() {
            return messageNear;
        }

        public String getMessageFar() {
            return messageFar;
        }

        /**
         * Each call makes a new BeaconData from the builder's current values, so one builder can
         * produce several objects.
         */
        public BeaconData build() {
            return new BeaconData(this);
        }
    }
}
