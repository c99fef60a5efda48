// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

/** Network settings a device reports in a search (244 bytes natively). */
public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public CONFIG_IPAddress st_01_HostIP = new CONFIG_IPAddress();
    public CONFIG_IPAddress st_02_Submask = new CONFIG_IPAddress();
    public CONFIG_IPAddress st_03_Gateway = new CONFIG_IPAddress();
    public int st_04_HttpPort;
    public int st_05_TCPPort;
    public int st_06_SSLPort;
    public int st_07_UDPPort;
    public int st_08_MaxConn;
    public int st_09_MonMode;
    public int st_10_MaxBps;
    public int st_11_TransferPlan;
    public byte st_12_bUseHSDownLoad;
    public byte[] st_13_sMac = new byte[32];
    public byte[] st_14_sSn = new byte[32];
    public int st_15_DeviceType;
    public int st_16_OtherFunction;
    public byte[] st_17_Resume = new byte[31];
    public byte[] st_18_sRandomUser = new byte[16];
    public byte[] st_19_sRandomPwd = new byte[16];
}
