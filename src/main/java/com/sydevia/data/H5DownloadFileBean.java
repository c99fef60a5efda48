package com.sydevia.data;

import java.io.Serializable;

/**
 * A cloud file handed over by the web page: name, code, play URL and whether it is an m3u8 list.
 */
public class H5DownloadFileBean implements Serializable {
    private String fileName;
    private String fileCode;
    private String playUrl;
    private boolean m3u8;
    /** "img"/"image" for a picture, otherwise a video. */
    private String fileType;
    private long fileSize;
    private int videoType;
    private boolean pic;

    public String getFileName() {
        return fileName;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isPic() {
        return pic;
    }
}
