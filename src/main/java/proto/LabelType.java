/*
 * Enum that finds its constants by int through a scan and exposes a verifier built on that scan.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum LabelType implements NumberedEnum {
;

    public final int number;

    LabelType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static LabelType forNumber(int number) {
        // Walks values() in declaration order, so on a duplicate number the earlier constant wins;
        // no match gives null.
        for (LabelType value : values()) {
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
