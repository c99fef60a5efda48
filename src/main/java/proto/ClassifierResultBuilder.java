/*
 * Builder whose constructor ignores its marker argument and starts from ClassifierResultB's
 * default instance.
 */
package proto;

public final class ClassifierResultBuilder extends GeneratedBuilder<ClassifierResultB, ClassifierResultBuilder> implements ProtoMessageLite {
    public ClassifierResultBuilder(SettingsParams marker) {
        super(ClassifierResultB.getDefaultInstance());
    }
}
