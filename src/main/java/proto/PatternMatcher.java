/*
 * Searcher that finds a fixed pattern text in the input held by SearchBase. indexOf returns the
 * start of the next occurrence, and endIndexAfter turns such a start into the exclusive end by
 * adding the pattern length.
 */
package proto;

public final class PatternMatcher extends SearchBase {
    public final PatternSpec pattern;

    public PatternMatcher(PatternSpec patternSpec, MatcherOptions options, CharSequence str) {
        super(options, str);
        this.pattern = patternSpec;
    }

    // Naive scan for the pattern text starting at fromIndex; -1 when absent.
    @Override
    public final int indexOf(int fromIndex) {
        int maxIndex = this.pattern.text.length();
        // endPos is the last start at which the pattern still fits: an input of length 10 and a
        // pattern of length 3 give 7. An empty pattern matches at fromIndex whenever fromIndex is
        // at most the input length.
        int endPos = this.input.length() - maxIndex;
        int start = fromIndex;
        while (start <= endPos) {
            boolean isMatch = true;
            int j = 0;
            while (true) {
                if (j < maxIndex) {
                    if (this.input.charAt(j + start) != this.pattern.text.charAt(j)) {
                        isMatch = false;
                        break;
                    }
                    j++;
                } else {
                    break;
                }
            }
            if (isMatch) {
                return start;
            }
            start++;
        }
        return -1;
    }

    @Override
    public final int endIndexAfter(int start) {
        return this.pattern.text.length() + start;
    }
}
