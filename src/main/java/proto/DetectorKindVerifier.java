package proto;

import com.google.protobuf.Internal.EnumVerifier;

/**
 * Accepts a number exactly when DetectorKind.forNumber returns a constant for it.
 */
public final class DetectorKindVerifier implements EnumVerifier {

   public static final EnumVerifier INSTANCE = new DetectorKindVerifier();

   @Override
   public final boolean isInRange(int number) {
      return DetectorKind.forNumber(number) != null;
   }

}
