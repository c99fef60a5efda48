/*
 * Mutable holder pairing an integer value with an enabled flag that isEnabled reports.
 */
package model.flag;

public class ValueFlag {

    public int value;
    public boolean enabled;

    public ValueFlag(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
