/*
 * Two-value enum whose constants carry the numbers 0 and 1. forNumber maps a number back to a
 * constant and gives null for anything else. The verifier and value map exposed here let other
 * code check or look up those numbers.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum MatrixLayout implements NumberedEnum {
    COLUMN_MAJOR(0),
    ROW_MAJOR(1);

    public static final EnumValueMap<MatrixLayout> VALUE_MAP;
    public final int number_;

    MatrixLayout(int value) {
        this.number_ = value;
    }

    @Override
    public final int getNumber() {
        return this.number_;
    }


    /**
     * Returns null for any number other than 0 or 1, e.g. 2 or -1.
     */
    public static MatrixLayout forNumber(int number) {
        switch (number) {
            case 0:
                return COLUMN_MAJOR;
            case 1:
                return ROW_MAJOR;
            default:
                return null;
        }
    }

    public static EnumVerifier getVerifier() {
        return MatrixLayoutVerifier.INSTANCE;
    }

    /**
     * Prints the class name, identity hash in hex, number and name, e.g. number=1 name=ROW_MAJOR
     * for ROW_MAJOR.
     */
    @Override
    public final String toString() {
        int number = this.number_;
        return "<" + MatrixLayout.class.getName() + "@" + Integer.toHexString(
                System.identityHashCode(this)) + " number=" + number + " name=" + name() + ">";
    }

    static {
        VALUE_MAP = new MatrixLayoutValueMap();
    }
}
