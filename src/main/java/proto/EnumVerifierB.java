package proto;

public final class EnumVerifierB implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierB();

    @Override
    public final boolean isValid(int value) {
        return EnumB.forNumber(value) != null;
    }
}
