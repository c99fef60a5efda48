/*
 * Numbered protocol enum; getNumber returns the stored number and forNumber maps a number back to
 * its constant.
 */
package proto;

public enum EnumA implements NumberedEnum {
;

    public final int number;

    EnumA(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static EnumA forNumber(int number) {
        // Linear scan; null if none matches.
        for (EnumA value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
