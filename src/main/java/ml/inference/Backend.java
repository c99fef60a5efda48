package ml.inference;

/** The backend field of ModelOptionsMessage. */
public enum Backend implements NumberedEnum {
  ;

  public static EnumVerifier getVerifier() {
    return ModelVerifier.INSTANCE;
  }
}
