/*
 * Builder that ignores its marker argument and starts from ScoreOptions' shared default instance.
 */
package proto;

public final class ScoreOptionsProtoBuilder extends GeneratedBuilder<ScoreOptions, ScoreOptionsProtoBuilder> implements ProtoMessageLite {
    public ScoreOptionsProtoBuilder(EmptyMarker marker) {
        super(ScoreOptions.getDefaultInstance());
    }
}
