package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Accepts a number exactly when StatusCode.forNumber maps it to a constant, and rejects every
 * number for which it returns null.
 */
public final class StatusVerifier implements EnumVerifier {
   public static final EnumVerifier INSTANCE = new StatusVerifier();

   @Override
   public final boolean isInRange(int number) {
      StatusCode code = StatusCode.forNumber(number);
      boolean valid;
      if(code != null) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }
}
