/*
 * Provides one shared EnumVerifier instance and declares nothing else.
 */
package ml.inference;

public final class ModelVerifier implements EnumVerifier {
  public static final EnumVerifier INSTANCE = new ModelVerifier();
}
