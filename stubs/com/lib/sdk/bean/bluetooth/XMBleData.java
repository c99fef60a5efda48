// Stand-in of the device maker's SDK (com.lib): one whole Bluetooth packet from a device.
package com.lib.sdk.bean.bluetooth;

import java.util.Arrays;

public class XMBleData {
    private final XMBleHead head = new XMBleHead();
    private byte[] contentData;

    /** Reads a packet; true once data holds the whole packet (head, content and checksum). */
    public boolean parseData(byte[] data) {
        if (!head.parseHead(data)) {
            return false;
        }
        int end = XMBleHead.HEAD_LEN + head.getContentDataLen();
        if (data.length < end) {
            return false;
        }
        contentData = Arrays.copyOfRange(data, XMBleHead.HEAD_LEN, end);
        return true;
    }

    public int getFunId() {
        return head.getFunId();
    }

    public int getCmdId() {
        return head.getCmdId();
    }

    /** The content as upper-case hex. */
    public String getContentDataHexString() {
        if (contentData == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : contentData) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
