/*
 * Caches, per device serial number, which password-recovery checks a device supports. It learns
 * this by sending a GetSafetyAbility config request that needs no login. queryAbility sends at
 * most one request per serial at a time and records the serial's hash in pendingSeqs.
 * OnFunSDKResult clears that entry and, on success, maps the reply's Question and VerifyQRCode
 * values to a STATE_ constant in abilityStates and stores the SetResetUser value in
 * setResetUserFlags. The three checks read those maps, so they return false until a reply has
 * arrived, and release nulls the maps so later replies record nothing.
 */
package app.jalsazo;

import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetSafetyAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import bytes.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceLoginManager implements IFunSDKResult {

    /**
     * Created lazily by getInstance without locking and reset to null by release, so the next
     * getInstance builds a fresh manager with empty maps.
     */
    public static DeviceLoginManager instance;

    /**
     * States 3 to 5 are the ones stored when the device reported VerifyQRCode 1, which is why the
     * reset and QR checks compare with greater than STATE_QRCODE.
     */
    public static int STATE_NONE = 0;
    public static int STATE_QUESTION = 1;
    public static int STATE_QRCODE = 2;
    public static int STATE_QUESTION_QRCODE = 3;
    public static int STATE_VERIFY_TYPE_ONE = 4;
    public static int STATE_VERIFY_TYPE_TWO = 5;

    /**
     * Seed passed to FunSDK.GetId; it is overwritten by the returned id each time registerSdkId
     * runs.
     */
    public int sdkId = 0x00ff00ff;

    /**
     * Keyed by serial; once a parsed reply stores a state here, queryAbility no longer asks that
     * device again.
     */
    public Map<String, Integer> abilityStates;
    /**
     * Raw SetResetUser value per serial; 0 limits all three checks to the admin user or an empty
     * local user name.
     */
    public Map<String, Integer> setResetUserFlags;
    /**
     * Keyed by the serial's hashCode, which is also sent as the request sequence, so a second
     * query is suppressed while one is outstanding.
     */
    public Map<Integer, String> pendingSeqs;

    public DeviceLoginManager() {
        registerSdkId();
        abilityStates = new HashMap<>();
        setResetUserFlags = new HashMap<>();
        pendingSeqs = new HashMap<>();
    }

    public static DeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new DeviceLoginManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5150) {
            return 0;
        }
        // Any reply ends the pending query, so a failed device can be queried again.
        if ("GetSafetyAbility".equals(ex.str) && pendingSeqs != null) {
            pendingSeqs.remove(ex.seq);
        }
        // 只处理能力查询的结果
        if ("GetSafetyAbility".equals(ex.str) && msg.arg1 >= 0) {
            // The device is looked up from the sequence, which queryAbility set to the serial's
            // hashCode; if no device is found, both maps stay untouched even when the JSON parses.
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(ex.seq);
            HandleConfigData<GetSafetyAbility> pwdCfg = new HandleConfigData<>();
            if (pwdCfg.getDataObj(ByteUtils.bytesToString(ex.pData), GetSafetyAbility.class)) {
                if (deviceInfo != null) {
                    GetSafetyAbility safetyAbility = pwdCfg.getObj();
                    // Example: Question 1 with VerifyQRCode 1 stores STATE_VERIFY_TYPE_ONE (4),
                    // and all three checks return true. Question 1 with VerifyQRCode 0 stores
                    // STATE_QUESTION (1), which enables question verify and reset but not QR. A
                    // combination outside these branches, such as VerifyQRCode 3, stores no state
                    // but still records the reset flag.
                    if (safetyAbility.getQuestion() > 0 || safetyAbility.getVerifyQRCode() > 0) {
                        if (safetyAbility.getVerifyQRCode() == 0 || safetyAbility.getVerifyQRCode() == 2) {
                            if (safetyAbility.getQuestion() == 0) {
                                if (abilityStates == null) {
                                    // The null checks return early when release() has run, leaving
                                    // the reset flag untouched.
                                    return 0;
                                }
                                abilityStates.put(deviceInfo.getSN(), STATE_NONE);
                            } else if (safetyAbility.getQuestion() == 1) {
                                if (abilityStates == null) {
                                    return 0;
                                }
                                abilityStates.put(deviceInfo.getSN(), STATE_QUESTION);
                            } else if (safetyAbility.getQuestion() == 2) {
                                if (abilityStates == null) {
                                    return 0;
                                }
                                abilityStates.put(deviceInfo.getSN(), STATE_QRCODE);
                            }
                        } else if (safetyAbility.getVerifyQRCode() == 1) {
                            if (safetyAbility.getQuestion() == 0) {
                                if (abilityStates == null) {
                                    return 0;
                                }
                                abilityStates.put(deviceInfo.getSN(), STATE_QUESTION_QRCODE);
                            } else if (safetyAbility.getQuestion() == 1) {
                                if (abilityStates == null) {
                                    return 0;
                                }
                                abilityStates.put(deviceInfo.getSN(), STATE_VERIFY_TYPE_ONE);
                            } else if (safetyAbility.getQuestion() == 2) {
                                if (abilityStates == null) {
                                    return 0;
                                }
                                abilityStates.put(deviceInfo.getSN(), STATE_VERIFY_TYPE_TWO);
                            }
                        }
                    } else {
                        // Neither capability reported (both values zero or below) stores
                        // STATE_NONE, which still marks the device as queried.
                        if (abilityStates == null) {
                            return 0;
                        }
                        abilityStates.put(deviceInfo.getSN(), STATE_NONE);
                    }
                    // Recorded for every parsed reply from a known device, including ones where no
                    // state was stored above.
                    if (setResetUserFlags != null) {
                        setResetUserFlags.put(deviceInfo.getSN(), safetyAbility.getSetResetUser());
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Called from the constructor and again before every query; the returned id is stored and also
     * used as the request's target.
     */
    public synchronized int registerSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }

    /**
     * 能力查询
     */
    public void queryAbility(String devSn) {
        // 防止重复请求
        if (abilityStates != null && abilityStates.containsKey(devSn)) {
            return;
        }
        // Serials with equal hash codes share one pending slot.
        if (pendingSeqs != null && pendingSeqs.containsKey(devSn.hashCode())) {
            return;
        }
        if (pendingSeqs != null) {
            pendingSeqs.put(devSn.hashCode(), devSn);
        }
        // Passing the serial's hashCode as the sequence lets the reply be matched back to
        // pendingSeqs and to the device.
        FunSDK.DevConfigJsonNotLoginPtl(registerSdkId(), devSn, "GetSafetyAbility", "", 1650, -1, 0, 5000, devSn.hashCode(), 0);
    }

    /**
     * 是否支持密保问题校验(设备不允许重置用户时只允许admin用户使用)
     */
    public boolean isQuestionVerifyAllowed(String devSn) {
        if (devSn == null) {
            return false;
        }
        String userName = FunSDK.DevGetLocalUserName(devSn);
        // The admin restriction applies only when the device reported SetResetUser 0 and a
        // non-empty local user name other than admin is stored; before any reply the flag is null
        // and the state test decides.
        if (setResetUserFlags != null && setResetUserFlags.get(devSn) != null && setResetUserFlags.get(devSn) == 0 && !TextUtils.isEmpty(userName) && !"admin".equals(userName)) {
            return false;
        }
        // True for STATE_QUESTION (1) and STATE_VERIFY_TYPE_ONE (4).
        return abilityStates != null && abilityStates.containsKey(devSn) &&
                (abilityStates.get(devSn) == STATE_QUESTION || abilityStates.get(devSn) == STATE_VERIFY_TYPE_ONE);
    }

    /**
     * 是否支持密保重置密码（设备不允许重置用户时只允许admin用户使用）
     */
    public boolean isPasswordResetAllowed(String devSn) {
        if (devSn == null) {
            return false;
        }
        String userName = FunSDK.DevGetLocalUserName(devSn);
        if (setResetUserFlags != null && setResetUserFlags.containsKey(devSn) && setResetUserFlags.get(devSn) == 0 && !TextUtils.isEmpty(userName) && !"admin".equals(userName)) {
            return false;
        }
        // True for states 1, 3, 4 and 5; the null check keeps the unboxing comparison from running
        // for an unqueried serial.
        return abilityStates != null && abilityStates.get(devSn) != null &&
                (abilityStates.get(devSn) == STATE_QUESTION || abilityStates.get(devSn) > STATE_QRCODE);
    }

    /**
     * 是否需要二维码校验
     */
    public boolean isQrVerifyRequired(String devSn) {
        if (devSn == null) {
            return false;
        }
        String userName = FunSDK.DevGetLocalUserName(devSn);
        if (setResetUserFlags != null && setResetUserFlags.get(devSn) != null && setResetUserFlags.get(devSn) == 0 && !TextUtils.isEmpty(userName) && !"admin".equals(userName)) {
            return false;
        }
        // True for states 3, 4 and 5, the ones set when the device reported VerifyQRCode 1.
        return abilityStates != null && abilityStates.containsKey(devSn) && abilityStates.get(devSn) > STATE_QRCODE;
    }

    /**
     * Unregisters first, then empties and nulls each map; the handler's null checks then keep late
     * replies from recording anything.
     */
    public void release() {
        FunSDK.UnRegUser(sdkId);
        instance = null;
        abilityStates.clear();
        setResetUserFlags.clear();
        pendingSeqs.clear();
        abilityStates = null;
        setResetUserFlags = null;
        pendingSeqs = null;
    }
}
