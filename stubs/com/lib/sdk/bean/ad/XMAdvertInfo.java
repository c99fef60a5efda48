// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.ad;

import java.util.List;

public class XMAdvertInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    private long adDisplayTime;

    public long getAdDisplayTime() {
        return adDisplayTime;
    }

    public void setAdDisplayTime(long adDisplayTime) {
        this.adDisplayTime = adDisplayTime;
    }

    public static class DataBean {
        private boolean advertShow;

        public boolean isAdvertShow() {
            return advertShow;
        }

        public void setAdvertShow(boolean advertShow) {
            this.advertShow = advertShow;
        }

        private long timeInterval;

        public long getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
        }

        private String adTargetUrl;

        public String getAdTargetUrl() {
            return adTargetUrl;
        }

        public void setAdTargetUrl(String adTargetUrl) {
            this.adTargetUrl = adTargetUrl;
        }

        private String adVersionCode;

        public String getAdVersionCode() {
            return adVersionCode;
        }

        public void setAdVersionCode(String adVersionCode) {
            this.adVersionCode = adVersionCode;
        }

        private List<AdvertResourcePosBean> advertResourcePos;

        public List<AdvertResourcePosBean> getAdvertResourcePos() {
            return advertResourcePos;
        }

        public void setAdvertResourcePos(List<AdvertResourcePosBean> advertResourcePos) {
            this.advertResourcePos = advertResourcePos;
        }

        public static class AdvertResourcePosBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            private String resourceUrl;

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            private int imgWidth;

            public int getImgWidth() {
                return imgWidth;
            }

            public void setImgWidth(int imgWidth) {
                this.imgWidth = imgWidth;
            }

            private int imgHeight;

            public int getImgHeight() {
                return imgHeight;
            }

            public void setImgHeight(int imgHeight) {
                this.imgHeight = imgHeight;
            }
        }
    }
}
