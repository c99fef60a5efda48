/*
 * Reads and writes a device's NetWork.SPVMN configuration through FunSDK and drives a ListEditView
 * with the results. The constructor registers this object with FunSDK and requests the config.
 * OnFunSDKResult parses the reply into gb28181Config, reflects its CS-enable flag in the view,
 * then queries the device's ext.aliele abilities, whose ext.aliele.outsrv entry becomes
 * alieleConfig. saveConfig copies alieleConfig's server fields into gb28181Config before sending
 * it back, so it must follow a successful read; without one it only clears the loading state.
 */
package gb28181;

import android.os.Message;

import device.ability.AbilityManager;
import device.ability.DeviceAbilityCallback;

import app.errors.ErrorManager;

import app.ui.ListEditView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GB28181Bean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.sysability.ExtAlieleAbilityBean;

import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.Map;

public class KitchenSetPresenter implements IFunSDKResult {
    public String devId;
    /**
     * SDK id for this receiver; it is obtained in requestConfig and reused for every get and set
     * call.
     */
    public int handle;
    /**
     * Last config parsed from the device; it stays null until a read succeeds, and while it is
     * null the getters return fallback values.
     */
    public GB28181Bean gb28181Config;
    public ListEditView listener;
    /**
     * Parsed ext.aliele.outsrv ability; when it is present, saveConfig overwrites the server
     * fields with its values.
     */
    public ExtAlieleAbilityBean alieleConfig;

    public KitchenSetPresenter(String devId, ListEditView listener) {
        this.listener = listener;
        this.devId = devId;
        requestConfig();
    }

    public final void requestConfig() {
        // Passes the current handle and this receiver to GetId, then stores the returned id for
        // the get and set calls.
        handle = FunSDK.GetId(handle, this);
        // The 5128 branch of OnFunSDKResult is the one that parses this GB28181Bean reply.
        FunSDK.DevGetConfigByJson(handle, devId, "NetWork.SPVMN", 1024, -1, 8000, 0);
    }

    public void applyCsEnable(boolean enable) {
        // Passing false as the second flag makes DevSetConfigByJson get 0 as its last argument,
        // and the 5129 branch ignores only replies whose seq is 1.
        saveConfig(enable, false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // On a failed read the error dialog is shown, but the parsing below still runs on
                // whatever payload came back.
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, true);
                    if (listener != null) {
                        listener.setEditMode(false);
                    }
                }
                try {
                    byte[] buffer = msgContent.pData;
                    // Null bytes or a null string skip parsing and leave the view as it was.
                    String response = ByteUtils.bytesToString(buffer);
                    if (response != null) {
                        HandleConfigData data = new HandleConfigData<>();
                        // When getDataObj reports failure, gb28181Config and the view are left
                        // untouched.
                        if (data.getDataObj(response, GB28181Bean.class)) {
                            gb28181Config = (GB28181Bean) data.getObj();
                            if (gb28181Config != null) {
                                if (listener != null) {
                                    listener.setEditMode(gb28181Config.isBCsEnable());
                                    // The ability query starts only when a listener exists, since
                                    // its callback dereferences listener.
                                    queryAlieleAbility();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing turns edit mode off.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.setEditMode(false);
                    }
                }
                break;
            case 5129:
                // Replies to sets sent with the last argument 1 are skipped entirely.
                if (msgContent.seq == 1) break;
                // A negative arg1 reports the error and clears loading; any other result sets
                // loading to true.
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    if (listener != null) {
                        listener.setLoading(false);
                    }
                } else {
                    if (listener != null) {
                        listener.setLoading(true);
                    }
                }
                break;
        }
        return 0;
    }

    public String getCsIp() {
        return gb28181Config != null ? gb28181Config.getSzCsIP() : "";
    }

    public String getCsPort() {
        // Ports are numbers in the bean and become strings here; with no config the CS port is an
        // empty string.
        return gb28181Config != null ? gb28181Config.getSCsPort() + "" : "";
    }


    public String getConnPass() {
        return gb28181Config != null ? gb28181Config.getSzConnPass() : "";
    }

    public String getDeviceNo() {
        return gb28181Config != null ? gb28181Config.getSzDeviceNO() : "";
    }

    public String getUdpPort() {
        // Without a config the UDP port falls back to "5060", unlike the other getters, which
        // return an empty string.
        return gb28181Config != null ? gb28181Config.getSUdpPort() + "" : "5060";
    }

    public String getServerDn() {
        return gb28181Config != null ? gb28181Config.getSzServerDn() : "";
    }

    public String getServerNo() {
        return gb28181Config != null ? gb28181Config.getSzServerNo() : "";
    }

    /**
     * enable sets the CS-enable flag; enable1 picks 1 or 0 as the last DevSetConfigByJson
     * argument, and a 1 makes the 5129 branch skip the reply.
     */
    public final void saveConfig(boolean enable, boolean enable1) {
        if (gb28181Config != null) {
            if (alieleConfig != null) {
                gb28181Config.setSzServerDn(alieleConfig.getSzServerDn());
                gb28181Config.setSCsPort(alieleConfig.getSCsPort());
                gb28181Config.setSUdpPort(alieleConfig.getSUdpPort());
                gb28181Config.setSzConnPass(alieleConfig.getSzConnPass());
                gb28181Config.setSzServerNo(alieleConfig.getSzServerNo());
                gb28181Config.setSzDeviceNO(alieleConfig.getSzDeviceNO());
                gb28181Config.setSzCsIP(alieleConfig.getSzCsIP());
                // Keeps the first camera id equal to the device number: a null or empty list gets
                // it added, otherwise element 0 is replaced and the other elements stay.
                ArrayList<String> cameras = (ArrayList<String>) gb28181Config.getCamreaid();
                if (cameras == null) {
                    cameras = new ArrayList<>();
                }
                if(cameras.isEmpty()){
                    cameras.add(alieleConfig.getSzDeviceNO());
                }else{
                    cameras.set(0,alieleConfig.getSzDeviceNO());
                }
                gb28181Config.setCamreaid(cameras);
            }
            gb28181Config.setBCsEnable(enable);
            // The view's edit mode follows the new flag before the device replies.
            listener.setEditMode(enable);
            byte[] data = HandleConfigData.getSendData("NetWork.SPVMN", "0x08", this.gb28181Config).getBytes();
            FunSDK.DevSetConfigByJson(handle, devId, "NetWork.SPVMN", data, -1, 8000, enable1 ? 1 : 0);
        } else {
            // No config was ever read, so nothing is sent and the view only leaves the loading
            // state.
            listener.setLoading(false);
        }
    }

    /**
     * 查询设备的 ext.aliele 能力配置
     */
    public final void queryAlieleAbility() {
        AbilityManager.getInstance().queryAbilities(listener.getContext(),
                devId, true, new DeviceAbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> objectMap, boolean success) {
                        try {
                            if (success && objectMap != null) {
                                // Only the ext.aliele.outsrv entry is used, and it must be a JSON
                                // string that parses into ExtAlieleAbilityBean.
                                if (objectMap.containsKey("ext.aliele.outsrv")) {
                                    String value = (String) objectMap.get("ext.aliele.outsrv");
                                    if (value != null) {
                                        alieleConfig = JSON.parseObject(value, ExtAlieleAbilityBean.class);
                                        if (alieleConfig != null && gb28181Config != null) {
                                            // With both configs present, editing starts only if CS
                                            // is already enabled, and the early return skips the
                                            // edit-mode reset below.
                                            if (gb28181Config.isBCsEnable()) {
                                                listener.onEditStarted();
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed query, a missing or unparsable entry, a missing config, or an
                        // exception all end here and turn edit mode off.
                        listener.setEditMode(false);
                    }

                    @Override
                    public void onComplete(Map<String, Object> data) {

                    }
                }, "ext.aliele");
    }
}
