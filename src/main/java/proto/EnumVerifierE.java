/*
 * Verifier that accepts a number exactly when EnumE.forNumber maps it to a non-null constant.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class EnumVerifierE implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierE();

    @Override
    public final boolean isInRange(int value) {
        return EnumE.forNumber(value) != null;
    }
}
