/*
 * Enumerates four security types, each holding a fixed number that getNumber returns, and maps
 * numbers back to constants through forNumber.
 */
package proto;

public enum SecurityType implements NumberedEnum {
    UNKNOWN(0), OPEN(1), WPA(2), WEP(3);

    public static final EnumValueMap<SecurityType> NUMBER_PARSER = new SecurityTypeValueMap();

    @Override
    public final int getNumber() {
        return this.number;
    }

    @Override
    public final String toString() {
        // Output has the form <proto.SecurityType@hex number=2 name=WPA>, where hex is the
        // identity hash, so it differs between runs.
        return "<" + SecurityType.class.getName() + '@' + Integer.toHexString(System.identityHashCode(this)) + " number=" + this.number + " name=" + name() + '>';
    }

    public static SecurityType forNumber(int i) {
        // Only 0 to 3 map to constants; any other number, such as 4 or -1, returns null, so
        // callers must check the result.
        switch (i) {
            case 0:
                return UNKNOWN;
            case 1:
                return OPEN;
            case 2:
                return WPA;
            case 3:
                return WEP;
        }
        return null;
    }

    public static NumberVerifier internalGetValueMap() {
        return SecurityTypeChecker.VERIFIER;
    }

    /**
     * Set once in the constructor from the value listed beside each constant.
     */
    public final int number;

    private SecurityType(int number) {
        this.number = number;
    }
}
