/*
 * Builder that ignores its marker and starts from ScoredText's default instance.
 */
package proto;

public final class ScoredTextBuilder extends MessageBuilder<ScoredText, ScoredTextBuilder> implements MessageOrBuilder {
    public ScoredTextBuilder(EmptyMarker marker) {
        super(ScoredText.getDefaultInstance());
    }
}
