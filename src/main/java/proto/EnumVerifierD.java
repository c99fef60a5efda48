/*
 * Verifier that accepts a number exactly when EnumD.forNumber maps it to a non-null constant.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class EnumVerifierD implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierD();

    @Override
    public final boolean isInRange(int value) {
        return EnumD.forNumber(value) != null;
    }
}
