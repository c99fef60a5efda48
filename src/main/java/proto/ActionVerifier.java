package proto;

public final class ActionVerifier implements EnumVerifier {
   public static final EnumVerifier INSTANCE = new ActionVerifier();

   @Override
   public final boolean isValid(int number) {
      ActionCode code = ActionCode.forNumber(number);
      boolean valid;
      if(code != null) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }
}
