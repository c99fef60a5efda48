/*
 * Accepts a number only when MatrixLayout.forNumber finds a constant, with INSTANCE as a shared
 * verifier.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class MatrixLayoutVerifier implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new MatrixLayoutVerifier();

    @Override
    public final boolean isInRange(int number) {
        return MatrixLayout.forNumber(number) != null;
    }
}
