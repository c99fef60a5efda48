/*
 * Loads and saves a device's network settings as three JSON configs (common network, DNS and DHCP)
 * and keeps them in fields that the getters and setters read and edit. loadCommonConfig starts a
 * chain: each successful parse in OnFunSDKResult requests the next config, and the listener is
 * told the load succeeded only after the DHCP list parses. Saving follows the same order:
 * saveCommonConfig sends the common config, and each acknowledgement sends the next, ending with
 * onSaveResult(true) after DHCP. A failed step reports false and stops the chain. Setters change
 * nothing until the matching config has loaded.
 */
package netconfig;

import android.os.Message;

import app.errors.ErrorManager;
import app.util2.AddressConverter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.NetDhcp;
import com.lib.sdk.bean.NetDns;
import com.lib.sdk.bean.StringUtils;

import db.DevConfigStore;

import bytes.ByteUtils;

import listener.NetConfigListener;

import java.util.ArrayList;

/**
 *  网络配置
*/
public class NetConfigHandler extends DevConfigStore {

    /**
     * Null until the first step of the load chain parses; while null, its getters return "" and
     * its setters do nothing.
     */
    public NetCommon commonConfig;
    public NetDns dnsConfig;
    /**
     * DHCP settings as parsed from the device; only the first entry is read or edited here, but
     * the whole list is sent back on save.
     */
    public ArrayList<NetDhcp> dhcpConfigs;
    public NetConfigListener listener;

    public NetConfigHandler(NetConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the SDK's replies. A negative msg.arg1 is treated as failure, and msgContent.str
     * selects which config the reply is for. Always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            switch (msg.what) {
                // Replies to the get requests: each parsed config triggers the request for the
                // next one, in the order NetCommon, NetDNS, NetDHCP.
                case 5128: {
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) {
                            HandleConfigData<NetCommon> sysInfo = new HandleConfigData<NetCommon>();
                            // If parsing fails, the chain stops and the listener is told loading
                            // failed.
                            if (sysInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetCommon.class)) {
                                commonConfig = sysInfo.getObj();
                                // Requests DNS next, so DNS is fetched only once the common config
                                // is in hand.
                                FunSDK.DevGetConfigByJson(userId, getDevId(), "NetWork.NetDNS", 1024, -1, 8000, 0);
                            } else if (listener != null) {
                                listener.onLoadResult(false);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDNS")) {
                            HandleConfigData<NetDns> sysInfo = new HandleConfigData<NetDns>();
                            if (sysInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetDns.class)) {
                                dnsConfig = sysInfo.getObj();
                                FunSDK.DevGetConfigByJson(userId, getDevId(), "NetWork.NetDHCP", 1024, -1, 8000, 0);
                            } else if (listener != null) {
                                listener.onLoadResult(false);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDHCP")) {
                            HandleConfigData sysInfo = new HandleConfigData();
                            if (sysInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetDhcp.class)) {
                                // DHCP配置以列表形式返回
                                dhcpConfigs = (ArrayList<NetDhcp>) sysInfo.getObj();
                                // Only here does loading count as successful, since all three
                                // configs are now held in fields.
                                if (listener != null) {
                                    listener.onLoadResult(true);
                                }
                            } else if (listener != null) {
                                // Reported as failed when DHCP parsing failed.
                                listener.onLoadResult(false);
                            }

                        }
                    } else {
                        // The error goes to the shared ErrorManager before the listener hears of
                        // the failure, and nothing further is requested.
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        if (listener != null) {
                            listener.onLoadResult(false);
                        }
                    }
                    break;
                }
                // Replies to the set requests: an acknowledged NetCommon save sends DNS, an
                // acknowledged DNS save sends DHCP, and the DHCP acknowledgement completes the
                // save.
                case 5129: {
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) {
                            // DNS is missing if loading stopped early; the save then fails here
                            // even though the common config was already acknowledged.
                            if (dnsConfig != null) {
                                FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.NetDNS",
                                        HandleConfigData.getSendData("NetWork.NetDNS", "0x08", dnsConfig), -1, 8000, 0);
                            } else {
                                if (listener != null) {
                                    listener.onSaveResult(false);
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDNS")) {
                            // The list is sent as a whole, but the save needs a non-null first
                            // entry, the same check isDhcpEnable and setDhcpEnable make.
                            if (dhcpConfigs != null && dhcpConfigs.size() > 0 &&
                                    dhcpConfigs.get(0) != null) {
                                FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.NetDHCP",
                                        HandleConfigData.getSendData("NetWork.NetDHCP", "0x08", dhcpConfigs), -1, 8000, 0);
                            } else {
                                if (listener != null) {
                                    listener.onSaveResult(false);
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDHCP")) {
                            if (listener != null) {
                                listener.onSaveResult(true);
                            }
                        }
                    } else {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        if (listener != null) {
                            listener.onSaveResult(false);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null payload, ends the chain and is reported to the
            // listener as a failure.
            e.printStackTrace();
            // The msg null check keeps this fallback from throwing again when the exception came
            // from a null message.
            if (listener != null && msg != null) {
                if (msg.what == 5128) {
                    listener.onLoadResult(false);
                } else if (msg.what == 5129) {
                    listener.onSaveResult(false);
                }
            }
        }
        return 0;
    }

    public void loadCommonConfig() {
        // Starts the load chain; results arrive through OnFunSDKResult and end in onLoadResult.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "NetWork.NetCommon", 1024, -1, 8000, 0);
    }

    /**
     * Addresses are held in the stored form and converted with AddressConverter.hexToIp here; each
     * getter returns "" when its config has not loaded.
     */
    public String getDnsAddress() {
        if (dnsConfig != null) {
            return AddressConverter.hexToIp(dnsConfig.getAddress());
        }
        return "";
    }

    public String getGateway() {
        if (commonConfig != null) {
            return AddressConverter.hexToIp(commonConfig.getGateWay());
        }
        return "";
    }

    public String getHostIp() {
        if (commonConfig != null) {
            return AddressConverter.hexToIp(commonConfig.getHostIp());
        }
        return "";
    }

    /**
     * The MAC is returned as stored, without address conversion.
     */
    public String getMac() {
        if (commonConfig != null) {
            return commonConfig.getMAC();
        }
        return "";
    }

    public String getSpareDnsAddress() {
        if (dnsConfig != null) {
            return AddressConverter.hexToIp(dnsConfig.getSpareAddress());
        }
        return "";
    }

    public String getSubMask() {
        if (commonConfig != null) {
            return AddressConverter.hexToIp(commonConfig.getSubMask());
        }
        return "";
    }

    /**
     * False both when DHCP is disabled and when no DHCP config has loaded, so callers cannot tell
     * the two apart.
     */
    public boolean isDhcpEnable() {
        if (dhcpConfigs != null && dhcpConfigs.size() > 0 && dhcpConfigs.get(0) != null) {
            return dhcpConfigs.get(0).isEnable();
        }

        return false;
    }

    /**
     * Starts the save chain with the common config; without a loaded common config it fails at
     * once, and nothing is sent.
     */
    public void saveCommonConfig() {
        if (commonConfig != null) {
            FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.NetCommon",
                    HandleConfigData.getSendData("NetWork.NetCommon", "0x08", commonConfig), -1, 8000, 0);
        } else {
            if (listener != null) {
                listener.onSaveResult(false);
            }
        }
    }

    /**
     * Edits only the in-memory DNS config; nothing reaches the device until saveCommonConfig runs
     * the save chain.
     */
    public void setDnsAddress(String _dnsAddress) {
        if (dnsConfig != null) {
            dnsConfig.setAddress(AddressConverter.ipToHex(_dnsAddress));
        }
    }

    /**
     * Changes only the first DHCP entry, and is ignored until the DHCP list has loaded.
     */
    public void setDhcpEnable(boolean enable) {
        if (dhcpConfigs != null && dhcpConfigs.size() > 0 && dhcpConfigs.get(0) != null) {
            dhcpConfigs.get(0).setEnable(enable);
        }
    }

    /**
     * Stored through AddressConverter.ipToHex, the form the getters read back with hexToIp;
     * ignored while commonConfig is null.
     */
    public void setGateway(String gateway) {
        if (commonConfig != null) {
            commonConfig.setGateWay(AddressConverter.ipToHex(gateway));
        }
    }

    public void setHostIp(String hostip) {
        if (commonConfig != null) {
            commonConfig.setHostIp(AddressConverter.ipToHex(hostip));
        }
    }

    public void setMac(String mac) {
        if (commonConfig != null) {
            commonConfig.setMAC(mac);
        }
    }

    public void setSpareDnsAddress(String _dnsAddress) {
        if (dnsConfig != null) {
            dnsConfig.setSpareAddress(AddressConverter.ipToHex(_dnsAddress));
        }
    }

    public void setSubMask(String subMask) {
        if (commonConfig != null) {
            commonConfig.setSubMask(AddressConverter.ipToHex(subMask));
        }
    }
}
