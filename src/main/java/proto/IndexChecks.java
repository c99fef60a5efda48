/*
 * Checks a position index, which may equal size: for size 3, indices 0 through 3 pass and 4
 * throws.
 */
package proto;

public final class IndexChecks {
    public static int checkPositionIndex(int index, int size, String description) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(description + " (" + index + ") must be in the range 0.." + size);
        }
        return index;
    }
}
