/*
 * Verifier that accepts a number exactly when EnumA.forNumber maps it to a non-null constant.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class EnumVerifierA implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierA();

    @Override
    public final boolean isInRange(int value) {
        return EnumA.forNumber(value) != null;
    }
}
