/*
 * Accepts a number exactly when AgeEstimateType.forNumber maps it to a constant; INSTANCE is one
 * shared verifier.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class AgeEstimateTypeVerifier implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new AgeEstimateTypeVerifier();

    @Override
    public final boolean isInRange(int number) {
        return AgeEstimateType.forNumber(number) != null;
    }
}
