/*
 * Protobuf-style message holding a count and a limit. The static block registers its default
 * instance, and dynamicMethod returns that instance, new messages, builders or message info
 * depending on the number passed.
 */
package proto;

public final class CounterMessage extends GeneratedMessage<CounterMessage, CounterMessageBuilder> implements MessageLiteOrBuilder {
   private static final CounterMessage DEFAULT_INSTANCE;
   private int count;
   private int limit;

   static {
      CounterMessage instance = new CounterMessage();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(CounterMessage.class, instance);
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
                  return new CounterMessageBuilder(null);
               }
            } else {
               return new CounterMessage();
            }
         } else {
            // The verifier from CounterMessageVerifier is part of the message info and checks an
            // enum-valued field.
            Object[] objects = new Object[]{"", "", CounterMessageVerifier.getVerifier()};
            return newMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         return (byte) 1;
      }

      return DEFAULT_INSTANCE;
   }
   
    public static CounterMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
