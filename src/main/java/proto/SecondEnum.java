/*
 * Numbered enum with no constants, so forNumber's linear scan over values() finds no match and
 * returns null for any number given.
 */
package proto;

public enum SecondEnum implements NumberedEnum {
;

    public final int number;

    SecondEnum(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static SecondEnum forNumber(int number) {
        for (SecondEnum value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
