package proto;

/**
 * Numbered protocol enum with getNumber and its reverse, forNumber.
 */
public enum FirstEnum implements NumberedEnum {
;

    public final int number;

    FirstEnum(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static FirstEnum forNumber(int number) {
        // Scans values() in order; returns null when no constant carries the number.
        for (FirstEnum value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
