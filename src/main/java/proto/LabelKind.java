/*
 * Enum whose int lookup is a linear search, with an EnumVerifier built on that search.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum LabelKind implements NumberedEnum {
;

    public final int number;

    LabelKind(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static LabelKind forNumber(int number) {
        // Returns the first constant in declaration order whose number matches, or null when none
        // does.
        for (LabelKind value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier verifier() {
        return number -> forNumber(number) != null;
    }
}
