/*
 * Verifier that accepts a number exactly when EnumB.forNumber maps it to a non-null constant.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class EnumVerifierB implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierB();

    @Override
    public final boolean isInRange(int value) {
        return EnumB.forNumber(value) != null;
    }
}
