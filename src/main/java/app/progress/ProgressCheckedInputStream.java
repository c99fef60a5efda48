/*
 * Counts bytes read through a CRC32-checked stream and, once the running count reaches threshold,
 * passes the current checksum with requestId and fileName to ProgressReporter on that read and on
 * every later one. Both read overloads feed reportProgress, and getCrc returns the last checksum
 * it cached.
 */
package app.progress;

import reporting.ProgressReporter;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class ProgressCheckedInputStream extends CheckedInputStream {

    public long bytesRead;
    public long threshold;
    public long crc;
    public String fileName;
    public long requestId;

    protected ProgressCheckedInputStream(){
        super(null,new CRC32());
    }

    /**
     * A value of -1 at end of stream adds nothing to the count but still reaches the threshold
     * test, so a final report is made if the count already qualifies; a threshold of 0 reports
     * from the very first call.
     */
    public final void reportProgress(int nread) throws IOException{
        if(nread > 0){
            bytesRead += nread;
        }
        if(bytesRead >= threshold){
            // The cached checksum covers every byte read so far and is what getCrc later returns.
            crc = getChecksum().getValue();
            ProgressReporter.report(crc, requestId, fileName);
        }
    }

    public long getCrc(){
        return crc;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // A single-byte read counts as one byte; -1 marks the end of the stream.
        reportProgress(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // The array form may return fewer bytes than len, or -1; only positive counts are added to
        // bytesRead.
        int nread = super.read(b,off,len);
        reportProgress(nread);
        return nread;
    }
}
