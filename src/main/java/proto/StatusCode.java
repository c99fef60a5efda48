/*
 * Numbered enum with no constants; its lookup and verifier reject every number.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum StatusCode implements NumberedEnum {
;

    public final int number;

    StatusCode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static StatusCode forNumber(int number) {
        for (StatusCode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // The verifier accepts a number only when forNumber finds a constant, so with none listed
        // it rejects all.
        return number -> forNumber(number) != null;
    }
}
