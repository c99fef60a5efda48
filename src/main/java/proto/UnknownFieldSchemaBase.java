/*
 * An abstract contract for a message's unknown fields. It covers taking them from or setting them
 * on a message, adding varint and length-delimited values, merging, making them immutable, and
 * sizing and writing them either normally or as a message set.
 */
package proto;

import java.io.IOException;

/** Reads and writes the unknown fields of messages. */
public abstract class UnknownFieldSchemaBase {
    public abstract void makeImmutable(Object message);

    /**
     * Each message and field-set argument is typed Object, so a subclass must cast it to the types
     * it handles.
     */
    public abstract void addVarint(Object fields, int number, long value);

    public abstract Object newBuilder();

    public abstract Object getFromMessage(Object message);

    public abstract void setToMessage(Object message, Object fields);

    public abstract void setBuilderToMessage(Object message, Object fields);

    public abstract void writeTo(Object fields, Writer writer) throws IOException;

    public abstract void writeAsMessageSetTo(Object fields, Writer writer) throws IOException;

    public abstract void addLengthDelimited(Object fields, int number, ByteString value);

    public abstract Object merge(Object message, Object other);

    public abstract int getSerializedSize(Object fields);

    public abstract int getSerializedSizeAsMessageSet(Object fields);
}
