/*
 * Builder for DetectorConfig, seeded from its default instance; the BuilderParamsB marker is
 * ignored.
 */
package proto;

public final class LabelerOptionsBuilder extends GeneratedBuilder<DetectorConfig, LabelerOptionsBuilder> implements ProtoMessageLite {
    public LabelerOptionsBuilder(BuilderParamsB marker) {
        super(DetectorConfig.getDefaultInstance());
    }
}
