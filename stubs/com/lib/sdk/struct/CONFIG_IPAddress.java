// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class CONFIG_IPAddress {
    public byte[] st_0_ip = new byte[4];

    public void setIp(byte a, byte b, byte c, byte d) {
        st_0_ip[0] = a;
        st_0_ip[1] = b;
        st_0_ip[2] = c;
        st_0_ip[3] = d;
    }

    /** Dotted form, for example "192.168.1.10". */
    public String getIp() {
        return (st_0_ip[0] & 0xff) + "." + (st_0_ip[1] & 0xff) + "." + (st_0_ip[2] & 0xff) + "." + (st_0_ip[3] & 0xff);
    }
}
