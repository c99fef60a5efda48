package proto;

/**
 * Numbered protocol enum: getNumber gives the stored number and forNumber maps a number back.
 */
public enum DetectorKind implements NumberedEnum {
;

    public final int number;

    DetectorKind(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static DetectorKind forNumber(int number) {
        // Linear scan of values(); no match gives null.
        for (DetectorKind value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
