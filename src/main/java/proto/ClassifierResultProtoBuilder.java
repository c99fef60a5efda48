/*
 * Builder for ClassifierResult messages; each new builder starts from
 * ClassifierResult.getDefaultInstance().
 */
package proto;

public final class ClassifierResultProtoBuilder extends GeneratedBuilder<ClassifierResult, ClassifierResultProtoBuilder> implements ProtoMessageLite {
    public ClassifierResultProtoBuilder(EmptyMarker marker) {
        super(ClassifierResult.getDefaultInstance());
    }
}
