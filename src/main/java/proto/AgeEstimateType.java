/*
 * Enumerates the age-estimate kinds with their wire numbers 0, 1 and 3. forNumber maps a number
 * back to its constant. A static value map and an enum verifier are exposed for the protobuf
 * runtime.
 */
package proto;

import com.google.protobuf.Internal.EnumVerifier;

public enum AgeEstimateType implements NumberedEnum
{
    UNKNOWN(0),

    MOST_LIKELY_AGE(1),

    AGE_MASS_DISTRIBUTION(3);

    public static final ValueMap<AgeEstimateType> CONVERTER;
    public final int number;

    /**
     * Builds a tag such as <proto.AgeEstimateType@hex identity hash number=3
     * name=AGE_MASS_DISTRIBUTION>, so two references can be told apart by identity.
     */
    @Override
    public final String toString()
    {
        return "<" + getClass().getName()
          + '@' + Integer.toHexString(System.identityHashCode(this))
          + " number=" + this.number
          + " name=" + name()
          + '>';
    }

    static
    {
        CONVERTER = new AgeEstimateTypeMap();
    }

    private AgeEstimateType(int paramInt)
    {
        this.number = paramInt;
    }

    /**
     * Returns null for any number without a constant, for example 2 or -1, so callers must check
     * the result before use.
     */
    public static AgeEstimateType forNumber(int paramInt)
    {
        switch (paramInt)
        {
            case 0:
                return UNKNOWN;
            case 1:
                return MOST_LIKELY_AGE;
            case 3:
                return AGE_MASS_DISTRIBUTION;
            default:
                return null;
        }
    }

    public static EnumVerifier getVerifier()
    {
        return AgeEstimateTypeVerifier.INSTANCE;
    }

    @Override
    public final int getNumber()
    {
        return this.number;
    }
}
