/*
 * Numbered protocol enum: constants keep a wire number, and forNumber finds the constant for one.
 */
package proto;

public enum EnumC implements NumberedEnum {
;

    public final int number;

    EnumC(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static EnumC forNumber(int number) {
        // Linear scan of values(); no match returns null.
        for (EnumC value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
