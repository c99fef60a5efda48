/*
 * Lets the runtime handle a GeneratedMessage's unknownFields as an UnknownFieldSet. It reads and
 * replaces that field, creates new mutable sets, and records varint and length-delimited fields
 * under wire tags. It also merges two sets, and writes or sizes a set either as plain fields or in
 * message-set form.
 */
package proto;

import java.io.IOException;

public final class UnknownFieldSchema
  extends UnknownFieldSchemaBase
{
    /**
     * Freezes the set stored in the message's unknownFields.
     */
    @Override
    public final void makeImmutable(Object paramObject)
    {
        ((GeneratedMessage)paramObject).unknownFields.makeImmutable();
    }

    /**
     * The tag is the field number shifted left by 3 with wire type 0 in the low bits, so field 5
     * gives tag 40.
     */
    @Override
    public final void addVarint(Object paramObject, int paramInt, long paramLong)
    {
        ((UnknownFieldSet)paramObject).addField(paramInt << 3, Long.valueOf(paramLong));
    }

    @Override
    public final Object newBuilder()
    {
        return UnknownFieldSet.newMutableInstance();
    }

    @Override
    public final Object getFromMessage(Object paramObject)
    {
        return ((GeneratedMessage)paramObject).unknownFields;
    }

    /**
     * Both setters assign the same unknownFields field, so a set still being built and a finished
     * set are stored the same way.
     */
    @Override
    public final void setToMessage(Object paramObject1, Object paramObject2)
    {
        paramObject2 = (UnknownFieldSet)paramObject2;
        ((GeneratedMessage)paramObject1).unknownFields = ((UnknownFieldSet)paramObject2);
    }

    @Override
    public final void setBuilderToMessage(Object paramObject1, Object paramObject2)
    {
        ((GeneratedMessage)paramObject1).unknownFields = ((UnknownFieldSet)paramObject2);
    }

    /**
     * The plain form pairs writeFieldsTo with getSerializedSize; the message-set form pairs
     * writeTo with getSerializedSizeLite.
     */
    @Override
    public final void writeTo(Object paramObject, Writer paramWriter)
      throws IOException
    {
        ((UnknownFieldSet)paramObject).writeFieldsTo(paramWriter);
    }

    @Override
    public final void writeAsMessageSetTo(Object paramObject, Writer paramWriter)
      throws IOException
    {
        ((UnknownFieldSet)paramObject).writeTo(paramWriter);
    }

    /**
     * Wire type 2 is ORed into the low bits, so field 5 gives (5 << 3) | 2 = 42.
     */
    @Override
    public final void addLengthDelimited(Object paramObject, int paramInt, ByteString paramByteString)
    {
        ((UnknownFieldSet)paramObject).addField(paramInt << 3 | 0x2, paramByteString);
    }

    /**
     * When the second set equals the shared default instance, the first set is returned unchanged
     * without calling mergeFrom.
     */
    @Override
    public final Object merge(Object paramObject1, Object paramObject2)
    {
        if (paramObject2.equals(UnknownFieldSet.getDefaultInstance())) {
            return paramObject1;
        }
        return UnknownFieldSet.mergeFrom((UnknownFieldSet)paramObject1, (UnknownFieldSet)paramObject2);
    }

    @Override
    public final int getSerializedSize(Object paramObject)
    {
        return ((UnknownFieldSet)paramObject).getSerializedSize();
    }

    /**
     * The size comes from getSerializedSizeLite, matching what writeAsMessageSetTo writes.
     */
    @Override
    public final int getSerializedSizeAsMessageSet(Object paramObject)
    {
        return ((UnknownFieldSet)paramObject).getSerializedSizeLite();
    }
}
