/*
 * Enum verifier that accepts a number exactly when FirstEnum.forNumber maps it to a constant;
 * INSTANCE is the one shared object.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class FirstEnumVerifier implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new FirstEnumVerifier();

    @Override
    public final boolean isInRange(int i) {
        return FirstEnum.forNumber(i) != null;
    }
}
