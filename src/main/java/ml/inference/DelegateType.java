/*
 * Enumerates delegate kinds, each with a fixed number. The lookup converter and the verifier are
 * exposed statically, and the verifier is the same EngineVerifier instance that InferenceEngine
 * uses.
 */
package ml.inference;

/** Delegate types. */
public enum DelegateType implements NumberedEnum {
  /** No delegate. */
  DELEGATE_NONE(0),

  /** NNAPI delegate. */
  NNAPI(1),

  /** GPU delegate. */
  GPU(2),

  /** Hexagon delegate. */
  HEXAGON(3),

  /** EdgeTPU delegate. */
  EDGETPU(4),
  ;

  public static final EnumLookup<DelegateType> CONVERTER = new DelegateTypeLookup();

  /**
   * As declared, each number equals the constant's ordinal, 0 to 4; code should still read number
   * and not ordinal.
   */
  public final int number;

  DelegateType(int value) {
    this.number = value;
  }

  @Override
  public final String toString() {
    // The identity hash differs from run to run, so this text is for display only, never for
    // parsing or comparison.
    return "<" + DelegateType.class.getName() + '@' + Integer.toHexString(System.identityHashCode(this)) + " number=" + number + " name=" + name() + '>';
  }

  public static EnumVerifier getVerifier() {
    return EngineVerifier.INSTANCE;
  }
}
