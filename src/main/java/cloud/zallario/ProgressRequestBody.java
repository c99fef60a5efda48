/*
 * Streams a file as an upload request body, resuming at the offset held in the upload record. It
 * reports the percentage of the whole file through that record to UploadManager.
 */
package cloud.zallario;

import com.sydevia.data.LocalUploadRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The file part of an upload: sends the file from the record's offset (the bytes the server
 * already holds) to its end, and reports the percentage of the whole file to UploadManager.
 */
public class ProgressRequestBody extends RequestBody {
    private final File file;
    private final LocalUploadRecord record;

    public ProgressRequestBody(File file, LocalUploadRecord record) {
        this.file = file;
        this.record = record;
    }

    private long offset() {
        Long offset = record.getOffset();
        return offset == null ? 0L : offset;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // Only the bytes from the offset on are sent, so the length leaves out what the server
        // already holds.
        return file.length() - offset();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = offset();
        byte[] buf = new byte[8192];
        int lastProgress = -1;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(sent);
            int len;
            while ((len = in.read(buf)) != -1) {
                sink.write(buf, 0, len);
                sent += len;
                // This is a percentage of the whole file, not of this request. For a 100000-byte
                // file resumed at 40000, the first 8192-byte read gives 48192 * 100 / 100000 = 48.
                // An empty file reports 100.
                int progress = total == 0 ? 100 : (int) (sent * 100 / total);
                // Reported only when the whole percent changes, so the manager is not called for
                // every buffer.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    record.setProgress(progress);
                    UploadManager.INSTANCE.updateProgress(record);
                }
            }
        }
    }
}
