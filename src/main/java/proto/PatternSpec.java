package proto;

/** A literal pattern to search for. */
public final class PatternSpec {
    public final String text;

    public PatternSpec(String text) {
        this.text = text;
    }
}
