package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Numbered protocol enum whose verifier accepts a number only when forNumber can map it to a
 * constant.
 */
public enum CounterMessageVerifier implements NumberedEnum {
;

    public final int number;

    CounterMessageVerifier(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static CounterMessageVerifier forNumber(int number) {
        // Linear scan of values(); unmatched numbers give null.
        for (CounterMessageVerifier value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // Verifier lambda delegating to forNumber; a null result means out of range.
        return number -> forNumber(number) != null;
    }
}
