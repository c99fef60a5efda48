/*
 * Protobuf lite message with a repeated list of content items, a nested options message, an enum
 * type field defaulting to 1 and a presence bit field. Unlike the messages that answer with a
 * constant byte, it keeps its initialization state in memoizedIsInitialized. dynamicMethod reads
 * that state back and, in its default branch, rewrites it.
 */
package proto;

public final class ContentSettings
  extends GeneratedMessage<ContentSettings, ContentSettingsBuilder>
  implements MessageLiteOrBuilder
{
    private static final ContentSettings defaultInstance;
    private int bitField0;
    private ContentOptions options;
    /**
     * Starts at 2, a value the default branch never writes, so it marks that nothing has been
     * stored yet.
     */
    private byte memoizedIsInitialized = 2;
    private ProtoList<ContentItem> items =
      GeneratedMessage.emptyProtoList();
    private int type = 1;

    static
    {
        defaultInstance = new ContentSettings();
        GeneratedMessage.registerDefaultInstance(ContentSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 1 the
        // memoized byte and 3 the message info. Every other value, such as 2, falls to the default
        // branch, which updates the memo and returns null.
        switch (paramInt - 1)
        {
            case 3:
                return new ContentSettings();
            case 4:
                return new ContentSettingsBuilder(null);
            case 5:
                return defaultInstance;
            case 0:
                return memoizedIsInitialized;
            case 2:
                // The ContentItem element class and the ContentItemType verifier sit among string
                // entries, one for the list field and one for the enum field.
                Object[] paramObject1a = new Object[6];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = ContentItem.class;
                paramObject1a[3] = "";
                paramObject1a[4] = ContentItemType.getVerifier();
                paramObject1a[5] = "";
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "",
                                                       paramObject1a);
            default:
                // Stores whether the message counts as initialized.
                memoizedIsInitialized = (byte)(paramObject1 == null ? 0 : 1);
                return null;
        }
    }

    public static ContentSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
