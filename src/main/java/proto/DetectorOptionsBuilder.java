/*
 * Builder seeded from DetectorOptionsMessage's default instance; the BuilderParamsD marker
 * argument is ignored.
 */
package proto;

public final class DetectorOptionsBuilder extends GeneratedBuilder<DetectorOptionsMessage, DetectorOptionsBuilder> implements ProtoMessageLite {
    public DetectorOptionsBuilder(BuilderParamsD marker) {
        super(DetectorOptionsMessage.getDefaultInstance());
    }
}
