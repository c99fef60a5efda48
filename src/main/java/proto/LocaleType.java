/*
 * Enum that resolves ints to constants by a linear search and offers a verifier built on it.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum LocaleType implements NumberedEnum {
;

    public final int number;

    LocaleType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static LocaleType forNumber(int number) {
        // The first declared constant with a matching number is returned; a number that nothing
        // matches yields null.
        for (LocaleType value : values()) {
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
