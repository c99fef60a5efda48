// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class GB28181Bean {
    private boolean bCsEnable;

    public boolean isBCsEnable() {
        return bCsEnable;
    }

    public void setBCsEnable(boolean bCsEnable) {
        this.bCsEnable = bCsEnable;
    }

    private String szServerDn;

    public String getSzServerDn() {
        return szServerDn;
    }

    public void setSzServerDn(String szServerDn) {
        this.szServerDn = szServerDn;
    }

    private int sCsPort;

    public int getSCsPort() {
        return sCsPort;
    }

    public void setSCsPort(int sCsPort) {
        this.sCsPort = sCsPort;
    }

    private int sUdpPort = 5060;

    public int getSUdpPort() {
        return sUdpPort;
    }

    public void setSUdpPort(int sUdpPort) {
        this.sUdpPort = sUdpPort;
    }

    private String szConnPass;

    public String getSzConnPass() {
        return szConnPass;
    }

    public void setSzConnPass(String szConnPass) {
        this.szConnPass = szConnPass;
    }

    private String szServerNo;

    public String getSzServerNo() {
        return szServerNo;
    }

    public void setSzServerNo(String szServerNo) {
        this.szServerNo = szServerNo;
    }

    private String szDeviceNO;

    public String getSzDeviceNO() {
        return szDeviceNO;
    }

    public void setSzDeviceNO(String szDeviceNO) {
        this.szDeviceNO = szDeviceNO;
    }

    private String szCsIP;

    public String getSzCsIP() {
        return szCsIP;
    }

    public void setSzCsIP(String szCsIP) {
        this.szCsIP = szCsIP;
    }


    private List<String> Camreaid = new ArrayList<>();

    public List<String> getCamreaid() {
        return Camreaid;
    }

    public void setCamreaid(List<String> camreaid) {
        this.Camreaid = camreaid;
    }
}
