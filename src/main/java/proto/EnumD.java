/*
 * Numbered protocol enum pairing getNumber with a reverse lookup, forNumber.
 */
package proto;

public enum EnumD implements NumberedEnum {
;

    public final int number;

    EnumD(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static EnumD forNumber(int number) {
        // Checks each constant in turn; a number none carries gives null.
        for (EnumD value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
