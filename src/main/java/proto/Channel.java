/*
 * Numbered protocol enum: each constant stores a wire number, which getNumber returns and
 * forNumber maps back.
 */
package proto;

public enum Channel implements NumberedEnum {
;

    public final int number;

    Channel(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static Channel forNumber(int number) {
        // Linear scan of values(); a number that no constant carries gives null.
        for (Channel value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
