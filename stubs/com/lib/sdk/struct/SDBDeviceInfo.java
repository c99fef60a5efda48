// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.StructBytes;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One device of the device list. */
public class SDBDeviceInfo implements Serializable {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_2_Devip = new byte[64];
    public byte[] st_4_loginName = new byte[32];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;

    public boolean isOnline;
    public SDK_ChannelNameConfigAll channel;
    public transient OtherShareDevUserBean otherShareDevUserBean;
    public transient List<ChannelInfoBean> chnInfos;

    public String getSN() {
        return StructBytes.text(st_0_Devmac);
    }

    public String getDevName() {
        return StructBytes.text(st_1_Devname);
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
        chnInfos = null;
    }

    /** Channel count as last read from the device; 0 before the channel names were read. */
    public int getChnCount() {
        return channel == null ? 0 : channel.nChnCount;
    }

    public String getChnName(int index) {
        if (channel == null || index < 0 || index >= channel.st_0_channelTitle.length) {
            return "";
        }
        return StructBytes.text(channel.st_0_channelTitle[index]);
    }

    /** One entry per channel, built from the channel names; the same list is returned until the channels change. */
    public List<ChannelInfoBean> getChnInfos() {
        if (chnInfos == null) {
            chnInfos = new ArrayList<>();
            for (int i = 0; i < getChnCount(); i++) {
                ChannelInfoBean bean = new ChannelInfoBean();
                bean.setChnId(i);
                bean.setChannelName(getChnName(i));
                chnInfos.add(bean);
            }
        }
        return chnInfos;
    }

    /** The entry of channel index, or null when the device has no such channel. */
    public ChannelInfoBean getChnInfo(int index) {
        List<ChannelInfoBean> infos = getChnInfos();
        return index >= 0 && index < infos.size() ? infos.get(index) : null;
    }

    public OtherShareDevUserBean getOtherShareDevUserBean() {
        return otherShareDevUserBean;
    }

    public void setOtherShareDevUserBean(OtherShareDevUserBean bean) {
        otherShareDevUserBean = bean;
    }

    /** A device another account shared with this one. */
    public boolean isSharedDev() {
        return otherShareDevUserBean != null;
    }

    /**
     * Own devices allow everything; a shared device allows what its share lists in devPermissions
     * (for example "DP_PTZ,DP_Intercom"), or everything when the share lists none.
     */
    private boolean hasPermission(String name) {
        if (otherShareDevUserBean == null) {
            return true;
        }
        Object json = JSON.toJSON(otherShareDevUserBean);
        String permissions = json instanceof JSONObject ? ((JSONObject) json).getString("devPermissions") : null;
        return permissions == null || permissions.isEmpty() || permissions.contains(name);
    }

    public boolean hasPermissionAlarmPush() {
        return hasPermission("DP_AlarmPush");
    }

    public boolean hasPermissionDeleteAlarmInfo() {
        return hasPermission("DP_DeleteAlarmInfo");
    }

    public boolean hasPermissionDeleteCloudVideo() {
        return hasPermission("DP_DeleteCloudVideo");
    }

    public boolean hasPermissionIntercom() {
        return hasPermission("DP_Intercom");
    }

    public boolean hasPermissionLocalStorage() {
        return hasPermission("DP_LocalStorage");
    }

    public boolean hasPermissionModifyConfig() {
        return hasPermission("DP_ModifyConfig");
    }

    public boolean hasPermissionModifyPwd() {
        return hasPermission("DP_ModifyPwd");
    }

    public boolean hasPermissionPTZ() {
        return hasPermission("DP_PTZ");
    }

    public boolean hasPermissionViewCloudVideo() {
        return hasPermission("DP_ViewCloudVideo");
    }

    public boolean hasPermissionViewCloudWeb() {
        return hasPermission("DP_CloudWeb");
    }
}
