package ml.inference;

/**
 * A class for arithmetic on values of type {@code int}.
 *
 */
public final class IntMath extends MathBase {

  /**
   * Returns {@code value} raised to at least {@code min} and capped at
   * {@code max}.
   *
   * @param value the {@code int} value to constrain
   * @param min the lower bound (inclusive)
   * @param max the upper bound (inclusive)
   */
  public static int clamp(int value, int min, int max) {
    return Math.min(Math.max(value, min), max);
  }
}
