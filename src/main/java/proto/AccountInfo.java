/*
 * Protobuf-style message holding an account id string and an account type. The static block
 * creates and registers the shared default instance, and dynamicMethod hands out that instance,
 * new instances, builders or message info depending on the number it is given.
 */
package proto;

public final class AccountInfo extends GeneratedMessage<AccountInfo, AccountInfoBuilder> implements MessageLiteOrBuilder {
   private static final AccountInfo DEFAULT_INSTANCE;
   private String accountId = "";
   private AccountType accountType = AccountType.DEFAULT;

   static {
      AccountInfo instance = new AccountInfo();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(AccountInfo.class, instance);
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // Dispatch trace: 1 returns byte 1, 3 returns message info, 4 a new message, 5 a new
      // builder, 6 the default instance, and any other value (including 2) returns null.
      int index = method - 1;
      if(index != 0) {
         if(index != 2) {
            if(index != 3) {
               if(index != 4) {
                  if(index != 5) {
                     return null;
                  }
                  return AccountInfo.DEFAULT_INSTANCE;
               }
               return new AccountInfoBuilder(null);
            }
            return new AccountInfo();
         }
         Object[] objects = new Object[]{"", ""};
         AccountInfo defaultInstance = AccountInfo.DEFAULT_INSTANCE;
         // Unlike the other messages here, the info is built directly as a RawMessageInfo over the
         // default instance.
         return new RawMessageInfo(defaultInstance, "", objects);
      }
      return (byte) 1;
   }

    public static AccountInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
