/*
 * Numbered protocol enum whose forNumber reverses getNumber, returning null for unknown numbers.
 */
package proto;

public enum EnumB implements NumberedEnum {
;

    public final int number;

    EnumB(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static EnumB forNumber(int number) {
        // Walks values() in declaration order; first match wins.
        for (EnumB value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
