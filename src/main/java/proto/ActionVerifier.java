package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Accepts a number exactly when ActionCode.forNumber maps it to a constant, and rejects every
 * number for which it returns null.
 */
public final class ActionVerifier implements EnumVerifier {
   public static final EnumVerifier INSTANCE = new ActionVerifier();

   @Override
   public final boolean isInRange(int number) {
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
