package download;

/**
 * Posted on the event bus while the video download service works on a file: the file, its
 * download state code (as the service's download list keeps it) and its progress in percent.
 */
public class DownloadEvent {

    private final String fileName;
    private final int state;
    private final int progress;

    public DownloadEvent(String fileName, int state, int progress) {
        this.fileName = fileName;
        this.state = state;
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
