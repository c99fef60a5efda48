package text;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@SuppressWarnings("all")
public class LineReader implements Closeable {

    public final InputStream inputStream;

    public final Charset charset;
    public byte[] buffer;
    public int pos;
    public int end;


    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }
    /**
     * Only SettingsContract.SUPPORTED_CHARSET is accepted; any other charset fails here rather
     * than later while decoding.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        }
        // A capacity of zero passes this check but gives an empty buffer, so read returns 0 and no
        // line can ever be found.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(java.nio.charset.StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.inputStream = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Replaces the whole buffer contents and resets pos to 0; any unread bytes must be copied out
     * before calling this.
     */
    public final void fill() throws IOException {
        int result = inputStream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * Reads the next line. The terminating line feed and a carriage return
     * directly before it are not part of the returned text.
     */
    public String readLine() throws IOException {
        // Locks on the stream so that readLine and close never interleave over the shared buffer.
        synchronized (inputStream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // An EOFException from fill() means no more lines; a final line without a line feed is
            // never returned.
            if (pos >= end) {
                fill();
            }
            for (int i = pos; i != end; ++i) {
                byte c = buffer[i];
                if (c == '\n') {
                    /*
                     * Found \n next to the current line. Return everything
                     * between the current position and the \n unless
                     * the previous character is a \r in which case
                     * that too should be omitted.
                     */
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    // For "ab\r\n" at pos 0, i is 3 and lineEnd is 2, so the result is "ab".
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            /*
             * Over capacity. We need to construct a new buffer to hold the line and copy
             * what we have, then append everything up to the next newline.
             */
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (end - pos) + 80 /* Guess at the length of the rest of the line. */ ) {
                /**
                 * Drops a trailing \r from the collected bytes.
                 */
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };
            // Each pass copies the unread bytes, refills, and scans the new data, so a line may
            // span any number of buffer fills.
            while (true) {
                out.write(buffer, pos, end - pos);
                // Mark the buffer as consumed in case fill() throws.
                end = -1;
                fill();
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // A line feed at the start of the new data needs nothing more copied; a \r
                        // left at the end of the earlier data is dropped by toString().
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (inputStream) {
            if (buffer != null) {
                buffer = null;
                inputStream.close();
            }
        }
    }
}
