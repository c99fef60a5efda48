package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Numbered protocol enum offering lookup by number and a verifier built on it.
 */
public enum DeviceStatus implements NumberedEnum {
;

    public final int number;

    DeviceStatus(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static DeviceStatus forNumber(int number) {
        // Linear scan of values(); null for any number with no constant.
        for (DeviceStatus value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // The verifier treats a number as in range exactly when forNumber finds it.
        return number -> forNumber(number) != null;
    }
}
