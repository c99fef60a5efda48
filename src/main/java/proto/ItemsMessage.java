/*
 * Protobuf-style message holding a repeated list of ItemData. The static block registers the
 * default instance, and dynamicMethod returns that instance, new messages, builders or message
 * info depending on the number passed.
 */
package proto;

public final class ItemsMessage extends GeneratedMessage<ItemsMessage, ItemsMessageBuilder> implements MessageLiteOrBuilder {
   private static final ItemsMessage DEFAULT_INSTANCE;
   /**
    * Starts as the shared empty list, so an unset list reads as empty rather than null.
    */
   private ProtoList<ItemData> items = emptyProtobufList();

   static {
      ItemsMessage instance = new ItemsMessage();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(ItemsMessage.class, instance);
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // Dispatch trace: 1 returns byte 1, 3 returns message info, 4 a new message, 5 a new
      // builder, 6 falls through to the default instance, and any other value returns null.
      int index = method - 1;
      if(index != 0) {
         if(index != 2) {
            if(index != 3) {
               if(index != 4) {
                  if(index != 5) {
                     return null;
                  }
               } else {
                  return new ItemsMessageBuilder(null);
               }
            } else {
               return new ItemsMessage();
            }
         } else {
            // ItemData.class names the element type of the repeated items field.
            Object[] objects = new Object[]{"", ItemData.class};
            return newMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         return (byte) 1;
      }

      return DEFAULT_INSTANCE;
   }
  
    public static ItemsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
