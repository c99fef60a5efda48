/*
 * Numbered enum that declares no constants, so every lookup by number finds nothing.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum ScoreMode implements NumberedEnum {
;

    public final int number;

    ScoreMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    /**
     * Scans values() linearly and returns null when no constant has the number; with none listed,
     * always null.
     */
    public static ScoreMode forNumber(int number) {
        for (ScoreMode value : values()) {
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
