/*
 * Plain model of a cloud-storage record. Its snake_case fields match the source keys. Flags are
 * kept as ints and exposed raw; expiry and sync are also exposed as booleans.
 */
package com.sydevia.data;

public class CloudInfo {

    private String uid;
    private int is_expire;
    private String expiry_date;
    private int is_sync;
    private long memory_size;
    private long memory_size_used;
    private int is_4G_download;

    /**
     * True only when is_expire is exactly 1. A value of 0, any other number, or an unset field
     * (default 0) gives false.
     */
    public boolean expireIs() {
        return (is_expire == 1);
    }

    /**
     * Same rule for is_sync: only 1 counts as true.
     */
    public boolean syncIs() {
        return (is_sync == 1);
    }


    public String getExpiry_date() {
        return expiry_date;
    }

    /**
     * is_4G_download has no boolean helper, so callers must compare the raw int themselves.
     */
    public int getIs_4G_download() {
        return is_4G_download;
    }

    public int getIs_expire() {
        return is_expire;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public long getMemory_size() {
        return memory_size;
    }

    public long getMemory_size_used() {
        return memory_size_used;
    }

    public String getUid() {
        return uid;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setIs_4G_download(int is_4G_download) {
        this.is_4G_download = is_4G_download;
    }

    public void setIs_expire(int is_expire) {
        this.is_expire = is_expire;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public void setMemory_size(long memory_size) {
        this.memory_size = memory_size;
    }

    public void setMemory_size_used(long memory_size_used) {
        this.memory_size_used = memory_size_used;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
