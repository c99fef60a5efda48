package reporting;

import com.lib.FunSDK;

/**
 * Reports how far a file has been read: the checksum of the bytes read so far, for a request,
 * written to the SDK log.
 */
public class ProgressReporter {

    public static void report(long crc, long requestId, String fileName) {
        FunSDK.Log("progress request=" + requestId + " file=" + fileName + " crc=" + crc);
    }
}
