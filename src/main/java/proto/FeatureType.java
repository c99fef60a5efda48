package proto;

/**
 * Numbered protocol enum: getNumber exposes each constant's number and forNumber maps one back.
 */
public enum FeatureType implements NumberedEnum {
;

    public final int number;

    FeatureType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static FeatureType forNumber(int number) {
        // Linear scan of values(); an unknown number gives null.
        for (FeatureType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
