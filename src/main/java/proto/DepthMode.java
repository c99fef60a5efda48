/*
 * Numbered protocol enum with lookup by number and a verifier over that lookup.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum DepthMode implements NumberedEnum {
;

    public final int number;

    DepthMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static DepthMode forNumber(int number) {
        // Linear scan of values(); null when nothing carries the number.
        for (DepthMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier internalGetVerifier() {
        // The verifier reports a number in range exactly when forNumber finds it.
        return number -> forNumber(number) != null;
    }
}
