// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.multi;

import com.alibaba.fastjson.annotation.JSONField;

public class AVEncMultiChannelEncode {
    @JSONField(name = "Video")
    private Video video = new Video();

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public static class Video {
        @JSONField(name = "Compression")
        private String compression = "H.264";

        public String getCompression() {
            return compression;
        }

        public void setCompression(String compression) {
            this.compression = compression;
        }

        @JSONField(name = "Resolution")
        private String resolution = "720P";

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        @JSONField(name = "BitRate")
        private int bitRate = 1024;

        public int getBitRate() {
            return bitRate;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        @JSONField(name = "FPS")
        private int fPS = 25;

        public int getFPS() {
            return fPS;
        }

        public void setFPS(int fPS) {
            this.fPS = fPS;
        }

        @JSONField(name = "GOP")
        private int gOP = 2;

        public int getGOP() {
            return gOP;
        }

        public void setGOP(int gOP) {
            this.gOP = gOP;
        }

        @JSONField(name = "Quality")
        private int quality = 4;

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }
    }
}
