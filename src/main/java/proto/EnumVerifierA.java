package proto;

public final class EnumVerifierA implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierA();

    @Override
    public final boolean isValid(int value) {
        return EnumA.forNumber(value) != null;
    }
}
