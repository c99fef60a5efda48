/*
 * Numbered enum with one constant, UNKNOWN_STATUS (0); forNumber returns null for any other
 * number, and getVerifier's lambda accepts a number exactly when forNumber maps it.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum ActivityStatus implements NumberedEnum {
    UNKNOWN_STATUS(0);

    public final int number;

    ActivityStatus(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static ActivityStatus forNumber(int number) {
        for (ActivityStatus value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // Only 0 passes, since it is the sole constant's number.
        return number -> forNumber(number) != null;
    }
}
