/*
 * Enum verifier that accepts a number exactly when FeatureType.forNumber returns a constant for
 * it.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public final class FeatureTypeValidator
  implements EnumVerifier
{
    public static final EnumVerifier INSTANCE = new FeatureTypeValidator();

    @Override
    public final boolean isInRange(int paramInt)
    {
        return FeatureType.forNumber(paramInt) != null;
    }
}
