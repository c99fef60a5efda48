/*
 * Enum of numbered values that lists none; getNumber returns the stored number and forNumber
 * returns null because values() is empty.
 */
package proto;

public enum SecurityKind implements NumberedEnum {
;

    public final int number;

    SecurityKind(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static SecurityKind forNumber(int number) {
        for (SecurityKind value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
