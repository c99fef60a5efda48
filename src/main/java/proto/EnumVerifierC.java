package proto;

public final class EnumVerifierC implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierC();

    @Override
    public final boolean isValid(int value) {
        return EnumC.forNumber(value) != null;
    }
}
