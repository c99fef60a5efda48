/*
 * Provides one shared EnumVerifier instance and declares no members of its own.
 */
package ml.inference;

public final class EngineVerifier implements EnumVerifier {
  public static final EnumVerifier INSTANCE = new EngineVerifier();
}
