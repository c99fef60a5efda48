package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Shared verifier that accepts a number exactly when DetectorType.forNumber returns non-null for
 * it.
 */
public final class DetectorTypeVerifier implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new DetectorTypeVerifier();

    @Override
    public final boolean isInRange(int number) {
        return DetectorType.forNumber(number) != null;
    }
}
