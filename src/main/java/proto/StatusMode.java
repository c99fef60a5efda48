/*
 * Enum of numbered values that declares no constants, so nothing can be looked up.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum StatusMode implements NumberedEnum {
;

    public final int number;

    StatusMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static StatusMode forNumber(int number) {
        for (StatusMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier verifier() {
        // The returned verifier is true only when forNumber finds a constant; with none declared
        // every check fails.
        return number -> forNumber(number) != null;
    }
}
