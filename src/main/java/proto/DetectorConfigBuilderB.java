/*
 * Builder seeded from DetectorConfigB's default instance; the ModelSpecA marker argument is not
 * used.
 */
package proto;

public final class DetectorConfigBuilderB extends GeneratedBuilder<DetectorConfigB, DetectorConfigBuilderB> implements ProtoMessageLite {
    public DetectorConfigBuilderB(ModelSpecA marker) {
        super(DetectorConfigB.getDefaultInstance());
    }
}
