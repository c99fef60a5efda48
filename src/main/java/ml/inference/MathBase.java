package ml.inference;

/** Base of the arithmetic helpers. */
public class MathBase {
}
