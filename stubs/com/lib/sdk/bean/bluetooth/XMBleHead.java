// Stand-in of the device maker's SDK (com.lib): the 9-byte head of a Bluetooth packet.
package com.lib.sdk.bean.bluetooth;

/**
 * Head: 8B 8B, packet type, function id, command id (2 bytes), data check, content length
 * (2 bytes); the content and one checksum byte follow.
 */
public class XMBleHead {
    public static final int HEAD_LEN = 9;

    private int funId;
    private int cmdId;
    private int contentDataLen;

    /** Reads the head at the start of data; false when data does not start with one. */
    public boolean parseHead(byte[] data) {
        if (data == null || data.length < HEAD_LEN || (data[0] & 0xFF) != 0x8B || (data[1] & 0xFF) != 0x8B) {
            return false;
        }
        funId = data[3] & 0xFF;
        cmdId = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        contentDataLen = ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
        return true;
    }

    public int getFunId() {
        return funId;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getContentDataLen() {
        return contentDataLen;
    }
}
