/*
 * Holds an index and an enabled switch, both fixed at construction.
 */
package util;

public final class ValueFlag {

    public final int index;
    public final boolean enabled;

    public ValueFlag(int flag,
                     int index,
                     boolean enabled) {
        this.index = index;
        this.enabled = enabled;

    }
}
