package proto;

/**
 * Numbered protocol enum; forNumber turns a wire number back into its constant or null.
 */
public enum EnumE implements NumberedEnum {
;

    public final int number;

    EnumE(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static EnumE forNumber(int number) {
        // Linear scan over values(), so lookup cost grows with the constant count.
        for (EnumE value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
