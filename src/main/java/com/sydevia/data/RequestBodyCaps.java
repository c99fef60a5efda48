/*
 * Request body with a version string, a serial string and a list of capability names, built
 * through either constructor or the setters.
 */
package com.sydevia.data;

import java.util.List;

public class RequestBodyCaps {

    private String ver;
    private String sn;
    private List<String> caps;

    /**
     * Leaves all three fields null until the setters run.
     */
    public RequestBodyCaps() {
    }

    public List<String> getCaps() {
        return caps;
    }

    public String getSn() {
        return sn;
    }

    public String getVer() {
        return ver;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Stores the given list reference directly, so later changes to that list show through this
     * object.
     */
    public RequestBodyCaps(String ver, String sn, List<String> caps) {
        this.ver = ver;
        this.sn = sn;
        this.caps = caps;
    }
}
