package proto;

public final class DetectorKindVerifier implements EnumVerifier {

   public static final EnumVerifier INSTANCE = new DetectorKindVerifier();

   @Override
   public final boolean isValid(int number) {
      return DetectorKind.forNumber(number) != null;
   }

}
