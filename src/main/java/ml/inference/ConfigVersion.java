/*
 * An enum with no constants. getVerifier returns one shared verifier that adds nothing to
 * EnumVerifier.
 */
package ml.inference;

/** The version field of InferenceConfigMessage. */
public enum ConfigVersion implements NumberedEnum {
  ;

  private static final EnumVerifier VERIFIER = new EnumVerifier() {
  };

  public static EnumVerifier getVerifier() {
    return VERIFIER;
  }
}
