/*
 * Builder seeded from ThrowableCacheProto's default instance; the BuilderParamsA marker argument
 * is never read.
 */
package proto;

public final class ThrowableCacheBuilder extends GeneratedBuilder<ThrowableCacheProto, ThrowableCacheBuilder> implements ProtoMessageLite {
    public ThrowableCacheBuilder(BuilderParamsA marker) {
        super(ThrowableCacheProto.getDefaultInstance());
    }
}
