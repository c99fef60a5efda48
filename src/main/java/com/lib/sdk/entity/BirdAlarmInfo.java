/*
 * Serializable holder for a bird alarm: a plain string plus a nested record with a name and a wiki
 * URL, all set and read through unchecked accessors.
 */
package com.lib.sdk.entity;

import java.io.Serializable;

public class BirdAlarmInfo implements Serializable {
    private String bird;
    private BirdInfo birdInfo;

    /**
     * This nested record must also be Serializable so that a non-null birdInfo does not break
     * serialization of the outer object.
     */
    public static class BirdInfo implements Serializable {
        private String birdName;
        private String wikiUrl;

        public String getBirdName() {
            return this.birdName;
        }

        public String getWikiUrl() {
            return this.wikiUrl;
        }

        public void setBirdName(String birdName) {
            this.birdName = birdName;
        }

        public void setWikiUrl(String wikiUrl) {
            this.wikiUrl = wikiUrl;
        }
    }

    public String getBird() {
        return this.bird;
    }

    public BirdInfo getBirdInfo() {
        return this.birdInfo;
    }

    public void setBird(String bird) {
        this.bird = bird;
    }

    public void setBirdInfo(BirdInfo birdInfo) {
        this.birdInfo = birdInfo;
    }
}
