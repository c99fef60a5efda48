// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class LinePushSwitchBean {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    private boolean bindThirdPlatform;

    public boolean isBindThirdPlatform() {
        return bindThirdPlatform;
    }

    public void setBindThirdPlatform(boolean bindThirdPlatform) {
        this.bindThirdPlatform = bindThirdPlatform;
    }
}
