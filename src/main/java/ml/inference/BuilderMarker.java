package ml.inference;

/** Parameter type of the builders' constructors; always passed as null. */
public final class BuilderMarker {
  private BuilderMarker() {
  }
}
