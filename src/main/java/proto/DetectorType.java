/*
 * Enum with a single constant, DETECTOR_UNDEFINED, whose number is 0. forNumber accepts only 0,
 * getNumber always returns 0, and toString shows the identity hash, the number and the name.
 */
package proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumVerifier;

public enum DetectorType implements EnumLite {
   DETECTOR_UNDEFINED("DETECTOR_UNDEFINED", 0, 0);
   
   public static final EnumLiteMap<DetectorType> VALUE_MAP = new DetectorTypeMap();

   DetectorType(String label, int index, int number) {
   }

   public static DetectorType forNumber(int number) {
      // Every number other than 0 gives null, so the verifier accepts only 0.
      if(number == 0) {
         return DETECTOR_UNDEFINED;
      } else {
         return null;
      }
   }

   public static EnumVerifier getVerifier() {
      return DetectorTypeVerifier.INSTANCE;
   }

   @Override
   public final int getNumber() {
      return 0;
   }

   @Override
   public final String toString() {
      return "<" + DetectorType.class.getName() + "@" + Integer.toHexString(System.identityHashCode(this))
            + " number=0 name=" + this.name() + ">";
   }
}
