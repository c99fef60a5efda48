/*
 * Schema factory, held as a shared singleton, that supports exactly the subclasses of
 * GeneratedMessage. It gets a class's message info by calling dynamicMethod on that class's
 * registered default instance, and reports any failure with the class name.
 */
package proto;

public final class MessageInfoFactory
  implements SchemaFactory
{
    public static final MessageInfoFactory INSTANCE;

    static
    {
        INSTANCE = new MessageInfoFactory();
    }

    @Override
    public final boolean isSupported(Class<?> paramClass)
    {
        return GeneratedMessage.class.isAssignableFrom(paramClass);
    }

    @Override
    public final ProtoMessageOrBuilder messageInfoFor(Class<?> paramClass)
    {
        // Classes outside GeneratedMessage are rejected with IllegalArgumentException naming the
        // class.
        if (!GeneratedMessage.class.isAssignableFrom(paramClass))
        {
            String name = paramClass.getName();
            throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
        }
        try
        {
            // Passes 3; the messages here subtract one and reach case 2, which returns the result
            // of newMessageInfo.
            ProtoMessageOrBuilder meh = (ProtoMessageOrBuilder)GeneratedMessage.getDefaultInstance(paramClass
                    .asSubclass(GeneratedMessage.class)).dynamicMethod(3, null, null);
            return meh;
        }
        catch (Exception localException)
        {
            // Any exception, for example a ClassCastException when the result is not a
            // ProtoMessageOrBuilder, is rethrown as RuntimeException carrying the class name and
            // the original cause.
            String str = paramClass.getName();
            throw new RuntimeException(str.length() != 0 ? "Unable to get message info for ".concat(str) : new String("Unable to get message info for "), localException);
        }
    }

    public static MessageInfoFactory getInstance()
    {
        return INSTANCE;
    }
}
