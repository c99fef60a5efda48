/*
 * Builder for PagedMessage values, starting from the shared default PagedMessage instance.
 */
package proto;

public final class AudioSampleBuilderLite extends ProtoBuilder<PagedMessage, AudioSampleBuilderLite> implements MessageView {
    public AudioSampleBuilderLite(PagedTag tag) {
        super(PagedMessage.getDefaultInstance());
    }
}
