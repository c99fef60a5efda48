package proto;

public final class EnumVerifierD implements EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifierD();

    @Override
    public final boolean isValid(int value) {
        return EnumD.forNumber(value) != null;
    }
}
