/*
 * Records one local file queued for upload: path, state, progress, size class, resume offset,
 * timestamps, owner user id and a derived file type. Most constructors fill the given fields and
 * then call defaultInit, which stamps both times, takes the user id from DataCenter and works out
 * fileType. The eight-argument constructor restores every stored value itself instead. Two records
 * compare equal by path alone.
 */
package com.sydevia.data;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import java.util.Objects;

/**
 * @Function 文件上传状态记录对象
 *
 */
public class LocalUploadRecord{
    private String path;
    private int state;
    private int progress;
    private boolean isBigFile;
    private int fileType;
    /*
     *  偏移量
     * */
    private Long offset;
    private long createTime;
    private long updateTime;
    private String uid;

    /**
     * Reads path and isBigFile, so each constructor assigns those fields before calling this
     * method.
     */
    private void defaultInit(){
        this.createTime = System.currentTimeMillis();
        this.updateTime = System.currentTimeMillis();
        this.uid = DataCenter.getUserId();
        this.fileType = path == null ? 0 : countFileType();
    }

    /**
     * Returns 1 or 0: small files are tested as pictures and big files as videos. For example, a
     * small "a.mp4" gives 0 without any SDK call.
     */
    public int countFileType(){
        if (!this.isBigFile){
            return isFishPic(path) ? 1 : 0;
        }
        return isFishVideo(path) ? 1 : 0;
    }

    /**
     * With no path, defaultInit skips countFileType and leaves fileType at 0.
     */
    public LocalUploadRecord() {
        defaultInit();
    }

    public LocalUploadRecord(String path) {
        this.path = path;
        defaultInit();
    }

    public LocalUploadRecord(String path, boolean isBigFile, int state) {
        this.path = path;
        this.isBigFile = isBigFile;
        this.state = state;
        defaultInit();

    }
    public LocalUploadRecord(String path, boolean isBigFile, Long offset) {
        this.path = path;
        this.isBigFile = isBigFile;
        this.offset = offset;
        defaultInit();
    }

    /**
     * Restores a stored record without defaultInit, so the times and fileType come from the
     * arguments and uid stays null until setUid is called.
     */
    public LocalUploadRecord(String path, int state, int progress, boolean isBigFile, Long offset, long createTime, long updateTime, int fileType) {
        this.path = path;
        this.state = state;
        this.progress = progress;
        this.isBigFile = isBigFile;
        this.offset = offset;
        this.fileType = fileType;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public LocalUploadRecord(String path, boolean isBigFile) {
        this.path = path;
        this.isBigFile = isBigFile;
        defaultInit();

    }

    public boolean isBigFile() {
        return isBigFile;
    }

    public Long getOffset() {
        return offset;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Changes only updateTime; createTime keeps the value set at construction or by setCreateTime.
     */
    public void reFreshTime(){
        this.updateTime = System.currentTimeMillis();
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setBigFile(boolean bigFile) {
        isBigFile = bigFile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Needs both the .jpg suffix and a non-null FunSDK.JPGHead_Read_Exif result; the SDK is not
     * called for any other suffix.
     */
    public boolean isFishPic(String path) {
        return path.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(path) != null;
    }

    public boolean isFishVideo(String path) {
        // Either test is enough: a .fvideo suffix returns true without calling the SDK, and any
        // other path is true when FunSDK.MediaGetDecParam returns non-null.
        return path.endsWith(".fvideo") || FunSDK.MediaGetDecParam(path) != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalUploadRecord that = (LocalUploadRecord) o;
        // Only path is compared, so records with the same path but a different state or progress
        // count as equal; this matches hashCode.
        return path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }
}
