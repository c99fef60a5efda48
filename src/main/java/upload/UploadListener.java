package upload;

import com.sydevia.data.LocalUploadRecord;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Told by UploadManager, on the main thread, how the uploads go.
 */
public interface UploadListener {

    /** Percentages by local file path, gathered since the last call. */
    void onProgress(ConcurrentHashMap<String, Integer> progress);

    void onUploadFailed(LocalUploadRecord record);

    void onUploadSucceeded(LocalUploadRecord record);
}
