/*
 * Carries a response with a numeric code, a message and several strings, plus two maps. One map
 * groups PmsTranslateBean lists under string keys, and the other maps strings to strings. Getters
 * return the stored objects themselves, so callers that change a map or list change this bean.
 */
package com.sydevia.data;

import java.util.List;
import java.util.Map;

public class PmsTlResponseBean {

    private String app;
    private int code;
    private String icvs;
    /**
     * Each key maps to a list of PmsTranslateBean entries; this stays null until set, so callers
     * must check before iterating.
     */
    private Map<String, List<PmsTranslateBean>> ifs;
    private String msg;
    private String st;
    /**
     * A flat string-to-string map, also null until set.
     */
    private Map<String, String> tlvs;

    public String getApp() {
        return app;
    }

    public int getCode() {
        return code;
    }

    public String getIcvs() {
        return icvs;
    }

    public Map<String, List<PmsTranslateBean>> getIfs() {
        return ifs;
    }

    public String getMsg() {
        return msg;
    }

    public String getSt() {
        return st;
    }

    public Map<String, String> getTlvs() {
        return tlvs;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIcvs(String icvs) {
        this.icvs = icvs;
    }

    public void setIfs(Map<String, List<PmsTranslateBean>> ifs) {
        this.ifs = ifs;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setTlvs(Map<String, String> tlvs) {
        this.tlvs = tlvs;
    }
}
