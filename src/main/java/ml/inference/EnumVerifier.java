package ml.inference;

/** The verifier of a protocol enum's numbers, as the message info names it. */
public interface EnumVerifier {
}
