/*
 * Protobuf-style configuration message with two flags, three strings and a map of named
 * ConfigValue settings. The static block registers the default instance, and dynamicMethod returns
 * that instance, new messages, builders or message info depending on the number passed.
 */
package proto;

import com.google.protobuf.MapFieldLite;

public final class ConfigMessage extends GeneratedMessage<ConfigMessage, ConfigMessageBuilder> implements MessageLiteOrBuilder {
   private static final ConfigMessage DEFAULT_INSTANCE;
   private boolean enabledFlag;
   private String label = "";
   private String name = "";
   /**
    * Starts as the shared empty map field until a merge replaces it with a mutable copy.
    */
   private MapFieldLite<String, ConfigValue> settings = MapFieldLite.emptyMapField();
   private String value = "";
   private boolean verboseFlag;

   static {
      ConfigMessage instance = new ConfigMessage();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(ConfigMessage.class, instance);
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // Dispatch trace: 1 returns byte 1, 3 returns message info, 4 a new message, 5 a new
      // builder, 6 falls through to the default instance, and anything else returns null.
      int index = method - 1;
      if(index != 0) {
         if(index != 2) {
            if(index != 3) {
               if(index != 4) {
                  if(index != 5) {
                     return null;
                  }
               } else {
                  return new ConfigMessageBuilder(null);
               }
            } else {
               return new ConfigMessage();
            }
         } else {
            // ConfigConverter.INSTANCE sits among the field entries and goes with the settings
            // map.
            Object[] objects = new Object[]{"", ConfigConverter.INSTANCE, "", "", "", "", ""};
            return newMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         return (byte) 1;
      }

      return DEFAULT_INSTANCE;
   }
  
    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
