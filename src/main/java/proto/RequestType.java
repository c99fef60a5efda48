/*
 * An enum of numbered values that declares no constants, so lookups by number find nothing.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum RequestType implements NumberedEnum {
;

    public final int number;

    RequestType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    /**
     * Scans values() in order; with no constants every number maps to null, and so the verifier
     * accepts no number.
     */
    public static RequestType forNumber(int number) {
        for (RequestType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        return number -> forNumber(number) != null;
    }
}
