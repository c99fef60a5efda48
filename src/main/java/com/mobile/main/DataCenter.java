/*
 * Holds the app's shared in-memory state behind one lazily created instance: account and session
 * values, the device list decoded from SDK byte buffers, per-device settings, channel and state
 * maps, and cached device-type lookups. The device list is the hub. Decoding methods fill it from
 * arrays of fixed-size device structures, lookups find entries by the string in st_0_Devmac, and
 * the permission helpers resolve a device first and then ask it. Login checks rest on a login type
 * held in memory and loaded from preferences while it is still 0, and the access token and alarm
 * checks build on them. Shared devices are built from share beans, added to the list and
 * registered with the SDK, and removeDevice deletes them from both.
 */
package com.mobile.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.Mps.SMCInitInfo;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.PushDeviceInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.adddevice.FindDeviceAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import wifi.WifiUtils;

import http.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import app.network.ApiClient;
import app.network.MallApi;

import region.RegionLoader;

/**
 * Fields are public and are read or written directly by callers as well as through the accessors,
 * so an accessor is not the only way a value changes.
 */
public class DataCenter {
    public String sessionId = "";//当前会话ID
    public String appId = "";//应用ID
    public int alarmCount = 0;//消息中心消息条数
    /**
     * Read by isSdkReady. Nothing in this class sets it, so it stays false until some caller
     * assigns the public field.
     */
    public boolean sdkReady;
    public XMUserInfoBean mXMUserInfo;
    public Bitmap bitmap;

    /**
     * The live device list shared by all lookups. getDevices, getDevList and getDeviceList hand
     * out this same object, and addDevice, clearDevices, removeSharedDevices and removeDevice lock
     * on it while changing it.
     */
    public List<SDBDeviceInfo> devices = new ArrayList<>();

    /**
     * Created empty by getDownloads on first use while still null.
     */
    public List<DownloadInfo> downloads;
    /**
     * Created empty by getPushDevices on first use while still null.
     */
    public Vector<PushDeviceInfo> pushDev;
    public int loginState;
    public String currentDeviceId;//当前登陆的设备ID
    public int currentChannel;
    public String pendingDevSn;//待打开的设备序列号
    public int homeTab;//回到主页时显示的页签
    public String loginName;
    public String sessionKey;
    /**
     * 0 also means "not loaded yet": getLastLoginType reads the stored preference whenever this is
     * 0.
     */
    public int lastLoginType = 0; // 最后一次登录的类型
    public String ip;
    public List<ScanResult> wifiList;
    /**
     * Numeric form of ip. setIP updates it only when the string passes WifiUtils.isValidIp, and
     * setIpValue sets it directly.
     */
    public int ip_int;
    public String pushToken;
    //设备token、组信息token获取
    public volatile String mAccessToken;
    /**
     * One string per device id, created on the first putDeviceSetting. isOemDevice reads it as the
     * manufacturer id before falling back to preferences.
     */
    public HashMap<String, String> mDeviceSettings;
    public HashMap<String, String> mDeviceProperties;
    public SDK_CONFIG_NET_COMMON_V2 netCommon;
    public AlarmInfoBean alarmInfoBean;
    public NetWorkWiFiBean netWorkWiFiBean;
    public PushMsgBean pushMsgBean;// 推送消息数据
    public SMCInitInfo smcInitInfo;
    public SMCInitInfoV2 smcInitInfoV2;
    public ConsumerSensorAlarm consumerSensorAlarm;
    /**
     * Keyed by device id. addSystemInfo skips null beans, and a later put for the same id replaces
     * the earlier bean.
     */
    public Map<String, SystemInfoBean> systemInfo = new HashMap<>(4);
    /**
     * setChannelInfo stores mChnName and mChnId together as the references passed in, so a caller
     * that changes its arrays afterwards changes what the getters return.
     */
    public String[] mChnName;
    public int[] mChnId;
    /**
     * Handed out as-is by getChannelFlags, so callers edit this map in place.
     */
    public TreeMap<Integer, Boolean> mChannelRecord = new TreeMap<>();
    /**
     * Created on the first putChannelIndex. getChannelIndex returns -1 for a device with no entry.
     */
    public HashMap<String, Integer> mCurrChnMap;
    public List<AlarmInfoMapEntity> alarmInfoMaps;
    public List<AlarmInfo> alarmInfos;

    /**
     * Created on the first getInstance call. Because it is public, it can also be assigned from
     * outside.
     */
    public static DataCenter instance;

    /**
     * Cache of device-type responses keyed by pid. requestDeviceType fills it and loadDeviceType
     * serves from it until clearGroupDeviceList empties it.
     */
    public HashMap<String, GroupDeviceListResp> groupDeviceListRespHashMap = new HashMap<>();

    /**
     * Set only through setCurrentDevice and kept separate from currentDeviceId. getCurrentDevName
     * and logoutDevice look the device up through currentDeviceId, not through this field.
     */
    public SDBDeviceInfo currentDevice;

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /**
     * Returns null whenever isLoggedIn fails for the application context, and leaves the cached
     * value untouched in that case. Otherwise a cached token is returned as is; only when none is
     * cached is one fetched from FunSDK.SysGetCurLoginParams and kept. The method is synchronized,
     * so concurrent first calls fetch once. Passing null to setAccessToken makes the next
     * logged-in call fetch again.
     */
    public synchronized String getAccessToken() {
        if (!isLoggedIn(MyApplication.getInstance())) {
            return null;
        }
        if (mAccessToken != null) {
            return mAccessToken;
        }
        mAccessToken = FunSDK.SysGetCurLoginParams();
        FunSDK.Log("SDK mAccessToken loaded");
        return mAccessToken;
    }

    /**
     * Overrides the cached token. Because the field is volatile, getAccessToken on other threads
     * sees the new value.
     */
    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public NetWorkWiFiBean getNetWorkWiFiBean() {
        return netWorkWiFiBean;
    }

    public void setNetWorkWiFiBean(NetWorkWiFiBean netWorkWiFiBean) {
        this.netWorkWiFiBean = netWorkWiFiBean;
    }

    public AlarmInfoBean getAlarmInfoBean() {
        return alarmInfoBean;
    }

    public void setAlarmInfoBean(AlarmInfoBean alarmInfoBean) {
        this.alarmInfoBean = alarmInfoBean;
    }

    public String[] getChannelNames() {
        return mChnName;
    }

    public int[] getChannelIds() {
        return mChnId;
    }

    public void setChannelInfo(String[] chnName, int[] chnId) {
        this.mChnName = chnName;
        this.mChnId = chnId;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setCurrentDeviceId(String id) {
        currentDeviceId = id;
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    /** The play mode a player opens the current device in (1 until a page sets another). */
    public int curPlayMode = 1;

    /**
     * No setter exists here, so the value changes only when curPlayMode is written directly.
     */
    public int getCurPlayMode() {
        return curPlayMode;
    }

    /** The channel of the current device that the pages work on (0 until one is chosen). */
    public void setCurrentChannel(int channel) {
        currentChannel = channel;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Returns st_7_nType of the device whose st_0_Devmac matches, or 0 when the id is not in the
     * list. A result of 0 can therefore also mean an unknown device.
     */
    public int getDeviceType(String deviceId) {
        SDBDeviceInfo device = getDeviceByMac(deviceId);
        if (device != null) {
            return device.st_7_nType;
        }
        return 0;
    }

    /**
     * Never returns null: a null list is first replaced by a new empty one.
     */
    public List<DownloadInfo> getDownloads() {
        if (downloads == null) {
            downloads = new ArrayList<>();
        }
        return downloads;
    }

    public void setDownloads(List<DownloadInfo> downloads) {
        this.downloads = downloads;
    }

    /**
     * The string is stored even when it is invalid, but ip_int is then left unchanged. For
     * example, setIP("abc") after a valid address keeps the old number, so ip and ip_int can
     * disagree.
     */
    public void setIP(String ip) {
        this.ip = ip;
        if (WifiUtils.isValidIp(ip)) {
            ip_int = WifiUtils.ipToInt(this.ip);
        }
    }
    /**
     * Sets only the number; ip keeps its previous string.
     */
    public void setIpValue(int ip_int) {
        this.ip_int = ip_int;
    }

    public int getIpValue() {
        return ip_int;
    }


    public String getSessionId() {
        return sessionId;
    }

    // 当前会话号
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, SystemInfoBean> getSystemInfos() {
        return systemInfo;
    }

    /**
     * A null bean is skipped, so this method never puts a null value in the map. A repeated device
     * id overwrites the earlier entry.
     */
    public void addSystemInfo(String deviceId, SystemInfoBean systemInfoBean) {
        if (systemInfo != null && systemInfoBean != null) {
            systemInfo.put(deviceId, systemInfoBean);
        }
    }

    /**
     * Loads from the "last_login_type" preference only while the field is 0 and a context is
     * given. A stored 0 therefore causes a preference read on every call, and a null context
     * returns the field as it is.
     */
    public int getLastLoginType(Context context) {
        if (lastLoginType == 0 && context != null) {
            lastLoginType = PreferenceHelper.getInstance(context).getInt("last_login_type", 0);
        }
        return lastLoginType;
    }

    /**
     * Changes only the in-memory value. Nothing is written to preferences here, so a new process
     * reads the stored value again.
     */
    public void setLastLoginType(int lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    public List<AlarmInfoMapEntity> getAlarmInfoMaps() {
        return alarmInfoMaps;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Clears the list first, then decodes devbyte as back-to-back device structures. The count is
     * devbyte.length divided by the structure size in whole numbers, so trailing bytes that do not
     * fill a structure are ignored. With a 100-byte structure, 250 bytes give 2 devices and the
     * last 50 bytes are dropped. A null or empty array leaves the list empty.
     */
    public List<SDBDeviceInfo> replaceDevicesFromBytes(byte[] devbyte) {
        devices.clear();
        if (devbyte != null && devbyte.length > 0) {
            int devsize = ByteUtils.sizeOf(new SDBDeviceInfo());//单个设备结构体的长度
            int len = devbyte.length / devsize;//计算设备个数
            // Every slot gets an instance before the array is passed to fromBytes, so fromBytes
            // receives no null elements.
            SDBDeviceInfo[] infos = new SDBDeviceInfo[len];//创建一个设备数据的结构体大小相同的数据接口
            for (int i = 0; i < len; i++) {
                infos[i] = new SDBDeviceInfo();
            }
            ByteUtils.fromBytes(infos, devbyte);// 将接收的数据转换成设备信息结构
            for (int i = 0; i < len; i++) {
                // The name field is read as a string and written back as its UTF-8 bytes. If
                // encoding fails, the exception is only printed and the device is still added with
                // the field as fromBytes left it.
                String string = ByteUtils.bytesToString(infos[i].st_1_Devname);// 解决中文的情况
                try {
                    ByteUtils.copyBytes(infos[i].st_1_Devname, string.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                devices.add(infos[i]);
            }
        }
        return devices;
    }

    // 追加设备,不清空原有列表
    public List<SDBDeviceInfo> appendDevicesFromBytes(byte[] devbyte) {
        // Uses the same decoding as replaceDevicesFromBytes, but the existing entries stay. There
        // is no check for devices already present, so the same device sent twice is listed twice.
        if (devbyte != null && devbyte.length > 0) {
            int devsize = ByteUtils.sizeOf(new SDBDeviceInfo());//单个设备结构体的长度
            int len = devbyte.length / devsize;//计算设备个数
            SDBDeviceInfo[] infos = new SDBDeviceInfo[len];
            for (int i = 0; i < len; i++) {
                infos[i] = new SDBDeviceInfo();
            }
            ByteUtils.fromBytes(infos, devbyte);// 将接收的数据转换成设备信息结构
            for (int i = 0; i < len; i++) {
                String string = ByteUtils.bytesToString(infos[i].st_1_Devname);// 解决中文的情况
                try {
                    ByteUtils.copyBytes(infos[i].st_1_Devname, string.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                devices.add(infos[i]);
            }
        }
        return devices;
    }

    /**
     * Returns the live list, not a copy; changes made by the caller show up in every lookup.
     */
    public List<SDBDeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Replaces the list reference itself. Code that kept the old list from getDevices keeps seeing
     * the old one.
     */
    public void setDevices(List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    /**
     * A null device is ignored; adding locks on the list object.
     */
    public void addDevice(SDBDeviceInfo device) {
        if (devices != null && device != null) {
            synchronized (devices) {
                devices.add(device);
            }
        }
    }

    /**
     * Rebuilds the list from bytes and reports the difference by serial number. New serials go
     * into addedSDBDeviceInfoList; serials that were present before but are missing now go into
     * deletedSDBDeviceInfoList. Both output lists must be non-null.
     */
    public List<SDBDeviceInfo> mergeDevices(byte[] devbyte, List<SDBDeviceInfo> addedSDBDeviceInfoList, List<SDBDeviceInfo> deletedSDBDeviceInfoList) {
        // Old entries are indexed by serial number; if two old entries share a serial, only the
        // later one stays in the map. Example: an old list A, B and new bytes holding B, C put C
        // in the added list and A in the deleted list, and the list becomes B, C. The new objects
        // replace the old ones even when serials match, so state held on the old objects, such as
        // a share bean, is not carried over.
        HashMap<String, SDBDeviceInfo> oldMap = new HashMap<>();
        for (SDBDeviceInfo sdbDeviceInfo : devices) {
            oldMap.put(sdbDeviceInfo.getSN(), sdbDeviceInfo);
        }
        // With null or empty devbyte the list ends up empty and every old device is reported in
        // the deleted list.
        devices.clear();
        if (devbyte != null && devbyte.length > 0) {
            int devsize = ByteUtils.sizeOf(new SDBDeviceInfo());//单个设备结构体的长度
            int len = devbyte.length / devsize;//计算设备个数
            SDBDeviceInfo[] infos = new SDBDeviceInfo[len];//创建一个设备数据的结构体大小相同的数据接口
            for (int i = 0; i < len; i++) {
                infos[i] = new SDBDeviceInfo();
            }
            ByteUtils.fromBytes(infos, devbyte);// 将接收的数据转换成设备信息结构
            for (int i = 0; i < len; i++) {
                String string = ByteUtils.bytesToString(infos[i].st_1_Devname);// 解决中文的情况
                try {
                    ByteUtils.copyBytes(infos[i].st_1_Devname, string.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Removing matched serials from oldMap leaves exactly the vanished devices for the
                // deleted list below.
                if (oldMap.containsKey(infos[i].getSN())) {
                    oldMap.remove(infos[i].getSN());
                } else {
                    addedSDBDeviceInfoList.add(infos[i]);
                }
                devices.add(infos[i]);
            }
        }
        // The serials left unmatched after decoding are the devices that disappeared.
        deletedSDBDeviceInfoList.addAll(oldMap.values());
        return devices;
    }

    /**
     * Empties the list in place under its lock, so everyone holding the reference sees it empty
     * too.
     */
    public void clearDevices() {
        if (devices != null) {
            synchronized (devices) {
                devices.clear();
            }
        }
    }

    /**
     * A null id is compared as an empty string. Returns the first entry whose st_0_Devmac string
     * matches by StringUtils.contrast, or null if none does. Most per-device helpers here start
     * with this lookup.
     */
    public SDBDeviceInfo getDeviceByMac(String devId) {
        String deviceId = devId == null ? "" : devId;
        for (SDBDeviceInfo device : devices) {
            if (StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), deviceId)) {
                return device;
            }
        }
        return null;
    }

    // 按序列号的hashCode查找设备
    public SDBDeviceInfo getDeviceBySnHash(int snHash) {
        // Compares the hash of each serial with snHash. Distinct serials can share a hash; in that
        // case the first match in list order is returned. Returns null when nothing matches.
        for (SDBDeviceInfo device : devices) {
            if (device.getSN().hashCode() == snHash) {
                return device;
            }
        }
        return null;
    }


    /**
     * Returns false for a null id, a null or empty list, or no match. Null entries in the list are
     * skipped.
     */
    public boolean hasDeviceMac(String devId) {
        if (devices != null && !devices.isEmpty() && devId != null) {
            for (SDBDeviceInfo device : devices) {
                if (device != null) {
                    if (StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), devId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Makes the same checks and gives the same result as hasDeviceMac.
     */
    public boolean containsDevice(String devId) {
        if (devId != null) {
            if (devices != null && !devices.isEmpty()) {
                for (SDBDeviceInfo device : devices) {
                    if (device != null && StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), devId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int indexOfDevice(String devId) {
        // 判断设备是否存在并获取当前设备列表人索引
        if (devices != null && !devices.isEmpty() && devId != null) {
            // The index also advances past null entries, so the returned value is the real list
            // position and works with getDeviceByIndex or removeDeviceAt. -1 means not found.
            int index = 0;
            for (SDBDeviceInfo device : devices) {
                if (device != null) {
                    if (StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), devId)) {
                        return index;
                    }
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Out-of-range indexes, including -1 from indexOfDevice, give null instead of an exception.
     */
    public SDBDeviceInfo getDeviceByIndex(int index) {
        if (devices != null) {
            if (index >= 0 && index < devices.size()) {
                return devices.get(index);
            }
        }
        return null;
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void removeDeviceAt(int index) {
        if (devices != null) {
            if (index >= 0 && index < devices.size()) {
                devices.remove(index);
            }
        }
    }

    // 本地缓存中没有通道数且没有软硬件版本信息时返回true
    public boolean isDeviceInfoMissing(Context context, String devId) {
        // Each key is the prefix followed directly by devId. Cached info counts as present when
        // the stored channel count is above 0 or both version strings exist. For example, a device
        // with only a hardware string and a count of 0 returns true. Any exception while reading
        // falls through to true.
        try {
            String hardWare = PreferenceHelper.getInstance(context).getString("device_hardware" + devId, null);
            String softWare = PreferenceHelper.getInstance(context).getString("device_software" + devId, null);
            if (PreferenceHelper.getInstance(context).getInt("device_chn_count" + devId, 0) > 0) {
                return false;
            }
            if (hardWare != null && softWare != null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 该通道是否处于鱼眼360/180或单画中画模式
    public boolean isFishEyeOrPipMode(Context context, String devId, int chnId) {
        // Each key is a prefix, then devId, then the channel number; devId "abc" and channel 1
        // give "is_fish_sw_360abc1". Any one of the three flags set to true is enough, and a null
        // context yields false.
        if (context == null) {
            return false;
        }
        return PreferenceHelper.getInstance(context).getBoolean("is_fish_sw_360" + devId + chnId, false)
                || PreferenceHelper.getInstance(context).getBoolean("is_fish_sw_180" + devId + chnId, false)
                || PreferenceHelper.getInstance(context).getBoolean("is_single_pip" + devId + chnId, false);
    }

    /**
     * The manufacturer id comes from the in-memory device setting first, and from the
     * "DEV_MFRS_OEM_ID" preference when that is empty. The result is true only when both it and
     * the stored hardware string equal the fixed values below, so a device whose hardware string
     * has not been saved yet is never reported.
     */
    public boolean isOemDevice(Context context, String devId) {
        if (context == null || devId == null) {
            return false;
        }
        String st_61_hardWare = PreferenceHelper.getInstance(context).getString("device_hardware" + devId, null);
        String mflrs_oem_id = getDeviceSetting(devId);
        if (mflrs_oem_id == null || mflrs_oem_id.length() == 0) {
            mflrs_oem_id = PreferenceHelper.getInstance(context).getString("DEV_MFRS_OEM_ID" + devId, "");
        }
        if ("334".equals(mflrs_oem_id) && "IPC_NT98562_80N40PSA-RG_S38".equals(st_61_hardWare)) {
            return true;
        }
        return false;
    }

    /*
     * 获取设备是否是共享设备类型
     */
    public boolean isSharedDevice(String devId) {
        // The permission helpers below share this shape. An id that StringUtils.isStringNULL
        // rejects, or a device not in the list, gives false; otherwise the answer comes from the
        // device object.
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.isSharedDev();
        }
        return false;
    }

    /*
     * 判断是否有Ptz权限
     */
    public boolean hasPtzPermission(String devId) {
        // Because an unknown id returns false, a device dropped from the list fails this and every
        // other permission check at once.
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionPTZ();
        }
        return false;
    }

    /*
     * 判断是否有修改配置权限
     */
    public boolean hasModifyConfigPermission(String devId) {
        // isBleManageEnabled also relies on this check.
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionModifyConfig();
        }
        return false;
    }

    /*
     * 判断是否有修改密码的权限
     */
    public boolean hasModifyPwdPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionModifyPwd();
        }
        return false;
    }

    /*
     * 判断是否有本地存储权限
     */
    public boolean hasLocalStoragePermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionLocalStorage();
        }
        return false;
    }

    /*
     * 判断是否有通话权限
     */
    public boolean hasIntercomPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionIntercom();
        }
        return false;
    }

    /*
     * 是否有查看云视频的权限
     */
    public boolean hasViewCloudVideoPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionViewCloudVideo();
        }
        return false;
    }

    /*
     * 是否有删除云视频的权限
     */
    public boolean hasDeleteCloudVideoPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionDeleteCloudVideo();
        }
        return false;
    }

    /*
     * 是否有查看云回放网页的权限
     */
    public boolean hasViewCloudWebPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionViewCloudWeb();
        }
        return false;
    }

    /*
     * 是否有删除云报警信息的权限
     */
    public boolean hasDeleteAlarmPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionDeleteAlarmInfo();
        }
        return false;
    }

    /*
     * 是否有云报警信息推送的权限
     */
    public boolean hasAlarmPushPermission(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        if (devInfo != null) {
            return devInfo.hasPermissionAlarmPush();
        }
        return false;
    }

    public void addSharedDevice(Context mContext, OtherShareDevUserBean mOtherShareDevUserBean) {
        // Does nothing when the bean or its device id is null. The loop returns early only for an
        // existing shared entry with the same id; a matching entry that is not shared does not
        // stop a second entry being added.
        if (mOtherShareDevUserBean != null && devices != null && mOtherShareDevUserBean.getDevId() != null) {
            for (SDBDeviceInfo device : devices) {
                if (device != null) {
                    if (StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), mOtherShareDevUserBean.getDevId())) {
                        if (device.isSharedDev()) {
                            return;
                        }
                    }
                }
            }
            // Builds a fresh device structure from the share bean. The login name falls back to
            // "admin" when the bean gives none.
            SDBDeviceInfo device = new SDBDeviceInfo();
            ByteUtils.putString(device.st_0_Devmac, mOtherShareDevUserBean.getDevId());
            String loginName = mOtherShareDevUserBean.getLoginName();
            if (loginName == null || loginName.length() == 0) {
                loginName = "admin";

            }
            ByteUtils.putString(device.st_4_loginName, loginName);
            String devName = mOtherShareDevUserBean.getDevName();
            // Names that FunSDK.IsDevSN reports as a serial (result 1) are reformatted by
            // DeviceUtils.formatDevName before they are stored.
            if (FunSDK.IsDevSN(devName) == 1) {
                devName = DeviceUtils.formatDevName(devName);
            }
            ByteUtils.putString(device.st_1_Devname, devName);
            String sharePasswd = mOtherShareDevUserBean.getPassword();
            ByteUtils.putString(device.st_5_loginPsw, sharePasswd);
            // Credentials are saved only when the SDK holds no local password for the device. The
            // user name passed is the SDK's local user name, or the bean's login name if that is
            // empty, paired with the share password. An existing local password is left as it is.
            String localPasswd = FunSDK.DevGetLocalPwd(mOtherShareDevUserBean.getDevId());
            if (localPasswd == null || localPasswd.length() == 0) { // 将共享的用户名密码临时设备为当前登录密码
                localPasswd = FunSDK.DevGetLocalUserName(mOtherShareDevUserBean.getDevId());
                if (localPasswd == null || localPasswd.length() == 0) {
                    localPasswd = mOtherShareDevUserBean.getLoginName();
                }
                DeviceUtils.saveLocalUserPwd(mOtherShareDevUserBean.getDevId(), localPasswd, sharePasswd);
            }

            // When the bean carries an admin token, it is stored in the SDK as the device's local
            // token. removeDevice later clears it with an empty string.
            if (!TextUtils.isEmpty(mOtherShareDevUserBean.getDeviceToken("AdminToken"))) {
                FunSDK.DevSetLocalEncToken(mOtherShareDevUserBean.getDevId(), mOtherShareDevUserBean.getDeviceToken("AdminToken"));
            }
            // The type is taken only when the bean gives it as a numeric string; otherwise
            // st_7_nType keeps its default.
            if (mOtherShareDevUserBean.getDevType() instanceof String) {
                String remoteDevType = (String) mOtherShareDevUserBean.getDevType();
                if (DeviceUtils.isNumeric(remoteDevType)) {
                    device.st_7_nType = Integer.parseInt(remoteDevType);
                }
            }
            // The bean is attached before the entry is added. The serialized structure is then
            // registered with the SDK, so the list and the SDK both hold the device.
            device.setOtherShareDevUserBean(mOtherShareDevUserBean);
            devices.add(device);
            FunSDK.AddDevInfoToDataCenter(ByteUtils.toBytes(device), 0, 0, "");

        }
    }

    public void updateSharedDevice(OtherShareDevUserBean mOtherShareDevUserBean) {
        // Stops at the first entry with the same id. A shared entry gets the new bean; a
        // non-shared entry is left alone and the search ends there.
        if (mOtherShareDevUserBean != null && devices != null && mOtherShareDevUserBean.getDevId() != null) {
            for (SDBDeviceInfo device : devices) {
                if (device != null) {
                    if (StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), mOtherShareDevUserBean.getDevId())) {
                        if (device.isSharedDev()) {
                            device.setOtherShareDevUserBean(mOtherShareDevUserBean);
                        }
                        return;
                    }
                }
            }
        }
    }

    public void removeSharedDevices() {
        if (devices != null) {
            synchronized (devices) {
                // Walking from the end means removing index i does not shift entries that have not
                // been visited yet.
                for (int i = (devices.size() - 1); i >= 0; i--) {
                    SDBDeviceInfo deviceInfo = devices.get(i);
                    if (deviceInfo != null) {
                        if (deviceInfo.isSharedDev()) {
                            devices.remove(i);
                        }
                    }
                }
            }
        }
    }

    public void removeDevice(String mac) {
        // Only the first entry with the id is examined. It is removed from the SDK and the list,
        // and its token is cleared, only when it is shared, so own devices are never removed here.
        if (devices != null && mac != null) {
            synchronized (devices) {
                for (int i = (devices.size() - 1); i >= 0; i--) {
                    SDBDeviceInfo deviceInfo = devices.get(i);
                    if (deviceInfo != null) {
                        if (StringUtils.contrast(ByteUtils.bytesToString(deviceInfo.st_0_Devmac), mac)) {
                            if (deviceInfo.isSharedDev()) {
                                FunSDK.DeleteDevsInfoFromDataCenter(mac);
                                devices.remove(deviceInfo);
                                FunSDK.DevSetLocalEncToken(mac, "");
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /*
     * 退出设备
     */
    public void logoutDevice(int id, int nGID) {
        // Without a current device id nothing happens, not even the SDK logout. Otherwise the
        // device's channel data is reset to null before FunSDK.DevLogout is called with the given
        // id and nGID.
        if (currentDeviceId == null) {
            return;
        }
        SDBDeviceInfo currentDevice = getInstance().getDeviceByMac(currentDeviceId);
        if (currentDevice != null) {
            currentDevice.setChannel(null);
        }
        FunSDK.DevLogout(id, currentDeviceId, nGID);
    }

    public void setCurrentDevice(SDBDeviceInfo currentDevice) {
        this.currentDevice = currentDevice;
    }

    /**
     * 用户信息存储到DataCenter
     */
    public void setUserInfo(XMUserInfoBean userInfo) {
        this.mXMUserInfo = userInfo;
    }

    /**
     * 清理用户信息
     */
    public void clearUserInfo() {
        this.mXMUserInfo = null;
    }

    public XMUserInfoBean getUserInfo() {
        return mXMUserInfo;
    }

    /**
     * Returns an empty string when no user info is set. Exceptions are printed and also give the
     * empty string.
     */
    public static String getUserId() {
        String uid = "";
        try {
            XMUserInfoBean userInfo = getInstance().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Produces a one-key object: {"uid":"u1"} for user id u1, and {"uid":""} when no user is set.
     * An exception gives an empty string instead of JSON.
     */
    public static String getUserInfoJson() {
        try {
            XMUserInfoBean userInfo = getInstance().getUserInfo();
            JSONObject jo = new JSONObject();
            jo.put("uid", (userInfo == null ? "" : userInfo.getUserId()));
            return jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public ConsumerSensorAlarm getConsumerSensorAlarm() {
        return consumerSensorAlarm;
    }

    public void setConsumerSensorAlarm(ConsumerSensorAlarm consumerSensorAlarm) {
        this.consumerSensorAlarm = consumerSensorAlarm;
    }

    /**
     * 验证是否是登录状态
     */
    public boolean isLoggedIn(Context context) {
        // True for login type 1 or any type that isCloudAccount accepts. Reading the type may load
        // it from preferences.
        return getLastLoginType(context) == 1 || isCloudAccount(context);
    }

    public boolean isCloudAccount(Context context) {
        // Only the four values 5, 6, 7 and 8 count; every other type, including 0, returns false.
        int loginType = getLastLoginType(context);
        if(loginType == 7
                || loginType == 6
                || loginType == 8
                || loginType == 5){
            return true;
        }
        return false;
    }

    public String getPushType() {
        String pushType = "";
        // Maps the stored "pushType" value in the "event_info" store to a label. Values outside 1
        // to 9, including a missing entry, give an empty string.
        int type = SPUtils.getInstance("event_info").getInt("pushType");
        switch (type) {
            case 1:
                pushType = "XM";
                break;
            case 2:
                pushType = "XM&Google";
                break;
            case 3:
                pushType = "XM&HuaWei";
                break;
            case 4:
                pushType = "XM&XG";
                break;
            case 5:
                pushType = "WECHAT";
                break;
            case 6:
                pushType = "LINE";
                break;
            case 7:
                pushType = "XM&XiaoMi";
                break;
            case 8:
                pushType = "XM&ViVo";
                break;
            case 9:
                pushType = "XM&Oppo";
                break;
            default:
        }
        return pushType;
    }

    /**
     * Holds one value per device id; a second put for the same id replaces the first.
     */
    public void putDeviceSetting(String devId, String value) {
        if (mDeviceSettings == null) {
            mDeviceSettings = new HashMap<>();
        }
        mDeviceSettings.put(devId, value);
    }

    /**
     * Never returns null: a missing id and a stored null both give an empty string.
     */
    public String getDeviceSetting(String devId) {
        if (mDeviceSettings != null && mDeviceSettings.containsKey(devId)) {
            if (mDeviceSettings.get(devId) != null) {
                return mDeviceSettings.get(devId);
            }
        }
        return "";
    }

    public void putDeviceProperty(String devId, String value) {
        if (mDeviceProperties == null) {
            mDeviceProperties = new HashMap<>();
        }
        mDeviceProperties.put(devId, value);
    }

    /**
     * Follows the same rules as getDeviceSetting, but on the separate properties map.
     */
    public String getDeviceProperty(String devId) {
        if (mDeviceProperties != null && mDeviceProperties.containsKey(devId)) {
            if (mDeviceProperties.get(devId) != null) {
                return mDeviceProperties.get(devId);
            }
        }
        return "";
    }

    public void requestDeviceType(final String pid, final FindDeviceAdapter.OnDeviceInfoListener listener) {
        // Sends pid with a fixed style key and the app language. The endpoint is the region
        // config's jvss URL plus the device-type path when that URL is set, and the built-in
        // default address otherwise.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("styleKey", "Czeye");
        MallApi mallApi = ApiClient.createService(MallApi.class);
        String language = DataCenter.getAppLanguage();
        H5IPConfigBean bean = RegionLoader.getInstance(MyApplication.getInstance()).getIPConfig();
        mallApi.getGroupDeviceList((bean != null && !StringUtils.isStringNULL(bean.getJvssUrl())) ? bean.getJvssUrl() + "/deviceType/getDeviceType" : "https://api.service.example/deviceType/getDeviceType", language, params).enqueue(new RequestCallBack<BaseResponse<GroupDeviceListResp>>() {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<GroupDeviceListResp>> jsonData) {
                // The result is cached under pid even when the response data is null. containsKey
                // then makes loadDeviceType return that null without asking again. On error
                // nothing is cached, so the next load retries.
                DataCenter.getGroupDeviceMap(DataCenter.this).put(pid, jsonData.body().getData());
                if (listener != null) {
                    listener.onDeviceInfo(jsonData.body().getData());
                }
            }

            @Override
            public void showError(String msg) {
                if (listener != null) {
                    listener.onDeviceInfo(null);
                }
            }
        });
    }

    public void loadDeviceType(String pid, FindDeviceAdapter.OnDeviceInfoListener listener) {
        // A cached entry calls the listener directly on the calling thread. A miss starts a
        // network request, and the listener is called later from its callback.
        if (groupDeviceListRespHashMap != null && groupDeviceListRespHashMap.containsKey(pid)) {
            if (listener != null) {
                listener.onDeviceInfo(groupDeviceListRespHashMap.get(pid));
            }
        } else {
            requestDeviceType(pid, listener);
        }
    }

    public static String getAppLanguage() {
        // Maps the default locale language to the form the request uses. "zh" gives "zh_CN", "tw"
        // gives "zh_TW", "en" stays "en", "auto" defers to DeviceUtils.getLanguage, and anything
        // else, such as "fr", becomes "en".
        String lg = Locale.getDefault().getLanguage();
        if (lg.equalsIgnoreCase("zh")) {
            lg = "zh_CN";
        } else if (lg.equalsIgnoreCase("tw")) {
            lg = "zh_TW";
        } else if (lg.equalsIgnoreCase("en")) {
            lg = "en";
        } else {
            if (lg.equals("auto")) {
                lg = DeviceUtils.getLanguage();
            } else {
                lg = "en";
            }
        }
        return lg;
    }

    public static HashMap<String, GroupDeviceListResp> getGroupDeviceMap(DataCenter dataCenter) {
        return dataCenter.groupDeviceListRespHashMap;
    }

    public void clearGroupDeviceList() {
        // After clearing, every pid goes back to a network request on its next load.
        groupDeviceListRespHashMap.clear();
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public Vector<PushDeviceInfo> getPushDevices() {
        // Never returns null: the vector is created empty on first use.
        if (pushDev == null) {
            pushDev = new Vector<>();
        }
        return pushDev;
    }

    public SDK_CONFIG_NET_COMMON_V2 getNetConfig() {
        return netCommon;
    }

    public void setNetConfig(SDK_CONFIG_NET_COMMON_V2 netCommon) {
        this.netCommon = netCommon;
    }

    public List<ScanResult> getWifiScanResults() {
        return wifiList;
    }

    public void setWifiScanResults(List<ScanResult> wifiList) {
        this.wifiList = wifiList;
    }

    public PushMsgBean getPushMsgBean() {
        return pushMsgBean;
    }

    public void setPushMsgBean(PushMsgBean pushMsgBean) {
        this.pushMsgBean = pushMsgBean;
    }

    public SMCInitInfo getSmcInitInfo() {
        return smcInitInfo;
    }

    public SMCInitInfoV2 getSmcInitInfoV2() {
        return smcInitInfoV2;
    }

    public TreeMap<Integer, Boolean> getChannelFlags() {
        return mChannelRecord;
    }

    public void setSmcInitInfoV2(SMCInitInfoV2 smcInitInfoV2) {
        this.smcInitInfoV2 = smcInitInfoV2;
    }


    /**
     * Stores the channel per device key, replacing any earlier value.
     */
    public void putChannelIndex(String deviceMac,int channel) {
        if (mCurrChnMap == null){
            mCurrChnMap = new HashMap<>();
        }
        mCurrChnMap.put(deviceMac,channel);
    }
    public int getChannelIndex(String sn) {
        if (mCurrChnMap != null && mCurrChnMap.containsKey(sn)) {
            return mCurrChnMap.get(sn);
        }
        return -1;
    }

    public void setDeviceStateWithInfo(String devMac, SystemInfoBean mSystemInfo, int onlineNo) {
        // Only the online number is recorded, into the device's state entry, which is created if
        // absent.
        DeviceInfo deviceInfo = getOrCreateDeviceState(devMac);
        if (deviceInfo != null) {
            deviceInfo.status = onlineNo;
        }
    }

    /**
     * Holds state entries per device key. getOrCreateDeviceState creates them on demand, and
     * nothing in this class removes them.
     */
    public HashMap<String, DeviceInfo> deviceStates = new HashMap<>();

    public void setDeviceStateInt(String devMac, int onlineNo) {
        DeviceInfo deviceInfo = getOrCreateDeviceState(devMac);
        if (deviceInfo != null) {
            deviceInfo.status = onlineNo;
        }
    }

    public DeviceInfo getOrCreateDeviceState(String devMac) {
        // Returns the existing entry or creates one named after the key. HashMap allows a null
        // key, so a null currentDeviceId in getCurrentDeviceState creates an entry under null.
        if (deviceStates.containsKey(devMac)) {
            return deviceStates.get(devMac);
        }

        DeviceInfo deviceState = new DeviceInfo();
        deviceState.name = devMac;
        deviceStates.put(devMac, deviceState);
        return deviceState;
    }

    public DeviceInfo getCurrentDeviceState() {
        return getOrCreateDeviceState(currentDeviceId);
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    public List<AlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    /**
     * getDevList and getDeviceList both return the same live list as getDevices.
     */
    public List<SDBDeviceInfo> getDevList() {
        return devices;
    }

    public List<SDBDeviceInfo> getDeviceList() {
        return devices;
    }

    public SDBDeviceInfo getDevInfo(String devId) {
        return getDeviceByMac(devId);
    }

    public int getLoginType(Context context) {
        return getLastLoginType(context);
    }

    public boolean isLoginByAccount(Context context) {
        return isLoggedIn(context);
    }

    public boolean containsDeviceMac(String devId) {
        return hasDeviceMac(devId);
    }

    // 当前设备的名称，无当前设备时为空串
    public String getCurrentDevName() {
        // Looks the current device up by currentDeviceId. An unset id, or a device no longer in
        // the list, gives an empty string.
        SDBDeviceInfo device = getDeviceByMac(currentDeviceId);
        return device != null ? device.getDevName() : "";
    }

    public String getPendingDevSn() {
        return pendingDevSn;
    }

    public void setPendingDevSn(String pendingDevSn) {
        this.pendingDevSn = pendingDevSn;
    }

    public void setHomeTab(int homeTab) {
        this.homeTab = homeTab;
    }

    // 把列表中的设备信息重新交给SDK
    public void refreshDevice(String devId) {
        // Serializes the listed structure again and passes it to FunSDK.AddDevInfoToDataCenter, so
        // changes made to the object reach the SDK. Unknown ids do nothing.
        SDBDeviceInfo device = getDeviceByMac(devId);
        if (device != null) {
            FunSDK.AddDevInfoToDataCenter(ByteUtils.toBytes(device), 0, 0, "");
        }
    }

    // 是否为管理员(非他人分享的设备)
    public boolean isAdmin(String devId) {
        // True only for a device that is in the list and is not shared.
        return hasDeviceMac(devId) && !isSharedDevice(devId);
    }

    // 当前账号是否为设备的主账号
    public boolean isMasterDevice(String devId) {
        // Asks the SDK directly, whether or not the device is in the list; only a result of 1
        // counts as yes.
        return !StringUtils.isStringNULL(devId) && FunSDK.SysDevIsMasterAccount(devId) == 1;
    }

    // 设备是否带有服务器下发的加密token(分享时带来的AdminToken)
    public boolean isEncTokenDevice(String devId) {
        // Requires a listed shared device whose share bean carries a non-empty "AdminToken"; own
        // devices give false.
        SDBDeviceInfo devInfo = getDeviceByMac(devId);
        return devInfo != null && devInfo.isSharedDev() && devInfo.getOtherShareDevUserBean() != null
                && !TextUtils.isEmpty(devInfo.getOtherShareDevUserBean().getDeviceToken("AdminToken"));
    }

    // 蓝牙按键管理需要修改配置的权限
    public boolean isBleManageEnabled(String devId) {
        return hasModifyConfigPermission(devId);
    }

    // 直连(AP)登录时不支持报警设置
    public boolean isAlarmSupported(Context context) {
        // Every login type other than 3 counts as supported, including 0.
        return getLastLoginType(context) != 3;
    }

    // 有登录(非0)时才推送报警，与推送服务的判断一致
    public boolean isAlarmPushEnabled(Context context) {
        // Any type other than 0 enables it, so on a fresh instance the lazy preference read in
        // getLastLoginType decides the result.
        return getLastLoginType(context) != 0;
    }

    // 游客: 没有以账号登录
    public boolean isTourist(Context context) {
        // The exact negation of isLoggedIn.
        return !isLoggedIn(context);
    }

    public boolean isWechatLogin(Context context) {
        return getLastLoginType(context) == 5;
    }

    // 设备在列表中且已登录
    public boolean isDeviceAccessible(Context context, String devId) {
        // Both the list check and the login check must pass.
        return hasDeviceMac(devId) && isLoggedIn(context);
    }

    // 设备登录后保存过它的状态
    public boolean isDeviceLogin(String devMac) {
        // True as soon as any state entry exists for the key, whatever its status. Even a call to
        // getOrCreateDeviceState or getCurrentDeviceState makes it true.
        return devMac != null && deviceStates.containsKey(devMac);
    }
}
