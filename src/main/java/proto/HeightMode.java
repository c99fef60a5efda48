/*
 * Numbered enum whose forNumber searches values() linearly and returns null for a number no
 * constant carries; the verifier accepts a number exactly when forNumber finds it.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum HeightMode implements NumberedEnum {
;

    public final int number;

    HeightMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static HeightMode forNumber(int number) {
        for (HeightMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier internalGetVerifier() {
        return number -> forNumber(number) != null;
    }
}
