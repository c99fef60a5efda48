/*
 * A protocol enum with no constants, so forNumber finds no match for any number and returns null.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum ScaleMode implements NumberedEnum {
;

    public final int number;

    ScaleMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static ScaleMode forNumber(int number) {
        for (ScaleMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier verifier() {
        // Accepts a number only when forNumber resolves it, which never happens while the enum is
        // empty.
        return number -> forNumber(number) != null;
    }
}
