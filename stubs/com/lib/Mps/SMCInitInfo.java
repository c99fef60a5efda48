// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.Mps;

/** Login of the alarm push service: account, password and the phone's push token. */
public class SMCInitInfo {
    public byte[] st_0_user = new byte[512];
    public byte[] st_1_password = new byte[512];
    public byte[] st_2_token = new byte[256];
}
