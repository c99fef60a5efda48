/*
 * Accepts a number only when WifiState.forNumber maps it to a constant rather than null.
 */
package proto;

public final class WifiStateVerifier implements NumberVerifier {
    public static final NumberVerifier VERIFIER = new WifiStateVerifier();

    @Override
    public final boolean isValid(int i) {
        return (WifiState.forNumber(i) != null);
    }
}
