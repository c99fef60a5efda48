/*
 * Protobuf-style message holding two booleans and a flags bit field. The static block registers
 * the default instance, and dynamicMethod returns that instance, new messages, builders or message
 * info depending on the number passed.
 */
package proto;

public final class FlagsMessage extends GeneratedMessage<FlagsMessage, FlagsMessageBuilder> implements MessageLiteOrBuilder {
   private boolean active;
   private boolean enabled;
   private int flagsBits;
   private static final FlagsMessage DEFAULT_INSTANCE;
  
   static {
      FlagsMessage instance = new FlagsMessage();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(FlagsMessage.class, instance);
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
                  return new FlagsMessageBuilder(null);
               }
            } else {
               return new FlagsMessage();
            }
         } else {
            // The info array has three entries and no class or verifier objects, since every field
            // is a primitive.
            Object[] objects = new Object[]{"", "", ""};
            return newMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         return (byte) 1;
      }

      return DEFAULT_INSTANCE;
   }
   
    public static FlagsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
