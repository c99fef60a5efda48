/*
 * Describes one uploaded file with snake_case properties: text fields for time, URL, code, name,
 * type, uuid and image, plus long id and size. It has only getters and setters, whose names keep
 * the underscores.
 */
package com.sydevia.data;

public class UploadedCalreRio {

    /**
     * The creation time is kept as a string, so any date arithmetic needs parsing first.
     */
    private String create_time_str;
    private String download_url;
    private String file_code;
    /**
     * A long id, 0 when never set.
     */
    private long file_id;
    private String file_name;
    private String file_type;
    private String file_uuid;
    private String img;
    /**
     * Size is a long, so values above the int range are kept; it stays 0 when never set.
     */
    private long size;

    public String getCreate_time_str() {
        return create_time_str;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getFile_code() {
        return file_code;
    }

    public long getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_uuid() {
        return file_uuid;
    }

    public String getImg() {
        return img;
    }

    public long getSize() {
        return size;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFile_code(String file_code) {
        this.file_code = file_code;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setFile_uuid(String file_uuid) {
        this.file_uuid = file_uuid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
