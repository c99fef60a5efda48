/*
 * Enum verifier that accepts a number exactly when SecondEnum.forNumber maps it to a constant;
 * INSTANCE is the one shared object.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class SecondEnumVerifier implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new SecondEnumVerifier();

    @Override
    public final boolean isInRange(int i) {
        return SecondEnum.forNumber(i) != null;
    }
}
