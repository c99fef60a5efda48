/*
 * Single shared verifier accepting a number only when SecurityType.forNumber finds a value for it.
 */
package proto;

public final class SecurityTypeChecker implements NumberVerifier {
    public static final NumberVerifier VERIFIER = new SecurityTypeChecker();

    @Override
    public final boolean isValid(int number) {
        return SecurityType.forNumber(number) != null;
    }
}
