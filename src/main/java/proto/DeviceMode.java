package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Numbered protocol enum with lookup by number and a verifier wrapping that lookup.
 */
public enum DeviceMode implements NumberedEnum {
;

    public final int number;

    DeviceMode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static DeviceMode forNumber(int number) {
        // Linear scan of values(); an unmatched number gives null.
        for (DeviceMode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // The lambda accepts a number only when forNumber maps it to a constant.
        return number -> forNumber(number) != null;
    }
}
