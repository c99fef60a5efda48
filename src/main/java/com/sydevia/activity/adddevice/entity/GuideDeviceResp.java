package com.sydevia.activity.adddevice.entity;

import java.util.List;

/**
 * One step of a device's pairing guide from the server: its content entries in order (text,
 * image, bottom text).
 */
public class GuideDeviceResp {
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public static class Content {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
