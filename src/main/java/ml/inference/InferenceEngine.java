/*
 * Enumerates inference engines by fixed number, exposing a lookup converter and the shared
 * EngineVerifier instance.
 */
package ml.inference;

/** Inference engines. */
public enum InferenceEngine implements NumberedEnum {
  /** Unknown engine. */
  UNKNOWN_ENGINE(0),

  /** TfLite engine. */
  TFLITE(1);

  public static final EnumLookup<InferenceEngine> CONVERTER = new InferenceEngineLookup();

  /**
   * Each number matches the constant's ordinal as declared, 0 and 1.
   */
  public final int number;

  InferenceEngine(int value) {
    this.number = value;
  }

  @Override
  public final String toString() {
    // Includes the identity hash in hex, so the text changes between runs and is not a stable key.
    return "<" + InferenceEngine.class.getName() + '@' + Integer.toHexString(System.identityHashCode(this)) + " number=" + number + " name=" + name() + '>';
  }

  public static EnumVerifier getVerifier() {
    return EngineVerifier.INSTANCE;
  }
}
