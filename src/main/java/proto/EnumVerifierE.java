package proto;

public final class EnumVerifierE implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierE();

    @Override
    public final boolean isValid(int value) {
        return EnumE.forNumber(value) != null;
    }
}
