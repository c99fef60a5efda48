// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class KeySwitchManagerBean {
    @JSONField(name = "ShortPress")
    private ShortPress shortPress = new ShortPress();

    public ShortPress getShortPress() {
        return shortPress;
    }

    public void setShortPress(ShortPress shortPress) {
        this.shortPress = shortPress;
    }

    @JSONField(name = "LongPress")
    private LongPress longPress = new LongPress();

    public LongPress getLongPress() {
        return longPress;
    }

    public void setLongPress(LongPress longPress) {
        this.longPress = longPress;
    }

    public static class ShortPress {
        @JSONField(name = "Enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @JSONField(name = "HintTone")
        private boolean hintTone;

        public boolean isHintTone() {
            return hintTone;
        }

        public void setHintTone(boolean hintTone) {
            this.hintTone = hintTone;
        }

        @JSONField(name = "MessagePushEnable")
        private boolean messagePushEnable;

        public boolean isMessagePushEnable() {
            return messagePushEnable;
        }

        public void setMessagePushEnable(boolean messagePushEnable) {
            this.messagePushEnable = messagePushEnable;
        }

        @JSONField(name = "RecordEnable")
        private boolean recordEnable;

        public boolean isRecordEnable() {
            return recordEnable;
        }

        public void setRecordEnable(boolean recordEnable) {
            this.recordEnable = recordEnable;
        }

        @JSONField(name = "SnapEnable")
        private boolean snapEnable;

        public boolean isSnapEnable() {
            return snapEnable;
        }

        public void setSnapEnable(boolean snapEnable) {
            this.snapEnable = snapEnable;
        }
    }

    public static class LongPress {
        @JSONField(name = "Enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @JSONField(name = "HintTone")
        private boolean hintTone;

        public boolean isHintTone() {
            return hintTone;
        }

        public void setHintTone(boolean hintTone) {
            this.hintTone = hintTone;
        }

        @JSONField(name = "ApEnable")
        private boolean apEnable;

        public boolean isApEnable() {
            return apEnable;
        }

        public void setApEnable(boolean apEnable) {
            this.apEnable = apEnable;
        }

        @JSONField(name = "RecordEnable")
        private boolean recordEnable;

        public boolean isRecordEnable() {
            return recordEnable;
        }

        public void setRecordEnable(boolean recordEnable) {
            this.recordEnable = recordEnable;
        }

        @JSONField(name = "SnapEnable")
        private boolean snapEnable;

        public boolean isSnapEnable() {
            return snapEnable;
        }

        public void setSnapEnable(boolean snapEnable) {
            this.snapEnable = snapEnable;
        }
    }
}
