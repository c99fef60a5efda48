/*
 * Numbered protocol enum with lookup by number and a matching verifier.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum CountType implements NumberedEnum {
;

    public final int number;

    CountType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static CountType forNumber(int number) {
        // Linear scan over values(); a number with no constant gives null.
        for (CountType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // The lambda accepts exactly the numbers forNumber resolves.
        return number -> forNumber(number) != null;
    }
}
