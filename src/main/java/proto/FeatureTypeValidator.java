package proto;

public final class FeatureTypeValidator
  implements EnumVerifier
{
    public static final EnumVerifier INSTANCE = new FeatureTypeValidator();

    @Override
    public final boolean isValid(int paramInt)
    {
        return FeatureType.forNumber(paramInt) != null;
    }
}
