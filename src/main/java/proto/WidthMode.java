/*
 * A numbered enum with no constants, plus a verifier that accepts only the numbers forNumber can
 * map.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum WidthMode implements NumberedEnum {
;

    public final int number;

    WidthMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static WidthMode forNumber(int number) {
        for (WidthMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier internalGetVerifier() {
        // forNumber finds nothing among zero constants, so this verifier rejects every number,
        // whether 0, 1 or negative.
        return number -> forNumber(number) != null;
    }
}
