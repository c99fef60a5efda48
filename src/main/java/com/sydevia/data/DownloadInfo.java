/*
 * Tracks one download: file and temp file names, progress, state, list position, owning device and
 * channel, plus a caller-supplied object of type T. Values are only stored and returned. Nothing
 * here checks ranges or moves the state forward, so callers keep progress, state and the
 * downloading flag in step themselves.
 */
package com.sydevia.data;

import java.io.Serializable;

public class DownloadInfo<T> implements Serializable {
    /**
     * Fixed, so serialized copies stay readable while the field layout is unchanged; serializing
     * an instance also needs mObj to be serializable.
     */
    private static final long serialVersionUID = 455813464894153372L;
    // 文件名
    private String mFileName = "";
    /**
     * Starts as an empty string, like mFileName, so both name getters return non-null until a
     * setter passes null.
     */
    private String mTempFileName = "";
    // 下载进度
    private int mProgress;
    // 是否正在下载
    private boolean mIsDownloading;
    // 当前position
    private int mPosition;
    private int mDownloadState;
    // 用户传入对象
    private T mObj;

    private String mDevId;
    private int mDevType;
    private int chnId;

    public DownloadInfo() {
        mIsDownloading = false;
    }

    /**
     * Leaves device type, channel, progress and state at 0 and both file names empty.
     */
    public DownloadInfo(int position, String devId, T obj) {
        mPosition = position;
        mObj = obj;
        mDevId = devId;
        mIsDownloading = false;
    }


    public int getChnId() {
        return chnId;
    }

    public String getDevId() {
        return mDevId;
    }

    public int getDevType() {
        return mDevType;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public String getFileName() {
        return mFileName;
    }

    public T getObj() {
        return mObj;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getProgress() {
        return mProgress;
    }

    public String getTempFileName() {
        return mTempFileName;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setDevId(String mDevId) {
        this.mDevId = mDevId;
    }

    public void setDevType(int mDevType) {
        this.mDevType = mDevType;
    }

    public void setDownloadState(int downloadState) {
        this.mDownloadState = downloadState;
    }

    public void setDownloading(boolean isDownloading) {
        this.mIsDownloading = isDownloading;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setObj(T obj) {
        this.mObj = obj;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public void setTempFileName(String mTempFileName) {
        this.mTempFileName = mTempFileName;
    }
}
