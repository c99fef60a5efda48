/*
 * Accepts a number exactly when BodyLandmark.forNumber maps it; INSTANCE is one shared verifier.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class BodyLandmarkVerifier implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new BodyLandmarkVerifier();

    @Override
    public final boolean isInRange(int number) {
        return BodyLandmark.forNumber(number) != null;
    }
}
