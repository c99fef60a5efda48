/*
 * Mutable holder for four strings (classifyId, url, sn and routing), each with a getter and a
 * setter; there is no constructor that sets them, so all start null.
 */
package com.sydevia.data.h5;

public class OpenWebViewBean {

    private String classifyId;
    private String url;
    private String sn;
    private String routing;

    public String getClassifyId() {
        return classifyId;
    }

    public String getUrl() {
        return url;
    }

    public String getSn() {
        return sn;
    }

    public String getRouting() {
        return routing;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setRouting(String routing) {
        this.routing = routing;
    }
}
