// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
// It plays both sides in memory: the cloud (accounts, device lists, alarm and push services) and
// the devices (configs, search, login, media). Results go to the IFunSDKResult registered for the
// handle a call carries, on the main thread, with the message id that handler expects.
package com.lib;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.CONFIG_IPAddress;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FunSDK {

    // ---- message ids (the values the result handlers switch on) ----
    static final int SYS_GET_DEV_INFO_BY_USER = 5000;
    static final int SYS_ADD_DEVICE = 5004;
    static final int SYS_CHANGEDEVINFO = 5005;
    static final int SYS_DELETE_DEV = 5006;
    static final int SYS_GET_DEV_STATE = 5009;
    static final int SYS_REGISER_USER_XM = 5011;
    static final int SYS_EDIT_PWD_XM = 5013;
    static final int SYS_FORGET_PWD_XM = 5014;
    static final int SYS_REST_PWD_CHECK_XM = 5015;
    static final int SYS_RESET_PWD_XM = 5016;
    static final int SYS_GET_VIDEO_INFO = 5026;
    static final int SYS_SEND_EMAIL_CODE = 5041;
    static final int SYS_REGISTE_BY_EMAIL = 5042;
    static final int SYS_SEND_EMAIL_FOR_CODE = 5043;
    static final int SYS_CHECK_CODE_FOR_EMAIL = 5044;
    static final int SYS_PSW_CHANGE_BY_EMAIL = 5045;
    static final int SYS_CHECK_USER_REGISTE = 5046;
    static final int SYS_GET_USER_INFO = 5049;
    static final int SYS_SEND_BINDING_PHONE_CODE = 5050;
    static final int SYS_BINDING_PHONE = 5051;
    static final int SYS_SEND_BINDING_EMAIL_CODE = 5054;
    static final int SYS_BINDING_EMAIL = 5055;
    static final int SYS_WX_ALARM_LISTEN_OPEN = 5064;
    static final int SYS_WX_ALARM_LISTEN_CLOSE = 5065;
    static final int SYS_WX_ALARM_WXPMSCHECK = 5066;
    static final int SYS_GET_DEV_USER_INFO = 5068;
    static final int SYS_SET_DEV_MASTER_ACCOUNT = 5069;
    static final int SYS_MODIFY_USERNAME = 5070;
    static final int SYS_IS_MASTER_ACCOUNT = 5072;
    static final int SYS_CANCELLATION_USER = 5075;
    static final int SYS_SEND_GLOBAL_PHONE_CODE = 5082;
    static final int SYS_THIRD_PARTY_OPEN = 5083;
    static final int SYS_THIRD_PARTY_CLOSE = 5084;
    static final int SYS_THIRD_PARTY_CHECK = 5085;
    static final int SYS_CFGS_FROM_SHADOW_SERVER = 5087;
    static final int SYS_GET_DEV_CAPABILITY_SET = 5089;
    static final int SYS_BATCH_GET_DEV_CAPABILITY_SET = 5092;
    static final int SYS_GET_CURRENT_USER_DEV_LIST = 5093;
    static final int SYS_SEND_EMAIL_LINK_REGISTER = 5097;
    static final int SYS_CHECK_USER_ACTIVATED = 5099;
    static final int SYS_SEND_EMAIL_LINK_RESET = 5201;
    static final int SYS_CHECK_RESET_ACTIVATED = 5202;
    static final int SYS_MODIFY_NICKNAME = 5205;
    static final int SYS_GET_PHONE_AREA_CODE = 5206;
    static final int SYS_BINDING_ACCOUNT = 8504;
    static final int SYS_BIND_WX_ACCOUNT = 8932;
    static final int DEV_GET_CHN_NAME = 5100;
    static final int DEV_FIND_FILE = 5101;
    static final int DEV_ON_DISCONNECT = 5103;
    static final int DEV_ON_FILE_DOWNLOAD = 5116;
    static final int DEV_ON_FILE_DLD_COMPLETE = 5117;
    static final int DEV_ON_FILE_DLD_POS = 5118;
    static final int DEV_START_UPGRADE = 5119;
    static final int DEV_ON_UPGRADE_PROGRESS = 5120;
    static final int DEV_OPTION = 5122;
    static final int DEV_CHECK_UPGRADE = 5125;
    static final int DEV_SEARCH_DEVICES = 5126;
    static final int DEV_SET_WIFI_CFG = 5127;
    static final int DEV_GET_CONFIG_JSON = 5128;
    static final int DEV_SET_CONFIG_JSON = 5129;
    static final int DEV_SET_CONFIG = 5130;
    static final int DEV_CMD_EN = 5131;
    static final int DEV_SEARCH_PIC = 5133;
    static final int DEV_START_UPLOAD_DATA = 5135;
    static final int DEV_STOP_UPLOAD_DATA = 5136;
    static final int DEV_WAKE_UP = 5142;
    static final int DEV_CONFIG_JSON_NOT_LOGIN = 5150;
    static final int DEV_GET_CONNECT_TYPE = 5151;
    static final int DEV_START_FILE_TRANSFER = 5152;
    static final int DEV_FILE_DATA_TRANSFER = 5153;
    static final int DEV_START_UPGRADE_IPC = 5163;
    static final int DEV_ON_UPGRADE_IPC_PROGRESS = 5164;
    static final int DEV_STOP_UPGRADE_IPC = 5165;
    static final int START_PLAY = 5501;
    static final int START_SAVE_MEDIA_FILE = 5505;
    static final int STOP_SAVE_MEDIA_FILE = 5506;
    static final int SAVE_IMAGE_FILE = 5507;
    static final int ON_FIND_RECORD_BY_TIME = 5102;
    static final int DOWN_RECODE_BPIC_NONE = 5534;
    static final int DOWN_RECODE_BPIC_COMPLETE = 5535;

    static final int OK = 0;

    // ---- handles and delivery ----
    static final Map<Integer, IFunSDKResult> users = new ConcurrentHashMap<>();
    static int nextHandle = 1;
    static Handler mainHandler;
    static Application application;
    static final SecureRandom random = new SecureRandom();

    static synchronized int newHandle() {
        return nextHandle++;
    }

    static void post(Runnable r) {
        synchronized (FunSDK.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    /** Delivers one result to the handler registered for user, on the main thread (for the stand-in's own classes). */
    public static void reply(int user, int what, int arg1, int arg2, String str, byte[] data, int seq, int sender, int arg3) {
        // A device's successful JSON reply (config get/set, command) carries the reply's size in arg1.
        int size = (what == DEV_GET_CONFIG_JSON || what == DEV_SET_CONFIG_JSON || what == DEV_CMD_EN)
                && arg1 == OK && data != null ? data.length : arg1;
        post(() -> {
            IFunSDKResult target = users.get(user);
            if (target == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = size;
            msg.arg2 = arg2;
            MsgContent ex = new MsgContent();
            ex.str = str;
            ex.pData = data;
            ex.seq = seq;
            ex.sender = sender;
            ex.arg3 = arg3;
            target.OnFunSDKResult(msg, ex);
        });
    }

    static void reply(int user, int what, int arg1, String str, byte[] data, int seq) {
        reply(user, what, arg1, 0, str, data, seq, user, 0);
    }

    public static int answer(int user, int what, int arg1, String str, int seq) {
        reply(user, what, arg1, 0, str, null, seq, user, 0);
        return 0;
    }

    // ---- app attributes and texts ----
    static final Map<Integer, String> strAttrs = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> intAttrs = new ConcurrentHashMap<>();
    static final Map<String, String> texts = new ConcurrentHashMap<>();

    public static void SetApplication(Application app) {
        application = app;
    }

    public static int Init(int type, byte[] initParam) {
        return 0;
    }

    public static int InitExV2(int type, byte[] initParam, int initType, String serverAddress, String serverName, int serverPort) {
        return 0;
    }

    public static int MyInitNetSDK() {
        return 0;
    }

    public static int SysInitNet(String server, int port) {
        localMode = false;
        return 0;
    }

    /** Log in to the devices on the local network only, with the device list kept in a local file. */
    public static int SysInitLocal(String dbFile) {
        localMode = true;
        return 0;
    }

    /** Log in to a device through its own hotspot. */
    public static int SysInitAsAPModle(String dbFile) {
        localMode = true;
        return 0;
    }

    /** The app's cloud identity, as the cloud knows it: uuid, key, secret, and the signature's turn (moveCard). */
    static volatile String[] cloudApp;
    static volatile int cloudMoveCard;

    public static void XMCloundPlatformInit(String uuid, String appKey, String appSecret, int moveCard) {
        cloudApp = new String[]{uuid, appKey, appSecret};
        cloudMoveCard = moveCard;
    }

    public static void SysInitBasicInfo(String json) {
    }

    public static void SysInitVerificationCodeSize(String size) {
    }

    public static void SysInitUserAgentInfo(String userAgent) {
    }

    public static void SysSetServerIPPort(String name, String address, int port) {
        strAttrs.put(name.hashCode(), address + ":" + port);
    }

    public static int SetP2PDataEncryptEnable(int enable) {
        return 0;
    }

    /** The file that the SDK's log is written to (LogInit), null before. */
    static volatile String logFile;

    public static void LogInit(int type, String server, int port, String file, int level) {
        logFile = file;
    }

    /** Logs the text; with a log file, appends it there as an entry (">>time text", in GBK as the SDK writes). */
    public static void Log(String text) {
        Log.i("FunSDK", text);
        String file = logFile;
        if (file == null) {
            return;
        }
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
        synchronized (FunSDK.class) {
            try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, true), "GBK")) {
                out.write(">>" + time + " " + text + "\n");
            } catch (java.io.IOException e) {
                Log.w("FunSDK", "log file: " + e);
            }
        }
    }

    /** Loads the text table, one "key=value" per line, from the given asset file. */
    public static int InitLanguage(AssetManager assets, String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    texts.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Text for a key; the key itself when the table has none. */
    public static String TS(String key) {
        if (key == null) {
            return "";
        }
        String text = texts.get(key);
        return text != null ? text : key;
    }

    public static void SetFunStrAttr(int attr, String value) {
        if (value != null) {
            strAttrs.put(attr, value);
        }
    }

    public static void SetFunIntAttr(int attr, int value) {
        intAttrs.put(attr, value);
    }

    /** 12: id of the logged-in user; 29: the uuid lists of own and shared devices; others as set. */
    public static String GetFunStrAttr(int attr) {
        if (attr == 12) {
            return current != null ? current.userId : "";
        }
        if (attr == 29) {
            JSONObject root = new JSONObject();
            JSONArray mine = new JSONArray();
            if (current != null) {
                for (String sn : current.devices.keySet()) {
                    JSONObject item = new JSONObject();
                    item.put("uuid", sn);
                    item.put("pid", "");
                    mine.add(item);
                }
            }
            root.put("mine", mine);
            root.put("share", new JSONArray());
            return root.toJSONString();
        }
        String value = strAttrs.get(attr);
        return value != null ? value : "";
    }

    public static int GetId(int old, IFunSDKResult result) {
        if (old != 0 && users.get(old) == result) {
            return old;
        }
        int handle = newHandle();
        users.put(handle, result);
        return handle;
    }

    public static int RegUser(IFunSDKResult result) {
        int handle = newHandle();
        users.put(handle, result);
        return handle;
    }

    public static void UnRegUser(int handle) {
        users.remove(handle);
    }

    // ---- the cloud: accounts and their device lists ----
    static class Account {
        String name = "";
        String pwd = "";
        String email = "";
        String phone = "";
        String nickName = "";
        final String userId = hex(16);
        String token = "";
        final LinkedHashMap<String, byte[]> devices = new LinkedHashMap<>();
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    static final Account localAccount = new Account();
    static volatile Account current;
    static volatile boolean localMode;
    /** Device serial to the user id of its master account. */
    static final Map<String, String> masters = new ConcurrentHashMap<>();

    static Account find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Account a = accounts.get(name);
        if (a == null) {
            // The app sends account names Base64 encoded (UTF-8, no wrap); look up the plain name too.
            try {
                String plain = new String(Base64.decode(name, Base64.NO_WRAP), StandardCharsets.UTF_8);
                if (Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).equals(name)) {
                    a = accounts.get(plain);
                }
            } catch (IllegalArgumentException e) {
                // not Base64: a plain name
            }
        }
        return a;
    }

    static void index(Account a) {
        for (String key : new String[]{a.name, a.email, a.phone}) {
            if (key != null && !key.isEmpty()) {
                accounts.put(key, a);
            }
        }
    }

    static Account session() {
        return current != null ? current : localAccount;
    }

    static byte[] deviceList(Account a) {
        List<byte[]> parts = new ArrayList<>(a.devices.values());
        int size = 0;
        for (byte[] p : parts) {
            size += p.length;
        }
        byte[] out = new byte[size];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    static String loginInfo(Account a) {
        return "name=" + a.nickName + ";uaes=" + a.name + ";paes=" + a.pwd + ";sysUserName=" + a.name;
    }

    /** Logs in with an account name (user name, e-mail or phone) and password; answers with its device list. */
    public static int SysGetDevList(int user, String name, String pwd, int seq) {
        Account a;
        if (localMode && (name == null || name.isEmpty())) {
            a = localAccount;
        } else {
            a = find(name);
            if (a == null) {
                return answer(user, SYS_GET_DEV_INFO_BY_USER, EFUN_ERROR.EE_ACCOUNT_NOT_REGISTERED, "", seq);
            }
            if (!a.pwd.equals(pwd == null ? "" : pwd)) {
                return answer(user, SYS_GET_DEV_INFO_BY_USER, EFUN_ERROR.EE_PASSWORD_NOT_VALID, "", seq);
            }
            localMode = false;
        }
        current = a;
        a.token = hex(32);
        reply(user, SYS_GET_DEV_INFO_BY_USER, a.devices.size(), 0, loginInfo(a), deviceList(a), seq, user, 0);
        return 0;
    }

    /** Third-party ids ("wx_id", "fb_id", "line_icsee_id") and the accounts bound to them. */
    static final Map<String, Account> thirdParty = new ConcurrentHashMap<>();
    /** The third-party id of the last login that found no account bound to it; SysBindingAccount binds it. */
    static volatile String pendingThirdParty;

    /**
     * Logs in with a third-party id (WeChat, Facebook, Line) to the account bound to it. An id with
     * no account bound answers with the provider's code for it (-604034 WeChat, -604042 Facebook,
     * -604046 Line, -604044 others) and waits for SysBindingAccount.
     */
    public static int SysGetDevListEx(int user, String id, String kind, int type, int seq) {
        String provider = kind.startsWith("fb_") ? "fb" : kind;
        String key = provider + "_" + id;
        Account a = thirdParty.get(key);
        if (a == null) {
            pendingThirdParty = key;
            int code = "wx".equals(provider) ? -604034 : "fb".equals(provider) ? -604042
                    : provider.startsWith("line") ? -604046 : -604044;
            return answer(user, SYS_GET_DEV_INFO_BY_USER, code, "", seq);
        }
        return SysGetDevList(user, a.name, a.pwd, seq);
    }

    public static String SysGetCurLoginParams() {
        Account a = current;
        return a != null ? a.token : "";
    }

    public static int SysGetCurrentUserDevList(int user, int seq) {
        reply(user, SYS_GET_CURRENT_USER_DEV_LIST, session().devices.size(), "", deviceList(session()), seq);
        return 0;
    }

    public static int SysAddDevByFile(int user, String dbFile, int seq) {
        return new File(dbFile).exists() ? 0 : -1;
    }

    /** Adds a device (an SDBDeviceInfo struct) to the logged-in account. */
    public static int SysAddDevice(int user, byte[] devInfo, String exInfo, String exInfo2, int seq) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.fromBytes(info, devInfo, 0);
        String sn = info.getSN();
        Account a = session();
        if (sn.isEmpty()) {
            return answer(user, SYS_ADD_DEVICE, EFUN_ERROR.EE_DEV_NOT_FOUND, sn, seq);
        }
        if (a.devices.containsKey(sn)) {
            return answer(user, SYS_ADD_DEVICE, EFUN_ERROR.EE_DEV_ALREADY_ADDED, sn, seq);
        }
        a.devices.put(sn, StructBytes.toBytes(info));
        rememberLogin(info);
        Device d = device(sn);
        for (String[] row : KIND_CONFIGS) {
            // Defaults it kept, as yet unchanged, for a kind asked before the account named its type give way to its kind's.
            if (d.type != info.st_7_nType && JSON.parse(row[2]).equals(d.configs.get(row[1]))) {
                d.configs.remove(row[1]);
            }
        }
        d.type = info.st_7_nType;
        reply(user, SYS_ADD_DEVICE, OK, sn, sn.getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    public static int SysChangeDevInfo(int user, byte[] devInfo, String exInfo, String exInfo2, int seq) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.fromBytes(info, devInfo, 0);
        String sn = info.getSN();
        Account a = session();
        if (!a.devices.containsKey(sn)) {
            return answer(user, SYS_CHANGEDEVINFO, EFUN_ERROR.EE_DEV_NOT_FOUND, sn, seq);
        }
        a.devices.put(sn, StructBytes.toBytes(info));
        rememberLogin(info);
        return answer(user, SYS_CHANGEDEVINFO, OK, sn, seq);
    }

    public static int SysDeleteDev(int user, String sn, String loginName, String pwd, int seq) {
        if (session().devices.remove(sn) == null) {
            return answer(user, SYS_DELETE_DEV, EFUN_ERROR.EE_DEV_NOT_FOUND, sn, seq);
        }
        if (current != null && current.userId.equals(masters.get(sn))) {
            masters.remove(sn);
        }
        return answer(user, SYS_DELETE_DEV, OK, sn, seq);
    }

    /** Adds a device to the SDK's own list without the cloud (shared devices, local records). */
    public static int AddDevInfoToDataCenter(byte[] devInfo, int a, int b, String ex) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.fromBytes(info, devInfo, 0);
        rememberLogin(info);
        device(info.getSN());
        return 0;
    }

    public static int DeleteDevsInfoFromDataCenter(String sn) {
        return 0;
    }

    public static int SysModifyCacheDevInfo(String sn, long time, int a, int b, String ex) {
        device(sn).cacheTime = time;
        return 0;
    }

    public static String SysGetDevInfoByField(String sn, String field) {
        if ("createTime".equals(field)) {
            return String.valueOf(device(sn).createTime);
        }
        return "";
    }

    /** Online state of each device in "sn1;sn2;": one reply each, arg1 1 for online, 0 for a device that is off. */
    public static int SysGetDevState(int user, String sns, int seq) {
        for (String sn : sns.split(";")) {
            if (!sn.isEmpty()) {
                reply(user, SYS_GET_DEV_STATE, GetDevState(sn, 0), 0, sn, null, seq, user, 0);
            }
        }
        return 0;
    }

    public static int SysGetDevStateByType(int user, String sn, int type, int seq) {
        reply(user, SYS_GET_DEV_STATE, GetDevState(sn, type), 0, sn, null, seq, user, 0);
        return 0;
    }

    /** State of a device for a kind of link (3: cloud); 1 online, 0 offline (the device is off). */
    public static int GetDevState(String sn, int type) {
        Device d = devices.get(sn);
        return d == null || d.powered ? 1 : 0;
    }

    public static int SysSetDevMasterAccount(int user, String sn, String userId, int seq) {
        // The contacts screen names the new master by its account name.
        Account named = find(userId);
        masters.put(sn, named != null ? named.userId : userId);
        return answer(user, SYS_SET_DEV_MASTER_ACCOUNT, OK, sn, seq);
    }

    public static int SysIsDevMasterAccountFromServer(int user, String sn, int seq) {
        return answer(user, SYS_IS_MASTER_ACCOUNT, SysDevIsMasterAccount(sn), sn, seq);
    }

    /** 1 when the logged-in user is the master account of the device (or it has none). */
    public static int SysDevIsMasterAccount(String sn) {
        String master = masters.get(sn);
        return master == null || current == null || master.equals(current.userId) ? 1 : 0;
    }

    public static int SysGetDevUserInfo(int user, String sn, int seq) {
        JSONObject data = new JSONObject();
        data.put("devId", sn);
        data.put("masterAccount", masters.get(sn));
        data.put("shareList", new JSONArray());
        // The other accounts holding the device; "enabled" marks its master account.
        JSONArray others = new JSONArray();
        for (Account a : new java.util.LinkedHashSet<>(accounts.values())) {
            if (a != current && a.devices.containsKey(sn)) {
                JSONObject item = new JSONObject();
                item.put("name", a.name);
                item.put("userId", a.userId);
                item.put("enabled", a.userId.equals(masters.get(sn)));
                others.add(item);
            }
        }
        data.put("data", others);
        reply(user, SYS_GET_DEV_USER_INFO, OK, data.toJSONString(), null, seq);
        return 0;
    }

    public static int SysGetUerInfo(int user, String name, String pwd, int seq) {
        Account a = current;
        if (a == null) {
            return answer(user, SYS_GET_USER_INFO, EFUN_ERROR.EE_USER_NOT_EXIST, "", seq);
        }
        JSONObject data = new JSONObject();
        data.put("userId", a.userId);
        data.put("username", a.name);
        data.put("nickName", a.nickName);
        data.put("mail", a.email);
        data.put("phone", a.phone);
        data.put("needBindPhone", a.phone == null || a.phone.isEmpty());
        data.put("needBindEmail", a.email == null || a.email.isEmpty());
        JSONObject root = new JSONObject();
        root.put("code", 2000);
        root.put("data", data);
        return answer(user, SYS_GET_USER_INFO, OK, root.toJSONString(), seq);
    }

    // ---- registration and passwords (registering, resetting or binding a phone takes the code sent to its address) ----
    static int register(int user, int what, String name, String pwd, String email, String phone, int seq) {
        for (String key : new String[]{name, email, phone}) {
            if (find(key) != null) {
                return answer(user, what, EFUN_ERROR.EE_USER_ALREADY_EXIST, key, seq);
            }
        }
        Account a = new Account();
        a.name = name != null && !name.isEmpty() ? name : (email != null && !email.isEmpty() ? email : phone);
        a.pwd = pwd == null ? "" : pwd;
        a.email = email == null ? "" : email;
        a.phone = phone == null ? "" : phone;
        a.nickName = a.name;
        index(a);
        return answer(user, what, OK, a.userId, seq);
    }

    /**
     * The phone number arrives Base64 encoded (UTF-8, no wrap), as "areaCode:number" where regions apply; a phone
     * account is registered only with the code last sent to its number.
     */
    public static int SysRegUserToXM(int user, String name, String pwd, String code, String phone, int seq) {
        phone = plainPhone(phone);
        if (!phone.isEmpty() && !codeSent(phone, code)) {
            return answer(user, SYS_REGISER_USER_XM, EFUN_ERROR.EE_CODE_WRONG, phone, seq);
        }
        return register(user, SYS_REGISER_USER_XM, name, pwd, "", phone, seq);
    }

    /** A phone number as the app sends it, Base64 encoded (UTF-8, no wrap) or plain, in plain. */
    static String plainPhone(String phone) {
        try {
            String decoded = new String(Base64.decode(phone, Base64.NO_WRAP), StandardCharsets.UTF_8);
            if (Base64.encodeToString(decoded.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).equals(phone)) {
                return decoded;
            }
        } catch (IllegalArgumentException e) {
            // not Base64: a plain number
        }
        return phone;
    }

    public static int SysRegisteByEmail(int user, String name, String pwd, String email, String code, int seq) {
        if (!codeSent(email, code)) {
            return answer(user, SYS_REGISTE_BY_EMAIL, EFUN_ERROR.EE_CODE_WRONG, email, seq);
        }
        return register(user, SYS_REGISTE_BY_EMAIL, name, pwd, email, "", seq);
    }

    /** Registers by e-mail link; the reply carries the new user id. */
    public static int SysSendEmailLinkToRegisterUser(int user, String email, String pwd, int seq) {
        return register(user, SYS_SEND_EMAIL_LINK_REGISTER, "", pwd, email, "", seq);
    }

    public static int SysCheckUserIsActivated(int user, String userId, int seq) {
        return answer(user, SYS_CHECK_USER_ACTIVATED, OK, userId, seq);
    }

    /** Sends a reset link; the reply is {"userId": ...} of the account. */
    public static int SysSendEmailLinkToResetPassword(int user, String email, int seq) {
        Account a = find(email);
        if (a == null) {
            return answer(user, SYS_SEND_EMAIL_LINK_RESET, EFUN_ERROR.EE_USER_NOT_EXIST, "", seq);
        }
        JSONObject o = new JSONObject();
        o.put("userId", a.userId);
        return answer(user, SYS_SEND_EMAIL_LINK_RESET, OK, o.toJSONString(), seq);
    }

    public static int SysCheckResetPasswordIsActivated(int user, String userId, int seq) {
        return answer(user, SYS_CHECK_RESET_ACTIVATED, OK, userId, seq);
    }

    public static int SysCheckUserRegiste(int user, String name, int seq) {
        return answer(user, SYS_CHECK_USER_REGISTE, find(name) != null ? EFUN_ERROR.EE_USER_ALREADY_EXIST : OK, name, seq);
    }

    public static int SysSendGlobalPhoneCode(int user, String phone, String type, int seq) {
        sendCode(plainPhone(phone));
        return answer(user, SYS_SEND_GLOBAL_PHONE_CODE, OK, phone, seq);
    }

    public static int SysForgetPwdXM(int user, String phone, int seq) {
        return sendResetCode(user, SYS_FORGET_PWD_XM, phone, plainPhone(phone), seq);
    }

    public static int CheckResetCodeXM(int user, String phone, String code, int seq) {
        return answer(user, SYS_REST_PWD_CHECK_XM, find(phone) == null ? EFUN_ERROR.EE_USER_NOT_EXIST
                : codeSent(plainPhone(phone), code) ? OK : EFUN_ERROR.EE_CODE_WRONG, phone, seq);
    }

    public static int ResetPwdXM(int user, String phone, String pwd, int seq) {
        return setPassword(user, SYS_RESET_PWD_XM, phone, pwd, seq);
    }

    /** Sends a password reset code to an account's number or address, kept under key; none for an unknown account. */
    static int sendResetCode(int user, int what, String name, String key, int seq) {
        if (find(name) == null) {
            return answer(user, what, EFUN_ERROR.EE_USER_NOT_EXIST, name, seq);
        }
        sendCode(key);
        return answer(user, what, OK, name, seq);
    }

    static int setPassword(int user, int what, String name, String pwd, int seq) {
        Account a = find(name);
        if (a == null) {
            return answer(user, what, EFUN_ERROR.EE_USER_NOT_EXIST, name, seq);
        }
        a.pwd = pwd;
        return answer(user, what, OK, name, seq);
    }

    public static int SysSendEmailCode(int user, String email, int seq) {
        sendCode(email);
        return answer(user, SYS_SEND_EMAIL_CODE, OK, email, seq);
    }

    public static int SysSendCodeForEmail(int user, String email, int seq) {
        return sendResetCode(user, SYS_SEND_EMAIL_FOR_CODE, email, email, seq);
    }

    public static int SysCheckCodeForEmail(int user, String email, String code, int seq) {
        return answer(user, SYS_CHECK_CODE_FOR_EMAIL, codeSent(email, code) ? OK : EFUN_ERROR.EE_CODE_WRONG, email, seq);
    }

    public static int SysChangePwdByEmail(int user, String email, String pwd, int seq) {
        return setPassword(user, SYS_PSW_CHANGE_BY_EMAIL, email, pwd, seq);
    }

    public static int SysEditPwdXM(int user, String name, String oldPwd, String newPwd, int seq) {
        Account a = find(name);
        if (a == null) {
            return answer(user, SYS_EDIT_PWD_XM, EFUN_ERROR.EE_USER_NOT_EXIST, name, seq);
        }
        if (!a.pwd.equals(oldPwd)) {
            return answer(user, SYS_EDIT_PWD_XM, EFUN_ERROR.EE_PASSWORD_NOT_VALID, name, seq);
        }
        a.pwd = newPwd;
        return answer(user, SYS_EDIT_PWD_XM, OK, name, seq);
    }

    public static int SysModifyUserName(int user, String name, int seq) {
        Account a = current;
        if (a == null) {
            return answer(user, SYS_MODIFY_USERNAME, EFUN_ERROR.EE_USER_NOT_EXIST, name, seq);
        }
        if (find(name) != null) {
            return answer(user, SYS_MODIFY_USERNAME, EFUN_ERROR.EE_USER_ALREADY_EXIST, name, seq);
        }
        accounts.remove(a.name);
        a.name = name;
        index(a);
        return answer(user, SYS_MODIFY_USERNAME, OK, name, seq);
    }

    public static int SysModifyAccountNickname(int user, String nickName, int seq) {
        Account a = current;
        if (a != null) {
            a.nickName = nickName;
        }
        return answer(user, SYS_MODIFY_NICKNAME, a != null ? OK : EFUN_ERROR.EE_USER_NOT_EXIST, nickName, seq);
    }

    /** The code last sent to each phone number (plain, "areaCode:number" where regions apply) and e-mail address. */
    static final Map<String, String> codes = new ConcurrentHashMap<>();

    /** The code sent to the number or address, as its owner reads it in the message; null when none was sent. */
    public static String sentCode(String address) {
        return codes.get(address);
    }

    static void sendCode(String address) {
        codes.put(address, String.format("%06d", random.nextInt(1000000)));
    }

    static boolean codeSent(String address, String code) {
        return code != null && code.equals(codes.get(address));
    }

    public static int SysSendBindingPhoneCode(int user, String phone, String name, String pwd, int seq) {
        sendCode(plainPhone(phone));
        return answer(user, SYS_SEND_BINDING_PHONE_CODE, OK, phone, seq);
    }

    /** Binds the number with the code last sent to it; another code is refused. */
    public static int SysBindingPhone(int user, String name, String pwd, String phone, String code, int seq) {
        // A call naming no account (a third-party login has no name of its own) binds the logged-in one.
        boolean named = name != null && !name.isEmpty();
        Account a = named ? find(name) : current;
        if (a == null || named && !a.pwd.equals(pwd)) {
            return answer(user, SYS_BINDING_PHONE, a == null ? EFUN_ERROR.EE_USER_NOT_EXIST : EFUN_ERROR.EE_PASSWORD_NOT_VALID, phone, seq);
        }
        phone = plainPhone(phone);
        if (!codeSent(phone, code)) {
            return answer(user, SYS_BINDING_PHONE, EFUN_ERROR.EE_CODE_WRONG, phone, seq);
        }
        codes.remove(phone);
        a.phone = phone;
        index(a);
        return answer(user, SYS_BINDING_PHONE, OK, phone, seq);
    }

    public static int SysSendBindingEmailCode(int user, String email, String name, String pwd, int seq) {
        return answer(user, SYS_SEND_BINDING_EMAIL_CODE, OK, email, seq);
    }

    public static int SysBindingEmail(int user, String name, String pwd, String email, String code, int seq) {
        Account a = find(name);
        if (a == null || !a.pwd.equals(pwd)) {
            return answer(user, SYS_BINDING_EMAIL, a == null ? EFUN_ERROR.EE_USER_NOT_EXIST : EFUN_ERROR.EE_PASSWORD_NOT_VALID, email, seq);
        }
        a.email = email;
        index(a);
        return answer(user, SYS_BINDING_EMAIL, OK, email, seq);
    }

    /**
     * Binds the third-party id of the last unbound third-party login to the account of that name
     * and password; an empty name (the user skips binding) gives the id an account of its own.
     */
    public static int SysBindingAccount(int user, String name, String pwd, int seq) {
        String key = pendingThirdParty;
        if (key == null) {
            return answer(user, SYS_BINDING_ACCOUNT, EFUN_ERROR.EE_USER_NOT_EXIST, name, seq);
        }
        Account a;
        if (name == null || name.isEmpty()) {
            a = new Account();
            a.name = key;
            a.nickName = key.substring(key.lastIndexOf('_') + 1);
            a.pwd = hex(16);
            index(a);
        } else {
            a = find(name);
            if (a == null) {
                return answer(user, SYS_BINDING_ACCOUNT, EFUN_ERROR.EE_ACCOUNT_NOT_REGISTERED, name, seq);
            }
            if (!a.pwd.equals(pwd == null ? "" : pwd)) {
                return answer(user, SYS_BINDING_ACCOUNT, EFUN_ERROR.EE_PASSWORD_NOT_VALID, name, seq);
            }
        }
        thirdParty.put(key, a);
        pendingThirdParty = null;
        return answer(user, SYS_BINDING_ACCOUNT, OK, name, seq);
    }

    public static int SysBindWXAccount(int user, String authCode, int seq) {
        return answer(user, SYS_BIND_WX_ACCOUNT, current != null ? OK : EFUN_ERROR.EE_USER_NOT_EXIST, authCode, seq);
    }

    public static int SysCancellationAccount(int user, String code, int seq) {
        Account a = current;
        if (a == null) {
            return answer(user, SYS_CANCELLATION_USER, EFUN_ERROR.EE_USER_NOT_EXIST, "", seq);
        }
        if (code == null || code.isEmpty()) {
            // A code goes to the account's e-mail (or phone); the answer names where it went.
            return answer(user, SYS_CANCELLATION_USER, EFUN_ERROR.EE_CANCELLATION_NEEDS_CODE, !a.email.isEmpty() ? a.email : a.phone, seq);
        }
        accounts.values().removeIf(x -> x == a);
        current = null;
        return answer(user, SYS_CANCELLATION_USER, OK, "", seq);
    }

    /**
     * The regions where accounts may be phone numbers: country (its index as remark), area code
     * (head) and the number's rule; the first is the default. Every region, and the default one,
     * names the servers the stand-in runs: the share server as the AMS server and as the caps server.
     */
    static final String[][] PHONE_REGIONS = {
            {"United States", "840", "+1", "^[2-9]\\d{9}$"},
            {"United Kingdom", "826", "+44", "^7\\d{9}$"},
            {"China", "156", "+86", "^1[3-9]\\d{9}$"},
    };

    public static int SysGetPhoneSupportAreaCodeAndUrl(int user, int seq) {
        JSONArray phoneRule = new JSONArray();
        JSONArray regionUrl = new JSONArray();
        for (int i = 0; i < PHONE_REGIONS.length; i++) {
            JSONObject rule = new JSONObject();
            rule.put("id", i + 1);
            rule.put("country", PHONE_REGIONS[i][0]);
            rule.put("remark", PHONE_REGIONS[i][1]);
            rule.put("head", PHONE_REGIONS[i][2]);
            rule.put("rule", PHONE_REGIONS[i][3]);
            rule.put("def", i == 0);
            phoneRule.add(rule);
            JSONObject servers = new JSONObject();
            servers.put("countryNo", PHONE_REGIONS[i][1]);
            servers.put("amsUrl", ShareServer.url());
            servers.put("capsUrl", ShareServer.url());
            regionUrl.add(servers);
        }
        JSONObject region = new JSONObject();
        region.put("amsUrl", ShareServer.url());
        region.put("capsUrl", ShareServer.url());
        JSONObject rules = new JSONObject();
        rules.put("phoneRule", phoneRule);
        rules.put("regionUrl", regionUrl);
        rules.put("defaultCountry", region);
        return answer(user, SYS_GET_PHONE_AREA_CODE, OK, rules.toJSONString(), seq);
    }

    // ---- alarm push through third parties ----
    static final Set<String> wxListen = new HashSet<>();
    static final Set<String> thirdListen = new HashSet<>();

    public static int SysOpenWXAlarmListen(int user, String sn, int seq) {
        wxListen.add(sn);
        return answer(user, SYS_WX_ALARM_LISTEN_OPEN, OK, sn, seq);
    }

    public static int SysCloseWXAlarmListen(int user, String sn, int seq) {
        wxListen.remove(sn);
        return answer(user, SYS_WX_ALARM_LISTEN_CLOSE, OK, sn, seq);
    }

    /** arg1 1 while the WeChat alarm push of the device is on. */
    public static int SysWXAlarmStateCheck(int user, String sn, int seq) {
        return answer(user, SYS_WX_ALARM_WXPMSCHECK, wxListen.contains(sn) ? 1 : 0, sn, seq);
    }

    /**
     * Alarm push of the device through the platform (kind "line"); the last argument is the seq the
     * answer carries back. The answer tells whether the user bound the platform's notify account,
     * which no one can do here (its page is the platform's own).
     */
    public static int SysThirdPartyOpenAlarmListen(int user, String sn, String kind, int seq) {
        thirdListen.add(kind + sn);
        return answer(user, SYS_THIRD_PARTY_OPEN, OK, "{\"data\":{\"open\":true,\"bindThirdPlatform\":false}}", seq);
    }

    public static int SysThirdPartyCloseAlarmListen(int user, String sn, String kind, int seq) {
        thirdListen.remove(kind + sn);
        return answer(user, SYS_THIRD_PARTY_CLOSE, OK, sn, seq);
    }

    /** -604602 while the push of the device through the platform is not open. */
    public static int SysThirdPartyAlarmStateCheck(int user, String sn, String kind, int seq) {
        return answer(user, SYS_THIRD_PARTY_CHECK, thirdListen.contains(kind + sn) ? OK : -604602, sn, seq);
    }

    // ---- cloud capabilities and shadow server ----
    /** A sensor (its id and type) set to pair with the gateway: the gateway's next StartAddDev pairs it. */
    public static void sensorPairing(String gatewaySn, String devId, int devType, String devName) {
        JSONObject sensor = new JSONObject(true);
        sensor.put("DevID", devId);
        sensor.put("DevType", devType);
        sensor.put("DevName", devName);
        DoorLockDevice.pairing.computeIfAbsent(gatewaySn, k -> new java.util.concurrent.ConcurrentLinkedQueue<>()).add(sensor);
    }

    /** Serial to the capabilities that the cloud holds for that device ({name: value}). */
    static final Map<String, JSONObject> capabilities = new ConcurrentHashMap<>();

    /** The cloud's record of a device's capability, e.g. "xmc.css.vid.normal" true for a device with cloud video. */
    public static void deviceCapability(String sn, String name, Object value) {
        capabilities.computeIfAbsent(sn, k -> new JSONObject()).put(name, value);
    }

    /**
     * Capabilities of the device asked for ({"sn", "caps": [group names]}): the cloud answers {"sn", "caps": {name: value}}
     * with all that it holds for the device (the group names, such as "xmc.service", cover the cloud storage ones
     * "xmc.css.*" that the app reads from such an answer), the serial in pData.
     */
    public static int SysGetDevCapabilitySet(int user, String json, int seq) {
        JSONObject req = json == null ? null : JSON.parseObject(json);
        String sn = req == null ? null : req.getString("sn");
        if (sn == null) {
            // A request naming no device finds none.
            reply(user, SYS_GET_DEV_CAPABILITY_SET, EFUN_ERROR.EE_DEV_NOT_FOUND, null, null, seq);
            return 0;
        }
        reply(user, SYS_GET_DEV_CAPABILITY_SET, OK, capabilitiesOf(sn).toJSONString(),
                sn == null ? null : sn.getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    /** The same for several devices ({"snList": [{"sn"}], "caps"}): {"capsList": [{"sn", "caps"}]}. */
    public static int SysBatchGetDevCapabilitySet(int user, String json, int seq) {
        JSONObject req = json == null ? null : JSON.parseObject(json);
        JSONArray list = req == null ? null : req.getJSONArray("snList");
        JSONArray capsList = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                capsList.add(capabilitiesOf(list.getJSONObject(i).getString("sn")));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("capsList", capsList);
        return answer(user, SYS_BATCH_GET_DEV_CAPABILITY_SET, OK, answer.toJSONString(), seq);
    }

    static JSONObject capabilitiesOf(String sn) {
        JSONObject held = sn == null ? null : capabilities.get(sn);
        JSONObject caps = new JSONObject();
        if (held != null) {
            caps.putAll(held);
        }
        JSONObject answer = new JSONObject();
        answer.put("sn", sn);
        answer.put("caps", caps);
        return answer;
    }

    /** The shadow server's copy of a known device: its channels' states ("sts", one a channel: 4 connected). */
    public static int SysGetCfgsFormShadowServer(int user, String sn, String keys, int timeout, int seq) {
        Device d = sn == null ? null : devices.get(sn);
        if (d == null || keys == null || !keys.contains("Channel")) {
            reply(user, SYS_CFGS_FROM_SHADOW_SERVER, OK, sn, "{}".getBytes(StandardCharsets.UTF_8), seq);
            return 0;
        }
        Object titles = d.configs.get("ChannelTitle");
        int count = titles instanceof JSONArray && !((JSONArray) titles).isEmpty() ? ((JSONArray) titles).size() : 1;
        // A recorder's channel without a paired camera is 1 (not configured).
        StringBuilder sts = new StringBuilder(WirelessRecorder.unconfigured(d, 0) ? "1" : "4");
        for (int i = 1; i < count; i++) {
            sts.append(WirelessRecorder.unconfigured(d, i) ? ":1" : ":4");
        }
        JSONObject channel = new JSONObject();
        channel.put("sts", sts.toString());
        JSONObject body = new JSONObject();
        body.put("Channel", channel);
        JSONObject shadow = new JSONObject();
        shadow.put("Body", body);
        JSONObject root = new JSONObject();
        root.put("Shadow", shadow);
        reply(user, SYS_CFGS_FROM_SHADOW_SERVER, OK, sn, root.toJSONString().getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    public static int SysAddShadowServerListener(int user, String sn, String keys) {
        return 0;
    }

    public static int SysRemoveShadowServerListener(String sn) {
        return 0;
    }

    // ---- the devices ----
    static class Device {
        final String sn;
        final Map<String, Object> configs = new ConcurrentHashMap<>();
        String user = "admin";
        String pwd = hex(8);
        /** The MD5 of the password once a ModifyPassword changed it (null: that of pwd). */
        String pwdMd5;
        long cacheTime;
        final long createTime = System.currentTimeMillis() / 1000;
        /** How the phone reaches the device: 0 P2P, 1 transmit, 5 RPS, 6 RTS P2P, 7 RTS proxy, other IP. */
        int connectType;
        /** A device switched off (unplugged, flat battery) is offline for the cloud and answers no device call. */
        boolean powered = true;
        /** The device's type code as added to the account (see kind). */
        int type;

        Device(String sn) {
            this.sn = sn;
            // Every device reports its serial, hardware and firmware build in SystemInfo.
            JSONObject info = new JSONObject();
            info.put("SerialNo", sn);
            info.put("HardWare", "XM530_80X20");
            info.put("SoftWareVersion", "V5.00.R02.000529B6.10010.040400.0020000");
            info.put("BuildTime", "2023-06-01 10:00:00");
            configs.put("SystemInfo", info);
            // A camera with human detection holds its config with one pedestrian rule (a line, off).
            JSONObject rule = new JSONObject();
            rule.put("Enable", false);
            rule.put("RuleType", 0);
            JSONArray rules = new JSONArray();
            rules.add(rule);
            JSONObject human = new JSONObject();
            human.put("Enable", false);
            human.put("ShowTrack", false);
            human.put("PedRules", rules);
            configs.put("Detect.HumanDetection", human);
            // A camera or doorbell offers its menu languages and holds the one chosen.
            configs.put("MultiLanguage", JSON.parseArray("[\"English\",\"SimpChinese\"]"));
            configs.put("General.Location.Language", "English");
            // The decoders the device takes for a video call: the phone's video and voice it can play.
            configs.put("DecoderPram", JSON.parseObject("{\"Video\":[{\"Enc\":\"H264\",\"Res\":[{\"W\":640,\"H\":480,\"FPS\":15}]}],"
                    + "\"Audio\":[{\"SR\":[8000,16000],\"SB\":[16]}]}"));
        }
    }

    static final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Serials of the devices on the local network (the phone's Wi-Fi or a device hotspot). */
    static final List<String> lan = new ArrayList<>();

    static synchronized Device device(String sn) {
        Device d = devices.get(sn);
        if (d == null) {
            d = new Device(sn);
            devices.put(sn, d);
        }
        return d;
    }

    /** The camera whose own hotspot the phone joins for AP setup; it answers at 192.168.10.1. */
    static String hotspot;

    static synchronized String hotspotDevice() {
        if (hotspot == null) {
            hotspot = hex(16);
        }
        return hotspot;
    }

    static boolean hotspotAddress(String sn) {
        return sn != null && (sn.equals("192.168.10.1") || sn.startsWith("192.168.10.1:"));
    }

    /** The local network always holds one camera that has not been added yet. */
    static synchronized List<String> lanDevices() {
        newCamera();
        return lan;
    }

    /** The first camera on the local network that no account holds (one joins the network when all are added). */
    static synchronized String newCamera() {
        for (String sn : lan) {
            if (!localAccount.devices.containsKey(sn) && accounts.values().stream().noneMatch(a -> a.devices.containsKey(sn))) {
                return sn;
            }
        }
        lan.add(hex(16));
        return lan.get(lan.size() - 1);
    }

    static SDK_CONFIG_NET_COMMON_V2 netCommon(String sn, int index) {
        SDK_CONFIG_NET_COMMON_V2 net = new SDK_CONFIG_NET_COMMON_V2();
        StructBytes.setText(net.st_00_HostName, "IPC");
        net.st_01_HostIP.setIp((byte) 192, (byte) 168, (byte) 1, (byte) (100 + index));
        net.st_02_Submask.setIp((byte) 255, (byte) 255, (byte) 255, (byte) 0);
        net.st_03_Gateway.setIp((byte) 192, (byte) 168, (byte) 1, (byte) 1);
        net.st_04_HttpPort = 80;
        net.st_05_TCPPort = 34567;
        net.st_07_UDPPort = 34568;
        StructBytes.setText(net.st_14_sSn, sn);
        Device d = device(sn);
        StructBytes.setText(net.st_18_sRandomUser, d.user);
        StructBytes.setText(net.st_19_sRandomPwd, d.pwd);
        return net;
    }

    /** Searches the local network; arg2 is the number of SDK_CONFIG_NET_COMMON_V2 structs in pData. */
    public static int DevSearchDevice(int user, int timeout, int seq) {
        List<String> found = lanDevices();
        List<Object> nets = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            nets.add(netCommon(found.get(i), i));
        }
        reply(user, DEV_SEARCH_DEVICES, found.size(), found.size(), "", StructBytes.toBytes(nets), seq, user, 0);
        return 0;
    }

    public static int DevIsSearched(String sn, byte[] net) {
        return lanDevices().contains(sn) ? 1 : 0;
    }

    public static int AddLANDevsToCache(byte[] nets, int count) {
        SDK_CONFIG_NET_COMMON_V2 net = new SDK_CONFIG_NET_COMMON_V2();
        int pos = 0;
        for (int i = 0; i < count; i++) {
            pos += StructBytes.fromBytes(net, nets, pos);
            String sn = StructBytes.text(net.st_14_sSn);
            synchronized (FunSDK.class) {
                if (!sn.isEmpty() && !lan.contains(sn)) {
                    lan.add(sn);
                }
            }
        }
        return 0;
    }

    public static int DevIsDetectTCPService(byte[] net, int timeout) {
        return 1;
    }

    /** The Wi-Fi networks around, name to password: a device told to join one joins it with its password. */
    static final Map<String, String> wifiNetworks = new ConcurrentHashMap<>();

    /** Puts a Wi-Fi network with its password around the devices. */
    public static void wifiNetwork(String ssid, String pwd) {
        wifiNetworks.put(ssid, pwd);
    }

    /** The device joins the network ssid, on the local network, when pwd is its password (and leaves set-up mode). */
    static synchronized boolean joinWifi(String sn, String ssid, String pwd) {
        if (pwd == null || !pwd.equals(wifiNetworks.get(ssid))) {
            return false;
        }
        if (!lan.contains(sn)) {
            lan.add(sn);
        }
        settingUp.remove(sn);
        return true;
    }

    /** Cameras in set-up mode, in the order put there: only they hear a set-up broadcast. */
    static final List<String> settingUp = new ArrayList<>();

    /** The camera sn is in set-up mode (as a test puts it, or as it reads a set-up QR code) until it joins a network. */
    public static synchronized void setUpMode(String sn) {
        if (!settingUp.contains(sn)) {
            settingUp.add(sn);
        }
    }

    /** A set-up broadcast of the network: the cameras in set-up mode hear it; the first that joins with it, or null. */
    static synchronized String broadcastWifi(String ssid, String pwd) {
        for (String sn : new ArrayList<>(settingUp)) {
            if (joinWifi(sn, ssid, pwd)) {
                return sn;
            }
        }
        return null;
    }

    /**
     * Quick Wi-Fi setup: the device joins the network and reports its SDK_CONFIG_NET_COMMON_V2 (arg1 its size);
     * one given a wrong password can't join and reports nothing. With no serial it is a broadcast, which only
     * a camera in set-up mode hears.
     */
    public static int DevStartWifiConfig(int user, String sn, String ssid, String pwd, int timeout) {
        boolean named = sn != null && !sn.isEmpty() && !sn.contains(".");
        String joined = named ? sn : broadcastWifi(ssid, pwd);
        if (joined == null || named && !joinWifi(joined, ssid, pwd)) {
            return 0;
        }
        byte[] net = StructBytes.toBytes(netCommon(joined, lan.indexOf(joined)));
        reply(user, DEV_SET_WIFI_CFG, net.length, 0, joined, net, 0, user, 0);
        return 0;
    }

    /**
     * Wi-Fi setup through the device hotspot: arg1 1 once the device saved the router settings; it then
     * joins the network, and is on the local network, when the password is right.
     */
    public static int DevStartWifiConfigByAPLogin(int user, String devIp, String ssid, String pwd, int timeout) {
        joinWifi(hotspotDevice(), ssid, pwd);
        return answer(user, DEV_SET_WIFI_CFG, 1, devIp, 0);
    }

    /** The network's name and password are in data as "S:" name "P:" password "T:" security type. */
    public static int DevStartAPConfig(int user, int type, String ssid, String data, String info, String gateway,
                                       int security, int ex, String phoneMac, int timeout) {
        String pwd = data.substring(("S:" + ssid + "P:").length(), data.lastIndexOf("T:"));
        return DevStartWifiConfig(user, "", ssid, pwd, timeout);
    }

    public static void DevStopWifiConfig() {
    }

    public static void DevStopAPConfig() {
    }

    // ---- local login records of the devices ----
    static final Map<String, String[]> localLogins = new ConcurrentHashMap<>();
    static final Map<String, String> localTokens = new ConcurrentHashMap<>();

    static void rememberLogin(SDBDeviceInfo info) {
        String sn = info.getSN();
        if (!sn.isEmpty()) {
            localLogins.put(sn, new String[]{StructBytes.text(info.st_4_loginName), StructBytes.text(info.st_5_loginPsw)});
        }
    }

    public static String DevGetLocalUserName(String sn) {
        String[] login = sn == null ? null : localLogins.get(sn);
        return login != null ? login[0] : "";
    }

    public static String DevGetLocalPwd(String sn) {
        String[] login = sn == null ? null : localLogins.get(sn);
        return login != null ? login[1] : "";
    }

    public static void DevSetLocalPwd(String sn, String user, String pwd) {
        localLogins.put(sn, new String[]{user == null ? "" : user, pwd == null ? "" : pwd});
    }

    public static void DevSetDevInfoToLocal(String sn, String user, String pwd, String alias) {
        DevSetLocalPwd(sn, user, pwd);
    }

    public static String DevGetLocalEncToken(String sn) {
        String token = sn == null ? null : localTokens.get(sn);
        return token != null ? token : "";
    }

    public static void DevSetLocalEncToken(String sn, String token) {
        if (token == null || token.isEmpty()) {
            localTokens.remove(sn);
        } else {
            localTokens.put(sn, token);
        }
    }

    public static int DevLogout(int user, String sn, int seq) {
        return 0;
    }

    public static int DevWakeUp(int user, String sn, int seq) {
        return answer(user, DEV_WAKE_UP, OK, sn, seq);
    }

    /** Connection type of the device link (0 P2P unless deviceConnection set another). */
    public static int DevGetConnectType(int user, String sn, int seq) {
        return answer(user, DEV_GET_CONNECT_TYPE, device(sn).connectType, sn, seq);
    }

    /** How the phone reaches the device from now on (see Device.connectType); the login's SystemInfo reports it. */
    public static void deviceConnection(String sn, int type) {
        device(sn).connectType = type;
    }

    /** Switches the device on or off, as its owner plugs it in or out. */
    public static void devicePower(String sn, boolean on) {
        device(sn).powered = on;
    }

    /** A call to a device that is off gets no answer from it: the SDK gives up with the offline error. */
    static boolean unreachable(Device d, int user, int what, String name, int seq, int cmd) {
        if (d.powered) {
            return false;
        }
        reply(user, what, EFUN_ERROR.EE_DEV_NOT_FOUND, 0, name, null, seq, user, cmd);
        return true;
    }

    // ---- configs kept by the devices ----
    /** Configs whose value is one entry per channel or per item. */
    static final Set<String> LIST_CONFIGS = new HashSet<>(Arrays.asList("Alarm.IntellAlertAlarm", "Camera.FishLensParam", "Camera.Param",
            "ChannelTitle", "GetAllDevList", "GetAllReserveItem", "IOT.GateWay", "IOT.GateWayScene", "IOT.Timer",
            "NetWork.ChnStatus", "NetWork.NetDHCP", "Record", "Simplify.Encode", "StorageInfo", "fVideo.Volume"));
    /** The list configs whose entries are items the user adds, not channels: none until some are set. */
    static final Set<String> ITEM_LISTS = new HashSet<>(Arrays.asList("GetAllDevList", "GetAllReserveItem", "IOT.GateWay",
            "IOT.GateWayScene", "IOT.Timer"));
    static final Pattern CHANNEL_NAME = Pattern.compile("(.*)\\.\\[(\\d+)\\]");

    static String storeKey(String name) {
        return name.startsWith("bypass@") ? name.substring(7) : name;
    }

    /** The value a device holds for a config: what was set, else the item of a list, else an empty default. */
    static Object configValue(Device d, String name) {
        String key = storeKey(name);
        Matcher m = CHANNEL_NAME.matcher(key);
        String base = m.matches() ? m.group(1) : key;
        String kept = d.configs.containsKey(base) ? null : kindDefault(d, base);
        if (kept != null) {
            d.configs.put(base, JSON.parse(kept));
        }
        Object value = d.configs.get(key);
        if (value != null) {
            return value;
        }
        if (m.matches()) {
            Object list = d.configs.get(m.group(1));
            int index = Integer.parseInt(m.group(2));
            if (list instanceof JSONArray && index < ((JSONArray) list).size()) {
                return ((JSONArray) list).get(index);
            }
            return new JSONObject();
        }
        if ("ChannelTitle".equals(key)) {
            // One channel, named as DevGetChnName names it.
            JSONArray list = new JSONArray();
            list.add("CAM01");
            return list;
        }
        if ("Alarm.IntellAlertAlarm".equals(key)) {
            // Asked with no channel, the device answers its one intelligent alert config (its readers take one object).
            return new JSONObject();
        }
        if (LIST_CONFIGS.contains(key)) {
            // One empty entry per channel (the devices have one); a list of items (scenes, timers, sensors) starts empty.
            JSONArray list = new JSONArray();
            if (!ITEM_LISTS.contains(key)) {
                list.add(new JSONObject());
            }
            return list;
        }
        return new JSONObject();
    }

    /** The code a device answers for a config it does not hold. */
    static final int EE_NOT_SUPPORTED = -11406;

    /** Whether the device holds the config: set on it, of its kind (KIND_CONFIGS), or one every device lists. */
    static boolean holds(Device d, String name) {
        String key = storeKey(name);
        Matcher m = CHANNEL_NAME.matcher(key);
        String base = m.matches() ? m.group(1) : key;
        return d.configs.containsKey(key) || d.configs.containsKey(base) || LIST_CONFIGS.contains(base)
                || kindDefault(d, base) != null;
    }

    /** The device's kind by its type code (SysAddDevice), by the app's own rules: door lock, doorbell (or peephole), base station or camera. */
    static String kind(Device d) {
        int t = d.type;
        return app.store.PrefsStore.isDoorLock(t) ? "lock" : app.store.PrefsStore.isIdrDevice(t) ? "doorbell"
                : app.util.DeviceFeatures.isSpecialCode(t) ? "wbs" : "camera";
    }

    /** The configs a device of each kind holds from the start, with their default values (kind, name, value); "lock kinds": DoorLockDevice.lockKind. */
    static final String[][] KIND_CONFIGS = {
            {"lock kinds", "SystemFunction", "{\"AlarmFunction\":{},\"CommFunction\":{},\"EncodeFunction\":{},"
                    + "\"NetServerFunction\":{},\"OtherFunction\":{\"SupportDoorLock\":true},\"PreviewFunction\":{}}"},
            {"camera doorbell lock wbs", "SystemFunction", "{\"AlarmFunction\":{},\"CommFunction\":{},\"EncodeFunction\":{},"
                    + "\"NetServerFunction\":{},\"OtherFunction\":{},\"PreviewFunction\":{}}"},
            {"camera doorbell lock wbs", "General.Location", "{\"DateFormat\":\"YYMMDD\",\"DateSeparator\":\"-\",\"DSTRule\":\"Off\","
                    + "\"Language\":\"English\",\"TimeFormat\":\"24\",\"VideoFormat\":\"PAL\",\"WorkDay\":62}"},
            {"camera doorbell lock wbs", "System.TimeZone", "{\"FirstUserTimeZone\":0,\"timeMin\":0}"},
            {"camera wbs", "General.General", "{\"AutoLogout\":0,\"LocalNo\":0,\"MachineName\":\"LocalHost\",\"OverWrite\":\"OverWrite\"}"},
            {"camera doorbell lock wbs", "AVEnc.VideoWidget", "{\"ChannelTitle\":{\"Name\":\"CAM01\"},\"ChannelTitleAttribute\":{\"EncodeBlend\":true},"
                    + "\"TimeTitleAttribute\":{\"EncodeBlend\":true}}"},
            // Its encode power runs the app's default encode (720P main, the smallest extra stream, 25 fps each).
            {"camera doorbell lock wbs", "EncodeCapability", "{\"ImageSizePerChannel\":[\"0x00004821\"],\"ExImageSizePerChannel\":[\"0x00000068\"],"
                    + "\"ExImageSizePerChannelEx\":[" + perResolution(0x00004821, "0x00000068") + "],\"MaxEncodePowerPerChannel\":[\"0x017CDC00\"],"
                    + "\"EncodeInfo\":[{\"Enable\":true,\"ResolutionMask\":\"0x00004821\",\"StreamType\":\"MainStream\"},"
                    + "{\"Enable\":true,\"ResolutionMask\":\"0x00000068\",\"StreamType\":\"ExtraStream\"}]}"},
            {"camera", "FbExtraStateCtrl", "{\"ison\":1,\"PlayVoiceTip\":1}"},
            {"camera wbs", "Detect.MotionDetect", "{\"Enable\":true,\"Level\":3,\"EventHandler\":{\"MessageEnable\":true,"
                    + "\"RecordEnable\":true,\"RecordLatch\":30,\"SnapEnable\":true,\"VoiceEnable\":false,\"VoiceType\":0}}"},
            {"camera", "Detect.DetectTrack", "{\"Enable\":0,\"Sensitivity\":1,\"ReturnTime\":10}"},
            {"camera", "Ability.VoiceTipType", "{\"VoiceTip\":[{\"VoiceEnum\":0,\"VoiceText\":\"Beep\"}]}"},
            {"camera", "General.OneKeyMaskVideo", "{\"Enable\":false}"},
            {"doorbell", "Consumer.NoDisturbing", "{\"EnableDnd\":false,\"MessageDnd\":false,\"RingDownDnd\":false,"
                    + "\"NotifyLightDnd\":false,\"DeepSleepDnd\":false,\"StartTime\":\"2000-01-01 22:00:00\",\"EndTime\":\"2000-01-02 07:00:00\"}"},
            {"doorbell lock", "System.ManageShutDown", "{\"ShutDownMode\":0}"},
            // A lock's advanced settings: push interval, video on, snapshots kept or not.
            {"lock", "NetWork.PMS", "{\"Enable\":true,\"PushInterval\":30}"},
            {"lock", "NetWork.SetEnableVideo", "{\"Enable\":true}"},
            {"lock", "Storage.Snapshot", "[{\"SnapMode\":\"ClosedSnap\"}]"},
            {"camera doorbell lock wbs", "Dev.ElectCapacity", "{\"electable\":0,\"percent\":100}"},
            // A base station's low-light (Starlight) mode, off.
            {"wbs", "Camera.ParamEx", "{\"CorridorMode\":0,\"LowLuxMode\":0}"},
    };

    /** A white light camera's light settings (Camera.WhiteLight) from the start. */
    static final String WHITE_LIGHT = "{\"WorkMode\":\"Auto\",\"WorkPeriod\":{\"Enable\":1,\"SHour\":18,\"SMinute\":0,"
            + "\"EHour\":6,\"EMinute\":0},\"MoveTrigLight\":{\"Level\":3,\"Duration\":30}}";

    /** The extra stream's resolutions for each of the 33 main-stream resolutions: extra where the main mask sets it, none elsewhere. */
    static String perResolution(int mainMask, String extra) {
        JSONArray masks = new JSONArray();
        for (int i = 0; i < 33; i++) {
            masks.add((mainMask >> i & 1) == 1 ? extra : "0x00000000");
        }
        return masks.toJSONString();
    }

    /** The default value (JSON) of the named config for the device's kind, or null when such a device does not hold it. */
    static String kindDefault(Device d, String key) {
        if ("Camera.WhiteLight".equals(key) && d.configs.get("SystemFunction") instanceof JSONObject) {
            // A camera that reports a white light holds its settings.
            JSONObject other = ((JSONObject) d.configs.get("SystemFunction")).getJSONObject("OtherFunction");
            return other != null && other.getBooleanValue("SupportCameraWhiteLight") ? WHITE_LIGHT : null;
        }
        String kind = kind(d);
        for (String[] row : KIND_CONFIGS) {
            if (row[1].equals(key) && ("lock kinds".equals(row[0]) ? DoorLockDevice.lockKind(d) : row[0].contains(kind))) {
                return row[2];
            }
        }
        return null;
    }

    /** Stores the value found under name (or the only other value) in a JSON envelope; false when there is none. */
    static boolean storeConfig(Device d, String name, String json) {
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        Object parsed;
        try {
            parsed = JSON.parse(json.trim());
        } catch (Exception e) {
            return false;
        }
        Object value = null;
        String key = storeKey(name);
        if (parsed instanceof JSONObject) {
            JSONObject o = (JSONObject) parsed;
            value = o.get(name);
            if (value == null) {
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    if (!"Name".equals(e.getKey()) && !"SessionID".equals(e.getKey()) && !"Ret".equals(e.getKey())) {
                        value = e.getValue();
                        // A channel's entry of a per-channel config ("Camera.Param.[0]") is kept under its full name.
                        if (LIST_CONFIGS.contains(key) && storeKey(e.getKey()).startsWith(key + ".[")) {
                            key = storeKey(e.getKey());
                        }
                    }
                }
            }
        } else {
            value = parsed;
        }
        if (value == null) {
            return false;
        }
        Matcher m = CHANNEL_NAME.matcher(key);
        // A save to one entry of a list is held in the list (its default one when none is stored yet).
        Object list = m.matches() ? configValue(d, m.group(1)) : null;
        if (list instanceof JSONArray && Integer.parseInt(m.group(2)) < ((JSONArray) list).size()) {
            ((JSONArray) list).set(Integer.parseInt(m.group(2)), value);
            d.configs.put(m.group(1), list);
        } else {
            d.configs.put(key, value);
        }
        return true;
    }

    static byte[] envelope(String name, Object value) {
        return envelope(name, value, 100);
    }

    static byte[] envelope(String name, Object value, int ret) {
        JSONObject o = new JSONObject(true);
        o.put("Name", name);
        o.put("Ret", ret);
        o.put("SessionID", "0x00000001");
        o.put(name, value);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    static String text(byte[] data) {
        if (data == null) {
            return null;
        }
        int n = data.length;
        while (n > 0 && data[n - 1] == 0) {
            n--;
        }
        return new String(data, 0, n, StandardCharsets.UTF_8);
    }

    public static int DevGetConfigByJson(int user, String sn, String name, int maxSize, int channel, int timeout, int seq) {
        Device d = device(hotspotAddress(sn) ? hotspotDevice() : sn);
        if (unreachable(d, user, DEV_GET_CONFIG_JSON, name, seq, 0)) {
            return 0;
        }
        if ("SystemInfo".equals(name) && !loginAccepted(d)) {
            reply(user, DEV_GET_CONFIG_JSON, EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID, 0, name, null, seq, user, 0);
            return 0;
        }
        Object ptz = PtzDevice.config(d, name, channel);
        if (ptz != null) {
            reply(user, DEV_GET_CONFIG_JSON, OK, 0, name, envelope(name, ptz), seq, user, 0);
            return 0;
        }
        if ("Dev.ElectCapacity".equals(name)) {
            reply(user, DEV_GET_CONFIG_JSON, OK, 0, name, envelope(name, electCapacity(d, name)), seq, user, 0);
            return 0;
        }
        Object sleep = TimingSleepDevice.config(d, name);
        if (sleep == null) {
            sleep = DoorLockDevice.config(d, name);
        }
        if (sleep != null) {
            reply(user, DEV_GET_CONFIG_JSON, OK, 0, name, envelope(name, sleep), seq, user, 0);
            return 0;
        }
        if (!holds(d, name)) {
            // A device answers a config it does not hold with "not supported".
            reply(user, DEV_GET_CONFIG_JSON, EE_NOT_SUPPORTED, 0, name, null, seq, user, 0);
            return 0;
        }
        if (channel >= 0 && LIST_CONFIGS.contains(storeKey(name))) {
            // A per-channel config asked for one channel answers with that channel's entry.
            String full = name + ".[" + channel + "]";
            reply(user, DEV_GET_CONFIG_JSON, OK, 0, name, envelope(full, configValue(d, full)), seq, user, 0);
            return 0;
        }
        reply(user, DEV_GET_CONFIG_JSON, OK, "SystemInfo".equals(name) ? d.connectType : 0, name, envelope(name, configValue(d, name)), seq, user, 0);
        return 0;
    }

    public static int DevGetConfigJson(int user, String sn, String name, int channel, int cmd, String json, int maxSize, int timeout, int seq) {
        if ("OPVersionReq".equals(name)) {
            Object release = WirelessRecorder.cameraRelease(device(sn), json);
            reply(user, DEV_GET_CONFIG_JSON, OK, 0, name, envelope(name, release), seq, user, 0);
            return 0;
        }
        return DevGetConfigByJson(user, sn, name, maxSize, channel, timeout, seq);
    }

    public static int DevSetConfigByJson(int user, String sn, String name, String json, int channel, int timeout, int seq) {
        Device d = device(sn);
        if (unreachable(d, user, DEV_SET_CONFIG_JSON, name, seq, 0)) {
            return 0;
        }
        if ("ModifyPassword".equals(name)) {
            return modifyPassword(d, user, name, json, seq);
        }
        if ("OPDefaultConfig".equals(name)) {
            factoryReset(d);
            reply(user, DEV_SET_CONFIG_JSON, OK, 0, name, envelope(name, new JSONObject()), seq, user, 0);
            return 0;
        }
        if ("OPStorageManager".equals(name)) {
            JSONObject op = JSON.parseObject(json).getJSONObject(name);
            reply(user, DEV_SET_CONFIG_JSON, "Clear".equals(op.getString("Action")) && formatCard(d, op.getIntValue("SerialNo"),
                    op.getIntValue("PartNo")) ? OK : EFUN_ERROR.EE_DATA_NOT_FOUND, 0, name, envelope(name, new JSONObject()), seq, user, 0);
            return 0;
        }
        Object before = d.configs.get(storeKey(name));
        storeConfig(d, name, json);
        TimingSleepDevice.keepPeriod(d, name, before);
        reply(user, DEV_SET_CONFIG_JSON, OK, 0, name, envelope(name, configValue(d, name)), seq, user, 0);
        return 0;
    }

    /** What a factory reset leaves: what the device is and has (identity, abilities, channels and their cameras, card). */
    static final Set<String> KEPT_ON_RESET = new HashSet<>(Arrays.asList("SystemInfo", "SystemFunction", "ChannelTitle",
            "NetWork.ChnStatus", "StorageInfo", "MultiLanguage"));

    /** OPDefaultConfig: every setting goes back to the device's kind's defaults (those it starts with). */
    static void factoryReset(Device d) {
        d.configs.keySet().removeIf(k -> !KEPT_ON_RESET.contains(k) && !k.startsWith("Ability") && !k.contains("Capability")
                && !k.startsWith("CameraVersionInfo"));
        for (Map.Entry<String, Object> e : new Device(d.sn).configs.entrySet()) {
            d.configs.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    /** OPStorageManager Clear: the partition's space is all free again and the card holds no recordings; false with no such partition. */
    static boolean formatCard(Device d, int disk, int part) {
        Object storages = d.configs.get("StorageInfo");
        JSONArray parts = storages instanceof JSONArray && disk < ((JSONArray) storages).size()
                ? ((JSONArray) storages).getJSONObject(disk).getJSONArray("Partition") : null;
        if (parts == null || part >= parts.size()) {
            return false;
        }
        parts.getJSONObject(part).put("RemainSpace", parts.getJSONObject(part).get("TotalSpace"));
        DeviceRecords.card(d.sn).clear();
        return true;
    }

    /** A battery device's battery state tells also whether a card is in (DevStorageStatus 1) or not (0): a partition with space in StorageInfo. */
    static JSONObject electCapacity(Device d, String name) {
        JSONObject elect = new JSONObject();
        elect.putAll((JSONObject) configValue(d, name));
        int card = 0;
        Object storages = d.configs.get("StorageInfo");
        for (Object storage : storages instanceof JSONArray ? (JSONArray) storages : new JSONArray()) {
            JSONArray parts = ((JSONObject) storage).getJSONArray("Partition");
            for (int i = 0; parts != null && i < parts.size(); i++) {
                String total = parts.getJSONObject(i).getString("TotalSpace");
                card = total != null && Long.decode(total) > 0 ? 1 : card;
            }
        }
        elect.put("DevStorageStatus", card);
        return elect;
    }

    /** A device whose owner set its password (ModifyPassword) takes a login only with that password stored for it. */
    static boolean loginAccepted(Device d) {
        return d.pwdMd5 == null || d.pwdMd5.equals(DevMD5Encrypt(DevGetLocalPwd(d.sn)));
    }

    /** A password change (MD5 of the old and new password): refused when the old one is not the device's. */
    static int modifyPassword(Device d, int user, String name, String json, int seq) {
        JSONObject request = JSON.parseObject(json);
        String held = d.pwdMd5 != null ? d.pwdMd5 : DevMD5Encrypt(d.pwd);
        if (request == null || !held.equals(request.getString("PassWord"))) {
            reply(user, DEV_SET_CONFIG_JSON, EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID, 0, name, null, seq, user, 0);
            return 0;
        }
        d.pwdMd5 = request.getString("NewPassWord");
        reply(user, DEV_SET_CONFIG_JSON, OK, 0, name, envelope(name, new JSONObject()), seq, user, 0);
        return 0;
    }

    public static int DevSetConfigByJson(int user, String sn, String name, byte[] json, int channel, int timeout, int seq) {
        return DevSetConfigByJson(user, sn, name, text(json), channel, timeout, seq);
    }

    /** A device command: a payload that carries the named value sets it; the reply carries the value the device holds, and the command id in arg3. */
    public static int DevCmdGeneral(int user, String sn, int cmd, String name, int maxSize, int timeout, byte[] data, int channel, int seq) {
        Device d = device(sn);
        if (unreachable(d, user, DEV_CMD_EN, name, seq, cmd)) {
            return 0;
        }
        Object handled = cmd == DoorLockDevice.CMD_ID ? DoorLockDevice.command(d, name, text(data))
                : cmd == ReserveWakeUpDevice.CMD_ID ? ReserveWakeUpDevice.command(d, name, text(data))
                : cmd == PtzDevice.CMD_ID ? PtzDevice.command(d, text(data))
                : cmd == WirelessRecorder.CMD_ID ? WirelessRecorder.command(d, text(data))
                : name.startsWith("CameraVersionInfo") ? WirelessRecorder.cameraVersion(d, name, text(data))
                : cmd == BleButtonDevice.CMD_ID ? BleButtonDevice.command(d, name, text(data)) : null;
        if (handled instanceof Integer) {
            // The device refused the command with this code.
            reply(user, DEV_CMD_EN, (Integer) handled, 0, name, null, seq, user, cmd);
            return 0;
        }
        if (handled != null) {
            // A lock's answer with its own result code (RemoteUnlock) carries it as the reply's Ret.
            Integer ret = handled instanceof JSONObject ? ((JSONObject) handled).getInteger("Ret") : null;
            reply(user, DEV_CMD_EN, OK, 0, name, envelope(name, handled, ret == null ? 100 : ret), seq, user, cmd);
            return 0;
        }
        if ("Ping".equals(name)) {
            // The device pings the host: addresses answer; names only once the device has a DNS server (NetWork.NetDNS).
            JSONObject ask = JSON.parseObject(text(data)).getJSONObject(name);
            String url = ask.getString("URL");
            Object dns = d.configs.get("NetWork.NetDNS");
            String server = dns instanceof JSONObject ? ((JSONObject) dns).getString("Address") : null;
            boolean reached = url != null && !url.isEmpty() && (url.matches("[0-9.]+")
                    || server != null && !server.isEmpty() && !server.matches("0x0*"));
            ask.put("Result", reached);
            ask.put("Lost", reached ? 0 : ask.getIntValue("Num"));
            ask.put("Avdelay", reached ? 30 : 0);
            reply(user, DEV_CMD_EN, OK, 0, name, envelope(name, ask), seq, user, cmd);
            return 0;
        }
        if ("OPTimeQuery".equals(name)) {
            // The device's clock: the time last set on it (OPTimeSetting), else the time now.
            Object set = d.configs.get("OPTimeSetting");
            String time = set instanceof String ? (String) set
                    : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
            reply(user, DEV_CMD_EN, OK, 0, name, envelope(name, time), seq, user, cmd);
            return 0;
        }
        if ("GetAllUser".equals(name) || "ModifyUser".equals(name)) {
            return users(d, user, name, text(data), seq, cmd);
        }
        if ("OPSCalendar".equals(name)) {
            // The month's record calendar: bit d of Mask set when day d + 1 holds files of the kind asked.
            JSONObject ask = JSON.parseObject(text(data)).getJSONObject(name);
            JSONObject answer = new JSONObject();
            answer.put("Mask", DeviceRecords.monthMask(DeviceRecords.card(sn), channel, ask.getIntValue("Year"),
                    ask.getIntValue("Month"), ask.getString("FileType")));
            reply(user, DEV_CMD_EN, OK, 0, name, envelope(name, answer), seq, user, cmd);
            return 0;
        }
        storeConfig(d, name, text(data));
        reply(user, DEV_CMD_EN, OK, 0, name, envelope(name, configValue(d, name)), seq, user, cmd);
        return 0;
    }

    /** The device's user accounts: GetAllUser lists them (password as its MD5), ModifyUser renames one. */
    static int users(Device d, int user, String name, String json, int seq, int cmd) {
        if ("ModifyUser".equals(name)) {
            JSONObject request = json == null ? null : JSON.parseObject(json);
            JSONObject changed = request == null ? null : request.getJSONObject("User");
            if (changed == null || !d.user.equals(request.getString("UserName")) || changed.getString("Name") == null
                    || changed.getString("Name").isEmpty()) {
                reply(user, DEV_CMD_EN, EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID, 0, name, null, seq, user, cmd);
                return 0;
            }
            d.user = changed.getString("Name");
        }
        JSONObject account = new JSONObject(true);
        account.put("Name", d.user);
        account.put("Password", d.pwdMd5 != null ? d.pwdMd5 : DevMD5Encrypt(d.pwd));
        account.put("Group", "admin");
        account.put("Reserved", true);
        account.put("Sharable", true);
        JSONArray list = new JSONArray();
        list.add(account);
        JSONObject o = new JSONObject(true);
        o.put("Name", name);
        o.put("Ret", 100);
        o.put("SessionID", "0x00000001");
        o.put("Users", list);
        reply(user, DEV_CMD_EN, OK, 0, name, o.toJSONString().getBytes(StandardCharsets.UTF_8), seq, user, cmd);
        return 0;
    }

    /** Binary configs: the time zone (SDK_TimeZone) is the device's System.TimeZone; others (system time) are taken as given. */
    public static int DevSetConfig(int user, String sn, int config, byte[] data, int channel, int timeout, int seq) {
        if (config == ECONFIG.CFG_TIME_ZONE && data != null) {
            com.lib.sdk.struct.SDK_TimeZone zone = new com.lib.sdk.struct.SDK_TimeZone();
            StructBytes.fromBytes(zone, data, 0);
            JSONObject held = new JSONObject(true);
            held.put("FirstUserTimeZone", zone.st_1_FistUserTimeZone);
            held.put("timeMin", zone.st_0_minuteswest);
            device(sn).configs.put("System.TimeZone", held);
            return answer(user, DEV_SET_CONFIG, OK, sn, seq);
        }
        device(sn).configs.put("binary." + config, data == null ? new byte[0] : data.clone());
        return answer(user, DEV_SET_CONFIG, OK, sn, seq);
    }

    /** Commands to a device that is not logged in: the random account (GetRandomUser) and its change. */
    public static int DevConfigJsonNotLogin(int user, String sn, String name, String json, int cmd, int channel, int ex, int timeout, int seq) {
        Device d = device(sn);
        Object value;
        if ("GetRandomUser".equals(name)) {
            JSONObject o = new JSONObject();
            o.put("Info", encode("p1:" + d.user + " p2:" + d.pwd));
            o.put("AutoChangeRandomAcc", true);
            value = o;
        } else if ("ChangeRandomUser".equals(name)) {
            JSONObject request = null;
            try {
                Object parsed = JSON.parse(json);
                if (parsed instanceof JSONObject) {
                    request = ((JSONObject) parsed).getJSONObject(name);
                    if (request == null) {
                        request = (JSONObject) parsed;
                    }
                }
            } catch (Exception e) {
                request = null;
            }
            if (request != null) {
                String newName = request.getString("NewName");
                String newPwd = request.getString("NewPwd");
                if (newName != null && !newName.isEmpty()) {
                    d.user = newName;
                }
                if (newPwd != null) {
                    d.pwd = newPwd;
                }
            }
            // The changed account comes with the admin token of the device.
            JSONObject root = JSON.parseObject(new String(envelope(name, new JSONObject()), StandardCharsets.UTF_8));
            root.put("AdminToken", hex(32));
            reply(user, DEV_CONFIG_JSON_NOT_LOGIN, OK, 0, name, root.toJSONString().getBytes(StandardCharsets.UTF_8), seq, user, 0);
            return 0;
        } else {
            storeConfig(d, name, json);
            value = configValue(d, name);
        }
        reply(user, DEV_CONFIG_JSON_NOT_LOGIN, OK, 0, name, envelope(name, value), seq, user, 0);
        return 0;
    }

    public static int DevConfigJsonNotLoginPtl(int user, String sn, String name, String json, int cmd, int channel, int ex,
                                               int timeout, int seq, int ptl) {
        return DevConfigJsonNotLogin(user, sn, name, json, cmd, channel, ex, timeout, seq);
    }

    /** Reads a device ability ("Group/Key") from the SystemFunction the device holds: 1, 0, or -1 when unknown. */
    public static int GetPellaNia(String sn, String path) {
        Device d = sn == null ? null : devices.get(sn);
        if (d == null || !(d.configs.get("SystemFunction") instanceof JSONObject)) {
            return -1;
        }
        Object node = d.configs.get("SystemFunction");
        // Its path's parts are parted by "/" or ".".
        for (String part : path.split("[/.]")) {
            if (!(node instanceof JSONObject)) {
                return -1;
            }
            node = ((JSONObject) node).get(part);
        }
        if (node instanceof Boolean) {
            return (Boolean) node ? 1 : 0;
        }
        if (node instanceof Number) {
            return ((Number) node).intValue();
        }
        return -1;
    }

    /** Channel names; a device of the stand-in has one channel. */
    /** The channel names: the device's ChannelTitle list when it holds one, else one channel "CAM01"; arg3 the count. */
    public static int DevGetChnName(int user, String sn, String loginName, String pwd, int seq) {
        if (!loginAccepted(device(sn))) {
            // Getting the channel names logs in: a password the owner changed refuses the stored one.
            reply(user, DEV_GET_CHN_NAME, EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID, 0, sn, null, seq, user, 0);
            return 0;
        }
        Object held = device(sn).configs.get("ChannelTitle");
        List<String> names = new ArrayList<>();
        if (held instanceof JSONArray) {
            for (Object name : (JSONArray) held) {
                names.add(String.valueOf(name));
            }
        }
        if (names.isEmpty()) {
            names.add("CAM01");
        }
        byte[] titles = new byte[64 * names.size()];
        for (int i = 0; i < names.size(); i++) {
            byte[] title = new byte[64];
            StructBytes.setText(title, names.get(i));
            System.arraycopy(title, 0, titles, 64 * i, 64);
        }
        reply(user, DEV_GET_CHN_NAME, OK, 0, sn, titles, seq, user, names.size());
        return 0;
    }

    /** The last PTZ command each device got: {channel, command, stop, speed}. */
    public static final Map<String, int[]> ptzCommands = new ConcurrentHashMap<>();

    public static int DevPTZControl(int user, String sn, int channel, int cmd, int stop, int speed, int seq) {
        ptzCommands.put(sn, new int[]{channel, cmd, stop, speed});
        return 0;
    }

    /** Bytes of the phone's voice each device has heard through talk. */
    public static final Map<String, Integer> talkBytes = new ConcurrentHashMap<>();

    public static int DevSendTalkData(String sn, byte[] data, int size) {
        talkBytes.merge(sn, size, Integer::sum);
        return 0;
    }

    /** Option 3: the device takes a picture (black: the stand-in camera sees nothing), saved as a JPEG at path. */
    public static int DevOption(int user, String sn, int type, byte[] in, int inLen, int outLen, int timeout, int ex, String path, int seq) {
        return answer(user, DEV_OPTION, type == 3 && path != null ? blackJpeg(path) : EFUN_ERROR.EE_NO_VIDEO_DATA, path, seq);
    }

    // ---- firmware ----
    /** arg1 0: the firmware is the latest. */
    /** Serial to the newest firmware that the cloud holds for that device ({"Version", "FileName", "ChangeLog", "FileLevel"}). */
    static final Map<String, JSONObject> firmware = new ConcurrentHashMap<>();

    /** The cloud's newest firmware for a device; level 1 is an important upgrade. */
    public static void firmwareRelease(String sn, String version, String fileName, String changeLog, int level) {
        JSONObject release = new JSONObject();
        release.put("Version", version);
        release.put("FileName", fileName);
        release.put("ChangeLog", changeLog);
        release.put("FileLevel", level);
        firmware.put(sn, release);
    }

    /**
     * Whether firmware version is newer than running: dot-separated parts compared in turn, numbers as numbers,
     * others as text ("V5.00.R03" is newer than "V5.00.R02.000529B6"; a longer version with the same start is newer).
     */
    static boolean newerVersion(String version, String running) {
        String[] a = version.split("\\.");
        String[] b = running == null ? new String[0] : running.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c = a[i].matches("\\d+") && b[i].matches("\\d+")
                    ? new java.math.BigInteger(a[i]).compareTo(new java.math.BigInteger(b[i])) : a[i].compareTo(b[i]);
            if (c != 0) {
                return c > 0;
            }
        }
        return a.length > b.length;
    }

    /**
     * Asks the cloud for newer firmware: arg1 1 with the upgrade ({curVersion, fileName, changeLog, fileLevel})
     * while the cloud holds a newer version than the device runs, else 0.
     */
    public static int DevCheckUpgradeAllNet(int user, String sn, int seq) {
        JSONObject release = firmware.get(sn);
        String running = ((JSONObject) device(sn).configs.get("SystemInfo")).getString("SoftWareVersion");
        if (release == null || !newerVersion(release.getString("Version"), running)) {
            return answer(user, DEV_CHECK_UPGRADE, 0, sn, seq);
        }
        JSONObject upgrade = new JSONObject();
        upgrade.put("curVersion", running);
        upgrade.put("fileName", release.getString("FileName"));
        upgrade.put("changeLog", release.getString("ChangeLog"));
        upgrade.put("fileLevel", release.getIntValue("FileLevel"));
        return answer(user, DEV_CHECK_UPGRADE, 1, upgrade.toJSONString(), seq);
    }

    /** Starts an upgrade; the device takes the cloud's newest firmware and reports it done (progress stage 10, arg2 0). */
    public static int DevStartUpgrade(int user, String sn, int state, int seq) {
        JSONObject release = firmware.get(sn);
        return install(user, sn, release == null ? null : release.getString("Version"), seq);
    }

    /** The camera runs the firmware of the given version (null: keeps its own) and reports the upgrade done. */
    private static int install(int user, String sn, String version, int seq) {
        if (version != null) {
            ((JSONObject) device(sn).configs.get("SystemInfo")).put("SoftWareVersion", version);
        }
        answer(user, DEV_START_UPGRADE, OK, sn, seq);
        reply(user, DEV_ON_UPGRADE_PROGRESS, 10, 0, sn, null, seq, user, 0);
        return 0;
    }

    /** Installs the firmware in the file (its first line of text is the version it carries); a file naming none is refused. */
    public static int DevStartUpgradeByFile(int user, String sn, String file, int seq) {
        String version = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8))) {
            version = reader.readLine();
        } catch (java.io.IOException e) {
            Log.w("FunSDK", "firmware file: " + e);
        }
        if (version == null || version.trim().isEmpty()) {
            return answer(user, DEV_START_UPGRADE, EFUN_ERROR.EE_DATA_NOT_FOUND, sn, seq);
        }
        return install(user, sn, version.trim(), seq);
    }

    /** Upgrades the camera on a recorder's channel to the cloud's newest firmware for it and reports it done. */
    public static int DevStartUpgradeIPC(int user, String sn, int channel, int ex, int timeout, int seq) {
        JSONObject camera = WirelessRecorder.camera(device(sn), channel);
        JSONObject release = firmware.get(camera.getString("SerialNo"));
        if (release != null) {
            camera.put("SoftWareVersion", release.getString("Version"));
        }
        answer(user, DEV_START_UPGRADE_IPC, OK, sn, seq);
        reply(user, DEV_ON_UPGRADE_IPC_PROGRESS, 10, 0, sn, null, seq, user, 0);
        return 0;
    }

    // ---- data uploads and file transfer ----
    public static int DevStartUploadData(int user, String sn, int type, int seq) {
        WirelessRecorder.uploads.put(sn, user);
        return answer(user, DEV_START_UPLOAD_DATA, OK, sn, seq);
    }

    public static int DevStopUploadData(int user, String sn, int type, int seq) {
        WirelessRecorder.uploads.remove(sn, user);
        return answer(user, DEV_STOP_UPLOAD_DATA, OK, sn, seq);
    }

    public static int DevGeneralStartUploadData(int user, String sn, String param, int a, int b, int seq) {
        WirelessRecorder.iotUploads.put(sn, user);
        BleButtonDevice.upload(user, device(sn), param);
        return answer(user, DEV_START_UPLOAD_DATA, OK, sn, seq);
    }

    public static int DevGeneralStopUploadData(int user, String sn, String param, int a, int b, int seq) {
        WirelessRecorder.iotUploads.remove(sn, user);
        return answer(user, DEV_STOP_UPLOAD_DATA, OK, sn, seq);
    }

    public static int DevStartFileTransfer(int user, String sn, String json, int timeout, int seq) {
        FileTransferDevice.start(device(sn), json);
        return answer(user, DEV_START_FILE_TRANSFER, OK, sn, seq);
    }

    /** Sends a chunk; the reply seq echoes the count the caller passed (-1 for the last chunk). */
    public static int DevFileDataTransfer(int user, String sn, byte[] data, int finished, int timeout, int count) {
        FileTransferDevice.data(device(sn), data, finished != 0);
        return answer(user, DEV_FILE_DATA_TRANSFER, OK, sn, count);
    }

    // ---- records on the card ----
    /** The card's files that match the search (DeviceRecords); arg1 the number of H264_DVR_FILE_DATA structs in pData. */
    public static int DevFindFile(int user, String sn, byte[] findInfo, int max, int timeout, int seq) {
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        StructBytes.fromBytes(info, findInfo, 0);
        List<H264_DVR_FILE_DATA> files = DeviceRecords.findFiles(sn, info, max);
        reply(user, DEV_FIND_FILE, files.size(), 0, sn, files.isEmpty() ? null : StructBytes.toBytes(files), seq, user, 0);
        return 0;
    }

    /**
     * A day's records on the card as a SDK_SearchByTimeResult (one channel); no data when the day
     * holds none. No code of the app names this answer's id: 5102 follows the card file search's 5101.
     */
    public static int DevFindFileByTime(int user, String sn, byte[] search, int timeout, int seq) {
        SDK_SearchByTime request = new SDK_SearchByTime();
        StructBytes.fromBytes(request, search, 0);
        int channel = request.st_1_nLowChannel != 0 ? Integer.numberOfTrailingZeros(request.st_1_nLowChannel)
                : 32 + Integer.numberOfTrailingZeros(request.st_0_nHighChannel);
        SDK_SYSTEM_TIME day = request.st_3_stBeginTime;
        long dayStart = DeviceRecords.seconds(day.st_0_year, day.st_1_month, day.st_2_day, 0, 0, 0);
        byte[] map = DeviceRecords.dayBitmap(DeviceRecords.card(sn), channel, dayStart, request.st_2_nFileType);
        byte[] data = null;
        if (map != null) {
            SDK_SearchByTimeResult result = new SDK_SearchByTimeResult();
            result.st_0_nInfoNum = 1;
            result.st_1_ByTimeInfo[0].st_0_iChannel = channel;
            result.st_1_ByTimeInfo[0].st_1_cRecordBitMap = map;
            data = StructBytes.toBytes(result);
        }
        reply(user, ON_FIND_RECORD_BY_TIME, OK, 0, sn, data, seq, user, 0);
        return 0;
    }

    /** A card file's picture (OPCompressPic names it), saved at path; a file the card does not hold is not found. */
    public static int DevSearchPicture(int user, String sn, int cmd, int maxSize, int timeout, byte[] data, int count,
                                       int channel, String path, int seq) {
        JSONObject ask = JSON.parseObject(text(data)).getJSONObject("OPCompressPic");
        DeviceRecords.Record record = ask == null ? null : DeviceRecords.cardFile(sn, ask.getString("PicName"));
        return answer(user, DEV_SEARCH_PIC, record != null && DeviceRecords.picture(path) ? OK : EFUN_ERROR.EE_DATA_NOT_FOUND, path, seq);
    }

    public static int StopDevSearchPic(int user, String sn, int seq) {
        return 0;
    }

    /** The picture of the card video playing at time, saved at path (5535); none (5534) where the card holds no video then. */
    public static int DownloadRecordBImage(int user, String sn, int channel, int time, String path, int type, int seq) {
        int handle = newHandle();
        if (DeviceRecords.thumbnail(DeviceRecords.card(sn), channel, time, time, path)) {
            reply(user, DOWN_RECODE_BPIC_COMPLETE, OK, 0, path, null, seq, handle, 0);
        } else {
            reply(user, DOWN_RECODE_BPIC_NONE, EFUN_ERROR.EE_DATA_NOT_FOUND, 0, path, null, seq, handle, 0);
        }
        return handle;
    }

    public static int CancelDownloadRecordImage(String sn, int handle) {
        return 0;
    }

    public static int SetDownRBImageQueueSize(String sn, int size) {
        return 0;
    }

    static int downloadFailed(int user, String file, int seq) {
        int handle = newHandle();
        reply(user, DEV_ON_FILE_DLD_COMPLETE, EFUN_ERROR.EE_DATA_NOT_FOUND, 0, file, null, seq, handle, 0);
        return handle;
    }

    /**
     * Copies a card file to path: started (5116), the bytes received of the total (5118: arg1 the
     * total, arg2 received; half, then all), then done (5117, arg1 the size); a file the card does
     * not hold fails.
     */
    public static int DevDowonLoadByFile(int user, String sn, byte[] file, String path, int seq) {
        H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
        StructBytes.fromBytes(data, file, 0);
        return download(user, DeviceRecords.cardFile(sn, data.getFileName()), path, seq);
    }

    /** Copies a record of the card or the cloud to path, reporting as a card file download does. */
    static int download(int user, DeviceRecords.Record record, String path, int seq) {
        if (record == null || !DeviceRecords.write(record, path)) {
            return downloadFailed(user, path, seq);
        }
        int handle = newHandle();
        int size = (int) Math.max(1, new File(path).length());
        reply(user, DEV_ON_FILE_DOWNLOAD, OK, 100, path, null, seq, handle, 0);
        reply(user, DEV_ON_FILE_DLD_POS, size, size / 2, path, null, seq, handle, 0);
        reply(user, DEV_ON_FILE_DLD_POS, size, size, path, null, seq, handle, 0);
        reply(user, DEV_ON_FILE_DLD_COMPLETE, size, 0, path, null, seq, handle, 0);
        return handle;
    }

    public static int DevDowonLoadByTime(int user, String sn, byte[] search, String path, int seq) {
        return downloadFailed(user, path, seq);
    }

    public static int DevStopDownLoad(int handle) {
        return 0;
    }

    /** Copies the cloud video of start..end (seconds) to path, as a card download does. */
    public static int MediaCalreRioDownload(int user, String sn, int channel, String stream, int start, int end, String path, int seq) {
        return download(user, DeviceRecords.cloudFile(sn, channel, start, end), path, seq);
    }

    public static int MediaCalreRioDownloadV2(int user, String sn, int channel, String stream, int start, int end, String path,
                                              String query, int type, int seq) {
        return MediaCalreRioDownload(user, sn, channel, stream, start, end, path, seq);
    }

    public static int MediaDownloadM3u8ByUrl(int user, String url, String path, int seq) {
        return downloadFailed(user, path, seq);
    }

    // ---- media: players show nothing but report as the SDK does ----
    static final Map<Integer, String> records = new ConcurrentHashMap<>();
    /** Player handle to the user handle whose handler gets the player's results. */
    static final Map<Integer, Integer> players = new ConcurrentHashMap<>();
    /** Live player handle to its stream: {sn, channel, stream (0 main, 1 extra)}. */
    static final Map<Integer, Object[]> liveStreams = new ConcurrentHashMap<>();

    static int owner(int handle) {
        Integer user = players.get(handle);
        return user != null ? user : handle;
    }

    static final int ON_PLAY_BUFFER_END = 5517;

    /**
     * Starts a player; START_PLAY answers with success and arg3 the link type (1 direct). Once started, the stream
     * (live or recorded) reports its buffer filled (playing), with no picture.
     */
    static int startPlay(int user, String sn, Object view, int seq) {
        int handle = newHandle();
        players.put(handle, user);
        // The stream's link (arg3): the device's own link where deviceConnection set one, else the transmit server.
        Device d = sn == null ? null : devices.get(sn);
        reply(user, START_PLAY, OK, 0, sn, null, seq, handle, d != null && d.connectType != 0 ? d.connectType : 1);
        // The first picture needs the stream's window on screen: a window not yet attached holds the report until it is.
        Runnable bufferEnd = () -> reply(user, ON_PLAY_BUFFER_END, OK, 0, sn, null, seq, handle, 0);
        if (view instanceof android.view.View) {
            ((android.view.View) view).post(bufferEnd);
        } else {
            bufferEnd.run();
        }
        return handle;
    }

    /** A live stream. */
    public static int MediaRealPlay(int user, String sn, int channel, int stream, Object view, int seq) {
        int handle = startPlay(user, sn, view, seq);
        liveStreams.put(handle, new Object[]{sn, channel, stream});
        return handle;
    }

    /** Plays a recorded file (a local path or a URL of one). */
    public static int MediaLocRecordPlay(int user, String path, Object view, int seq) {
        return startPlay(user, path, view, seq);
    }

    public static int MediaNetRecordPlayByTime(int user, String sn, byte[] findInfo, Object view, int seq) {
        return startPlay(user, sn, view, seq);
    }

    public static int MediaCalreRioPlay(int user, String sn, int channel, String stream, int start, int end, Object view, int seq) {
        return startPlay(user, sn, view, seq);
    }

    public static int MediaCalreRioPlayV2(int user, String sn, int channel, String stream, int start, int end, String query,
                                          int type, Object view, int seq) {
        return startPlay(user, sn, view, seq);
    }

    public static int MediaStop(int handle) {
        records.remove(handle);
        players.remove(handle);
        liveStreams.remove(handle);
        return 0;
    }

    public static int MediaPause(int handle, int pause, int seq) {
        return 0;
    }

    public static int MediaSetSound(int handle, int volume, int seq) {
        return 0;
    }

    public static int MediaSetFluency(int handle, int level, int seq) {
        return 0;
    }

    public static int MediaSetPlayView(int handle, Object view, int seq) {
        return 0;
    }

    public static int MediaSeekToTime(int handle, int day, int time, int seq) {
        return 0;
    }

    public static int MediaStartRecord(int handle, String path, int seq) {
        records.put(handle, path);
        reply(owner(handle), START_SAVE_MEDIA_FILE, OK, 0, path, null, seq, handle, 0);
        return 0;
    }

    /** Stopping a record reports that no file was saved: the stand-in stream carries no video. */
    public static int MediaStopRecord(int handle, int seq) {
        String path = records.remove(handle);
        reply(owner(handle), STOP_SAVE_MEDIA_FILE, EFUN_ERROR.EE_NO_VIDEO_DATA, 0, path, null, seq, handle, 0);
        return 0;
    }

    /** A live player saves its current frame (black: the stand-in stream has no picture) as a JPEG. */
    public static int MediaSnapImage(int handle, String path, int seq) {
        if (!players.containsKey(handle)) {
            reply(owner(handle), SAVE_IMAGE_FILE, EFUN_ERROR.EE_NO_VIDEO_DATA, 0, path, null, seq, handle, 0);
            return 0;
        }
        reply(owner(handle), SAVE_IMAGE_FILE, blackJpeg(path), 0, path, null, seq, handle, 0);
        return 0;
    }

    /** Saves a black 16x9 frame as a JPEG at path: OK, else EE_DATA_NOT_FOUND. */
    static int blackJpeg(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.RGB_565);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            return OK;
        } catch (java.io.IOException e) {
            return EFUN_ERROR.EE_DATA_NOT_FOUND;
        }
    }

    public static int MediaGetThumbnail(int handle, String path, int seq) {
        return EFUN_ERROR.EE_NO_VIDEO_DATA;
    }

    public static int GetMediaThumbnail(String mediaPath, String thumbPath) {
        return EFUN_ERROR.EE_NO_VIDEO_DATA;
    }

    /** Decoder parameters of a media file; null when the file is not one the SDK recorded. */
    public static String MediaGetDecParam(String path) {
        return null;
    }

    /** Fish-eye parameters stored in a picture; null for pictures without them. */
    public static SDK_FishEyeFrame JPGHead_Read_Exif(String path) {
        return null;
    }

    public static int GetVideoInfo(int user, String uuid, int seq) {
        return answer(user, SYS_GET_VIDEO_INFO, EFUN_ERROR.EE_DATA_NOT_FOUND, uuid, seq);
    }

    /**
     * Player attributes; only 10008, the picture's size (width then height, little-endian ints), is kept. A live
     * stream has the size its channel's Simplify.Encode resolution names where the name gives the lines ("720P",
     * "1080P": 16:9); else the stand-in camera's sensor size, 1920 x 1080.
     */
    public static int GetAttr(int handle, int attr, byte[] out) {
        if (attr != 10008 || out == null || out.length < 8) {
            return -1;
        }
        int height = 1080;
        Object[] s = liveStreams.get(handle);
        Device d = s == null ? null : devices.get((String) s[0]);
        Object enc = d == null ? null : configValue(d, "Simplify.Encode.[" + s[1] + "]");
        JSONObject format = enc instanceof JSONObject ? ((JSONObject) enc).getJSONObject((Integer) s[2] == 1 ? "ExtraFormat" : "MainFormat") : null;
        JSONObject video = format == null ? null : format.getJSONObject("Video");
        Matcher lines = Pattern.compile("(\\d+)P").matcher(video == null ? "" : String.valueOf(video.getString("Resolution")));
        if (lines.matches()) {
            height = Integer.parseInt(lines.group(1));
        }
        java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(height * 16 / 9).putInt(height);
        return 0;
    }

    public static int GetIntAttr(int handle, int attr) {
        Integer value = intAttrs.get(handle * 100000 + attr);
        return value != null ? value : 0;
    }

    public static int SetIntAttr(int handle, int attr, int value) {
        intAttrs.put(handle * 100000 + attr, value);
        return 0;
    }

    public static int GetDSSAbility(String sn, int channel) {
        return 0;
    }

    public static int GetDSSChannelState(String sn, int channel, int type) {
        // A recorder's channel that no camera has been paired to reports -2 (not configured).
        return WirelessRecorder.unconfigured(devices.get(sn), channel) ? -2 : 1;
    }

    public static int GetDSSMixedChannel(String sn, int channel) {
        return -1;
    }

    // ---- time helpers ----
    /** {year, month, day, hour, minute, second} to seconds since 1970 in local time. */
    public static int ToTimeType(int[] t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** Seconds since 1970 to {year, month, day, hour, minute, second} in local time. */
    public static int ToTime(int time, int[] out) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000L);
        int[] parts = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        System.arraycopy(parts, 0, out, 0, Math.min(out.length, parts.length));
        return 0;
    }

    // ---- encoding of share strings and passwords ----
    static String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** 1 when text has the form of a device serial (16 or more hex digits or letters). */
    public static int IsDevSN(String text) {
        return text != null && text.matches("[0-9a-zA-Z]{16,32}") ? 1 : 0;
    }

    /** Device share string: "sn,user,pwd,type,time" encoded. */
    public static String EncDevInfo(String sn, String user, String pwd, int type) {
        return encode(sn + "," + user + "," + pwd + "," + type + "," + System.currentTimeMillis() / 1000);
    }

    public static String DecDevInfo(String info) {
        String text = decode(info);
        return text.split(",").length >= 4 ? text : "";
    }

    public static String EncGeneralDevInfo(String info) {
        return encode(info);
    }

    public static String DecGeneralDevInfo(String info) {
        return decode(info);
    }

    /** The "sv" part of a device label QR code ("sn=...&user=...&pwd=..." encoded). */
    public static String DecQRCodeDevInfo(String sv) {
        return decode(sv);
    }

    /** The random account a device reports in GetRandomUser: "p1:user p2:password". */
    public static String DecDevRandomUserInfo(String sn, String info) {
        return decode(info);
    }

    /** The device password hash: the MD5 folded to 8 characters of [0-9A-Za-z]. */
    public static String DevMD5Encrypt(String pwd) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((pwd == null ? "" : pwd).getBytes(StandardCharsets.UTF_8));
            String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(chars.charAt(((md5[2 * i] & 0xff) + (md5[2 * i + 1] & 0xff)) % 62));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static Cipher aes(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }

    public static byte[] AesEcb128PKCS5RetBinary(String text, String key, boolean nativeEngine) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String BinaryDataDecAesEcb128PKCS5(byte[] data, String key, boolean nativeEngine) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    /** AES-128-ECB of text, Base64. */
    public static String EncAesEcb128(String text, String key) {
        try {
            return Base64.encodeToString(AesEcb128PKCS5RetBinary(text == null ? "" : text, key, true), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String DecAesEcb128(String text, String key) {
        try {
            return BinaryDataDecAesEcb128PKCS5(Base64.decode(text, Base64.NO_WRAP), key, true);
        } catch (Exception e) {
            return "";
        }
    }

    /** Moves the device passwords of an old password file; 0 when moved, negative when there is nothing to move. */
    public static int ThePwdDataMigrationV2(String oldFile, String oldKeyFile, boolean delete) {
        return new File(oldFile).exists() ? 0 : -1;
    }
}
