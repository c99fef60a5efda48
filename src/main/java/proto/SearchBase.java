package proto;

/** Searches a pattern in an input text. */
public abstract class SearchBase {
    public final MatcherOptions options;
    public final CharSequence input;

    public SearchBase(MatcherOptions options, CharSequence input) {
        this.options = options;
        this.input = input;
    }

    /** The index of the next match at or after fromIndex, or -1. */
    public abstract int indexOf(int fromIndex);

    /** The index just after a match that starts at start. */
    public abstract int endIndexAfter(int start);
}
