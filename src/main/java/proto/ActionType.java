/*
 * Numbered enum with one constant, UNKNOWN_ACTION (0); forNumber returns null for any other
 * number, and getVerifier accepts a number exactly when forNumber finds it.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum ActionType implements NumberedEnum {
    UNKNOWN_ACTION(0);

    public final int number;

    ActionType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static ActionType forNumber(int number) {
        for (ActionType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // Accepts only numbers that forNumber maps to a constant, so only 0 passes.
        return number -> forNumber(number) != null;
    }
}
