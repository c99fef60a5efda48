/*
 * Wraps an integer return code and a nested item whose one flag is read from a dotted JSON key.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

public class ResponseCaps {

    private ResponseCapsItem caps;
    private int ret;

    public ResponseCapsItem getCaps() {
        return caps;
    }

    public int getRet() {
        return ret;
    }

    public void setCaps(ResponseCapsItem caps) {
        this.caps = caps;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class ResponseCapsItem{

        /**
         * Gson's SerializedName binds this field to the literal key with dots; if the key is
         * absent, the field keeps its default of false.
         */
        @SerializedName("xmc.cloud.disk.enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
