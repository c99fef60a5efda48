/*
 * Numbered protocol enum with a lookup by number and a verifier built on that lookup.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum ChannelsMode implements NumberedEnum {
;

    public final int number;

    ChannelsMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static ChannelsMode forNumber(int number) {
        // Linear scan of values(); an unknown number gives null.
        for (ChannelsMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier internalGetVerifier() {
        // The verifier accepts a number exactly when forNumber resolves it to a constant.
        return number -> forNumber(number) != null;
    }
}
