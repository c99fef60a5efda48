package ml.inference;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Builds the property that gives a FieldDescriptor its protobuf field number (the work of
 * firebase-encoders-proto's AtProtobuf, which is not on the class path).
 */
public class FieldTag {
    /** The protobuf field number of an encoded property. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Tag {
        int value();
    }

    private int tag;

    public final FieldTag setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public final Tag build() {
        final int value = this.tag;
        return new Tag() {
            @Override
            public int value() {
                return value;
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return Tag.class;
            }

            @Override
            public boolean equals(Object other) {
                return other instanceof Tag && ((Tag) other).value() == value;
            }

            @Override
            public int hashCode() {
                return (127 * "value".hashCode()) ^ value;
            }

            @Override
            public String toString() {
                return "@" + Tag.class.getName() + "(value=" + value + ")";
            }
        };
    }
}
