package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Numbered protocol enum offering lookup by number and a verifier that wraps that lookup.
 */
public enum ContentItemType implements NumberedEnum {
;

    public final int number;

    ContentItemType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static ContentItemType forNumber(int number) {
        // Linear scan over values(); returns null for a number with no constant.
        for (ContentItemType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }

    public static EnumVerifier getVerifier() {
        // The lambda accepts exactly the numbers forNumber maps to a constant.
        return number -> forNumber(number) != null;
    }
}
