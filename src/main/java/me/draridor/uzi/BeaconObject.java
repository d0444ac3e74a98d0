package me.draridor.uzi;

/**
 * A beacon identified by its major and minor.
 */
public class BeaconObject {
    protected int major;
    protected int minor;

    public BeaconObject(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * computed from major and minor, so beacons with the same pair share one hash code
     */
    @Override
    public int hashCode() {
        return 31 * major + minor;
    }
}
