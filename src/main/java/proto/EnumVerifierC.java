/*
 * Verifier that accepts a number exactly when EnumC.forNumber maps it to a non-null constant.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class EnumVerifierC implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierC();

    @Override
    public final boolean isInRange(int value) {
        return EnumC.forNumber(value) != null;
    }
}
