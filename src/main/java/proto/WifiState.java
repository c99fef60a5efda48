/*
 * A numbered enum type that declares no constants.
 */
package proto;

public enum WifiState implements NumberedEnum {
;

    public final int number;

    WifiState(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    /**
     * The linear scan over values() finds nothing here, so every number gives null.
     */
    public static WifiState forNumber(int number) {
        for (WifiState value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
