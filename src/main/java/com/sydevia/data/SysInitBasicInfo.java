/*
 * Holds a region and a language, plus a message tag. Both constructors set the tag to a fixed
 * default.
 */
package com.sydevia.data;

public class SysInitBasicInfo {

    private String region;
    private String language;
    /**
     * The field initializer runs before either constructor body, so msg starts as "at_basic_info"
     * in both cases and changes only through setMsg.
     */
    private String msg = "at_basic_info";

    public SysInitBasicInfo() {
    }

    public String getLanguage() {
        return language;
    }

    public String getMsg() {
        return msg;
    }

    public String getRegion() {
        return region;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Sets region and language only; msg keeps its initialized default.
     */
    public SysInitBasicInfo(String region, String language) {
        this.region = region;
        this.language = language;
    }
}
