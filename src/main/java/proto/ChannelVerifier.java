/*
 * Accepts a number only when Channel.forNumber maps it to a constant rather than null.
 */
package proto;

public final class ChannelVerifier implements NumberVerifier {
    public static final NumberVerifier VERIFIER = new ChannelVerifier();

    @Override
    public final boolean isValid(int i) {
        return (Channel.forNumber(i) != null);
    }
}
