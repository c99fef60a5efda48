/*
 * Enum of body landmarks, each carrying the wire number given in its declaration. forNumber turns
 * a number back into its constant, getVerifier and VALUE_MAP expose lookup helpers, and toString
 * shows the identity hash, number and name.
 */
package proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumVerifier;

public enum BodyLandmark implements EnumLite {
   TYPE_UNKNOWN(0),
   LEFT_SHOULDER(1),
   RIGHT_SHOULDER(2),
   LEFT_ELBOW(3),
   RIGHT_ELBOW(4),
   LEFT_WRIST(5),
   RIGHT_WRIST(6),
   LEFT_HIP(7),
   RIGHT_HIP(8),
   LEFT_KNEE(9),
   RIGHT_KNEE(10),
   LEFT_ANKLE(11),
   RIGHT_ANKLE(12);
  
   public static final EnumLiteMap<BodyLandmark> VALUE_MAP = new BodyLandmarkMap();
   /**
    * Set once in the constructor; getNumber returns this value.
    */
   public final int number;

   BodyLandmark(int number) {
      this.number = number;
   }

   public static BodyLandmark forNumber(int number) {
      // Numbers 0 to 12 map one to one onto the declared constants; for example, 7 gives LEFT_HIP.
      switch(number) {
      case 0:
         return TYPE_UNKNOWN;
      case 1:
         return LEFT_SHOULDER;
      case 2:
         return RIGHT_SHOULDER;
      case 3:
         return LEFT_ELBOW;
      case 4:
         return RIGHT_ELBOW;
      case 5:
         return LEFT_WRIST;
      case 6:
         return RIGHT_WRIST;
      case 7:
         return LEFT_HIP;
      case 8:
         return RIGHT_HIP;
      case 9:
         return LEFT_KNEE;
      case 10:
         return RIGHT_KNEE;
      case 11:
         return LEFT_ANKLE;
      case 12:
         return RIGHT_ANKLE;
      default:
         // Any number outside 0 to 12 gives null, which is how the verifier tells that a value is
         // out of range.
         return null;
      }
   }

   public static EnumVerifier getVerifier() {
      return BodyLandmarkVerifier.INSTANCE;
   }

   @Override
   public final int getNumber() {
      return this.number;
   }

   @Override
   public final String toString() {
      // Example: for LEFT_HIP the text ends with " number=7 name=LEFT_HIP>".
      return "<" + BodyLandmark.class.getName() + "@" + Integer.toHexString(System.identityHashCode(this))
            + " number=" + this.number + " name=" + this.name() + ">";
   }
}
