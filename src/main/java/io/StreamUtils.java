package io;

/** Stream helpers of the image cache. */
public class StreamUtils {

    /** Told the progress of a copy; returning false stops it. */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }
}
