/*
 * Treats an enum number as defined exactly when VerifiedKind.forNumber returns non-null; INSTANCE
 * is one shared verifier.
 */
package proto;

public final class EnumVerifier implements EnumValueVerifier {

    public static final EnumValueVerifier INSTANCE = new EnumVerifier();

    @Override
    public final boolean isDefined(int number) {
        return VerifiedKind.forNumber(number) != null;
    }

}
