// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.Mps;

/** Login of the alarm push service with the account's user id. */
public class SMCInitInfoV2 {
    public byte[] st_0_user = new byte[512];
    public byte[] st_1_password = new byte[512];
    public byte[] st_2_userID = new byte[128];
    public byte[] st_3_token = new byte[256];
}
