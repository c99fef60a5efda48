/*
 * Holds two boolean flags and three strings, and is used as the element type of
 * PmsTlResponseBean's per-key lists.
 */
package com.sydevia.data;

/**
 * translate_data
 */
public class PmsTranslateBean {

    /**
     * Both boolean flags default to false when never set.
     */
    private boolean del;
    private String et;
    private boolean icDel;
    private String tl;
    private String url;

    public String getEt() {
        return et;
    }

    public String getTl() {
        return tl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDel() {
        return del;
    }

    public boolean isIcDel() {
        return icDel;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setIcDel(boolean icDel) {
        this.icDel = icDel;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
