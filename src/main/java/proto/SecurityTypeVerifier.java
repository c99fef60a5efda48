/*
 * Accepts a number only when SecurityKind.forNumber finds a constant for it rather than null.
 */
package proto;

public final class SecurityTypeVerifier implements NumberVerifier {
    public static final NumberVerifier VERIFIER = new SecurityTypeVerifier();

    @Override
    public final boolean isValid(int i) {
        return (SecurityKind.forNumber(i) != null);
    }
}
