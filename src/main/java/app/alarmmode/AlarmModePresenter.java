/*
 * Drives the alarm mode screen and its device cards through one shared ConfigManager: requests go
 * out through sendCommand or getConfig, and replies come back through onCommandResult (keyed by
 * command name, with seq carrying the list position) and onConfigResult (keyed by tag). Loading
 * runs as a chain: requestModeList fills the mode list and menus, which triggers
 * requestModeConfig, whose result refills the device list and then asks each card for its link
 * state and status. Edits keep the value being sent in the pending fields and copy it into the
 * model and view only once the reply reports success.
 */
package app.alarmmode;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.smartdevice.InquiryStatusBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean2;
import com.lib.sdk.bean.smartdevice.OPCurtainCmdBean;
import com.lib.sdk.bean.smartdevice.OPWallSwitchCmdBean;

import bytes.ByteUtils;

import common.PreferenceHelper;

import configlistener.DeviceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.listener.DeviceEventListener;

import alarm.push.ConfigManager;

import zl.AlarmTipParser;

/**
 * 这是报警模式的presenter
 * 也是设备卡片的presenter
 */
public class AlarmModePresenter implements DeviceListener{
    /**
     * Presenter for the alarm mode menu and the device cards; the pending fields hold the value of
     * the command awaiting its result, kept per position for device statuses.
     */
    public DeviceEventListener view;
    /**
     * Holds exactly three entries after buildModeMenus; index 2 is the custom mode that renameMode
     * and the ChangeModeName reply update.
     */
    public List<AlarmModeMenuBean> modeMenus;
    /**
     * Replaced as a whole by GetAllDevList results and by refreshDevices; a card's position here
     * is the seq of every per-device command, so replies are matched back to cards by this order.
     */
    public List<GetAllDevListBean> devices;
    public List<GetAllModeListBean> modeList;
    public ConfigManager taskManager;
    /**
     * Source of CurMode, a three-digit id such as "001"; set from GetModeConfig and ChangeMode
     * replies in onConfigResult.
     */
    public GetModeConfigBean modeConfig;
    public String pendingModeName;
    public String pendingDevName;
    public int pendingStatus;
    /**
     * Status sent per position for ChangeDevStatus, so replies for different cards each apply
     * their own value; an entry is removed when its successful reply arrives.
     */
    private final Map<Integer, Integer> pendingStatuses = new HashMap<>();
    public Context context;

    public AlarmModePresenter(Context context ,String devId, DeviceEventListener view){
        this.view = view;
        this.context = context;
        modeMenus = new ArrayList<>();
        devices = new ArrayList<>();
        modeList = new ArrayList<>();
        // Registers this presenter as the listener under its class name; releaseManager and
        // unregisterCallbacks remove it by the same key, and registerCallbacks adds it back.
        taskManager = ConfigManager.getInstance(context,this.getClass().getName(),devId,this);
        // SystemFunction is read first; onConfigResult calls view.onReady only if that config
        // reports SupportSetPTZPresetAttribute.
        taskManager.getConfig("SystemFunction",-1,SystemFunctionBean.class,false);
    }


    /**
     * 选择模式
     * @param position
     */
    public void selectMode(final int position) {
        if (modeConfig != null) {
            // Mode ids are the one-based position with a "00" prefix: position 0 gives "001" and
            // position 2 gives "003"; getCurrentModeTitle turns the id back into a menu index.
            modeConfig.CurMode = "00" + String.valueOf(position + 1);
            // The reply is parsed as GetModeConfigBean, so onConfigResult handles ChangeMode like
            // GetModeConfig and rebuilds the device cards from it.
            taskManager.sendCommand("ChangeMode",
                    2046,
                    OPConsumerProCmdBean.getCmdJson("ChangeMode",
                            modeConfig.CurMode,""),
                    GetModeConfigBean.class,
                    position,
                    true);
        }
    }

    /**
     * 修改模式名称
     * @param title
     */
    public void renameMode(String title) {
        // The name is cut to 31 characters, and the same trimmed name is sent to the device.
        pendingModeName = StringUtils.getWholeText(title,31);
        // Always renames mode "003", the third menu entry that the ChangeModeName reply updates on
        // success.
        taskManager.sendCommand("ChangeModeName",
                2046,
                OPConsumerProCmdBean.getCmdJson("ChangeModeName",
                        "003",pendingModeName),
                GetAllDevListBean.class,
                0,
                true);
    }

    /**
     * 重命名设备
     * @param title
     */
    public void renameDevice(int position,String title) {
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean devListBean = devices.get(position);
        if (devListBean != null) {
            // Kept until the ChangeDevName reply, which writes it into the card at the same
            // position.
            pendingDevName = title;
            taskManager.sendCommand("ChangeDevName",
                    2046,
                    OPConsumerProCmdBean.getCmdJson("ChangeDevName",
                            devListBean.DevID,title),
                    GetAllDevListBean.class,
                    position,
                    true);
        }
    }

    /**
     * 控制设备
     * @param channel
     * @param status
     */
    public void controlDevice(int position,int channel, int status){
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean devListBean = devices.get(position);
        if (devListBean != null){
            // Single shared slot: the curtain and switch replies apply whichever status was sent
            // last.
            pendingStatus = status;
            // Type 103 is sent as ChangeCurtainState and type 102 as ChangeSwitchState with a
            // channel mask, for example channel 2 gives 0x04 ^ 0xFF = 0xFB; other types send
            // nothing.
            if (devListBean.DevType == 103){
                taskManager.sendCommand("ChangeCurtainState",
                        2046,
                        OPCurtainCmdBean.getCmdJson(devListBean.DevID,status),
                        null,
                        position,
                        true);
            }else if (devListBean.DevType == 102) {
                // low eight bits set except the bit of the switched channel
                taskManager.sendCommand("ChangeSwitchState",
                        2046,
                        OPWallSwitchCmdBean.getCmdJson(devListBean.DevID,status,(1 << channel) ^ 0xff),
                        null,
                        position,
                        true);
            }
        }
    }

    /**
     * dev status set
     * @param index
     * @param status
     */
    public void setDeviceStatus(int index, int status){
        if (index >= devices.size()) {
            return;
        }
        GetAllDevListBean deviceBean = devices.get(index);
        if (deviceBean != null){
            pendingStatus = status;
            // Recorded per index so that onCommandResult can apply this exact value once its reply
            // succeeds.
            pendingStatuses.put(index, status);
            // The status is tied to the current mode through modeConfig.CurMode, so the mode
            // config must be loaded before this is called.
            taskManager.sendCommand("ChangeDevStatus",
                    2046,
                    OPConsumerProCmdBean2.getCmdJson("ChangeDevStatus",
                            deviceBean.DevID, modeConfig.CurMode, status),
                    GetAllDevListBean.class,
                    index,
                    true);
        }
    }

    /**
     * For each card except types 103 and 102, checks a preference flag keyed by mode id and DevID;
     * if the flag is set, it pushes a status to the device: modes "001" and "003" re-send the
     * card's alarm status, and mode "002" sends its inverse (1 becomes 0, anything else becomes
     * 1).
     */
    private void restoreFirstAddStatus(){
        if (devices == null){
            return;
        }
        String modeId = null;
        for (int i = 0; i < devices.size(); i++) {
            GetAllDevListBean deviceBean = devices.get(i);
            if (deviceBean.DevType == 103 || deviceBean.DevType == 102){
                continue;
            }
            if (modeConfig != null){
                modeId = modeConfig.CurMode;
            }
            if (PreferenceHelper.getInstance(context).getBoolean("sensor_first_add" +
                    modeId + deviceBean.DevID,false)){
                if ("001".equals(modeId)){
                    setDeviceStatus(i,deviceBean.getAlarmStatus());
                }else if ("002".equals(modeId)){
                    if (deviceBean.getAlarmStatus() == 1){
                        setDeviceStatus(i,0);
                    }else {
                        setDeviceStatus(i,1);
                    }
                }else if ("003".equals(modeId)){
                    setDeviceStatus(i,deviceBean.getAlarmStatus());
                }
            }
            // Cleared even when the flag was unset or the mode id matched none of the three cases,
            // so each device is handled at most once per mode.
            PreferenceHelper.getInstance(context).putBoolean("sensor_first_add" +
                    modeId + deviceBean.DevID,false);
        }
    }

    public void clearModeMenus(){
        if (modeMenus != null){
            modeMenus.clear();
        }
    }

    @Override
    public void onCommandResult(Message msg, MsgContent ex) {
        if (msg == null || ex == null) {
            return;
        }
        // Dispatches on the command name in ex.str; ex.seq is the position that was passed to
        // sendCommand, and msg.arg1 >= 0 counts as success in every branch.
        if (StringUtils.contrast(ex.str, "ChangeDevName")) {
            if (msg.arg1 >= 0) {
                GetAllDevListBean devListBean = devices.get(ex.seq);
                if (devListBean != null) {
                    devListBean.DevName = pendingDevName;
                }
                pendingDevName = null;
                if (view != null) {
                    view.onRefresh();
                }
                Toast.makeText(context, FunSDK.TS("Modify_Dev_Name_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Modify_Dev_Name_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "ChangeDevStatus")){
            if (msg.arg1 >= 0){
                GetAllDevListBean devListBean = devices.get(ex.seq);
                // Removing the entry means a duplicate reply for this position finds null and
                // leaves the card unchanged.
                Integer sentStatus = pendingStatuses.remove(ex.seq);
                if (devListBean != null && sentStatus != null){
                    devListBean.setAlarmStatus(sentStatus);
                }
                pendingStatus = 0;
                if (view != null){
                    view.onRefresh();
                }
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "ChangeCurtainState") || StringUtils.contrast(ex.str, "ChangeSwitchState")) {
            if (msg.arg1 >= 0) {
                GetAllDevListBean devListBean = devices.get(ex.seq);
                if (devListBean != null) {
                    // Uses the shared pendingStatus, not the per-position map.
                    devListBean.setFunctionStatus(pendingStatus);
                }
                pendingStatus = 0;
                if (view != null) {
                    view.onRefresh();
                }
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "DeleteDev")) {
            if (msg.arg1 >= 0) {
                devices.remove(ex.seq);
                if (view != null) {
                    view.onRefresh();
                }
                Toast.makeText(context, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("delete_f"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "ChangeModeName")) {
            if (msg.arg1 >= 0) {
                // Index 2 is the custom menu built by buildModeMenus, which matches mode "003",
                // the mode that renameMode targets.
                AlarmModeMenuBean modeMenu = modeMenus.get(2);
                if (modeMenu != null) {
                    modeMenu.title = pendingModeName;
                }
                if (modeConfig != null) {
                    modeConfig.DefineName = pendingModeName;
                }
                if (view != null) {
                    view.onClosed();
                }
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "ChangeMode")) {
            // Only a toast here; the model update for ChangeMode arrives through onConfigResult.
            if (msg.arg1 >= 0) {
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "GetLinkState")) {
            if (msg.arg1 >= 0){
                // The reply bytes are parsed as JSON with a GetLinkState object that holds
                // LinkState and DevID.
                JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                int status = jsonObject.getJSONObject("GetLinkState").getIntValue("LinkState");
                // LinkState 1 marks the card online and starts an InquiryStatus for it at the same
                // position; any other value marks it offline.
                if (status == 1){
                    inquireDeviceStatus(jsonObject.getJSONObject("GetLinkState").getString("DevID"),ex.seq);
                    view.onStatusChanged(ex.seq,true);
                }else {
                    view.onStatusChanged(ex.seq,false);
                }
            }
        } else if (StringUtils.contrast(ex.str, "InquiryStatus")) {
            if (msg.arg1 >= 0){
                GetAllDevListBean devListBean = devices.get(ex.seq);
                if (devListBean != null){
                    HandleConfigData handleConfigData = new HandleConfigData();
                    // The status is applied only if the payload parses as InquiryStatusBean; the
                    // tips and message count are refreshed either way.
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData),InquiryStatusBean.class)){
                        InquiryStatusBean inquiryStatusBean = (InquiryStatusBean) handleConfigData.getObj();
                        if (inquiryStatusBean != null){
                            devListBean.setFunctionStatus(inquiryStatusBean.getDevStatus());
                        }
                    }
                    AlarmTipParser alarmTipParser = new AlarmTipParser();
                    devListBean.tips = alarmTipParser.parse(ByteUtils.bytesToString(ex.pData));
                    // The unread count is a preference keyed by taskManager's device id and the
                    // card's DevID, and is 0 when never stored.
                    devListBean.msgCount = PreferenceHelper.getInstance(context).getInt("sensor_push" + taskManager.getDeviceId() + devListBean.DevID,0);
                    if (view != null){
                        view.onRefresh();
                    }
                }
            }
        }
    }

    /**
     * Called only after onConfigResult has checked that modeConfig is non-null. It redraws first,
     * then queries link states, then applies first-add statuses, and both of those send per-card
     * commands indexed by the new positions.
     */
    private void refreshDevices(){
        devices.clear();
        if (modeConfig.SensorDevCfgList != null) {
            devices.addAll(modeConfig.SensorDevCfgList);
        }
        if (view != null) {
            view.onClosed();
            view.onRefresh();
        }
        queryLinkStates();
        restoreFirstAddStatus();
    }

    public void deleteDevice(int position){
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean devListBean = devices.get(position);
        if (devListBean != null) {
            taskManager.sendCommand("DeleteDev",
                    2046,
                    OPConsumerProCmdBean.getCmdJson("DeleteDev",
                            devListBean.DevID,""),
                    GetAllDevListBean.class,
                    position,
                    true);
        }
    }

    public List<GetAllDevListBean> getDevices(){
        return devices;
    }

    @Override
    public void onConfigResult(String tag, int errorId) {
        // Results for the device list, mode list and mode config are handled only with errorId 2,
        // and SystemFunction only with errorId 0; other combinations are ignored.
        if (errorId == 2) {
            if (StringUtils.contrast(tag, "GetAllDevList")) {
                List<GetAllDevListBean> devListBeans = (List<GetAllDevListBean>) taskManager.getConfigValue(tag);
                if (devListBeans != null) {
                    devices.clear();
                    devices.addAll(devListBeans);
                    if (view != null) {
                        view.onRefresh();
                    }
                }
            } else if (StringUtils.contrast(tag, "GetAllModeList")) {
                // Replaces the list reference itself; a null result leaves modeList null and stops
                // the chain before menus or the mode config are requested.
                modeList = (List<GetAllModeListBean>) taskManager.getConfigValue(tag);
                if (modeList != null) {
                    buildModeMenus();
                    requestModeConfig();
                }
            } else if (StringUtils.contrast(tag, "GetModeConfig") || StringUtils.contrast(tag, "ChangeMode")) {
                // GetModeConfig and ChangeMode replies both carry a GetModeConfigBean, so either
                // one rebuilds the device cards.
                modeConfig = (GetModeConfigBean) taskManager.getConfigValue(tag);
                if (modeConfig != null) {
                    refreshDevices();
                }
            }
        }else if(errorId == 0){
            if (StringUtils.contrast(tag, "SystemFunction")){
                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) taskManager.getConfigValue(tag);
                if (systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportSetPTZPresetAttribute){
                    if (view != null){
                        view.onReady();
                    }
                }
            }
        }
    }

    /**
     * 获取模式名称
     * @return
     */
    public String getCurrentModeTitle() {
        String title = "";
        if (modeConfig == null) {
            return title;
        }
        // CurMode "003" parses to 3 and selects menu index 2, so the three menus must already be
        // built.
        title = modeMenus.get(Integer.valueOf(modeConfig.CurMode) - 1).title;
        return title;
    }

    public void inquireDeviceStatus(String devId,int position){
        taskManager.sendCommand("InquiryStatus",
                2046,
                OPConsumerProCmdBean.getCmdJson("InquiryStatus",
                        devId,""),
                null,position,true);
    }

    public List<AlarmModeMenuBean> getModeMenus() {
        return modeMenus;
    }

    /**
     * 构建三档模式菜单
     */
    public void buildModeMenus() {
        // Cleared first so that repeated mode list results do not add duplicate entries.
        clearModeMenus();
        String customizeTitle = FunSDK.TS("mode_customize");
        // The third title comes from the device's mode list when it has at least three entries,
        // and otherwise from the localized default.
        if (modeList != null && modeList.size() >= 3) {
            customizeTitle = modeList.get(2).DefineName;
        }
        String defaultTip1 = FunSDK.TS("mode_default_tips1");
        String defaultTip2 = FunSDK.TS("mode_default_tips2");
        modeMenus.add(new AlarmModeMenuBean(R.drawable.ic_at_home,FunSDK.TS("mode_at_home"),defaultTip1));
        modeMenus.add(new AlarmModeMenuBean(R.drawable.ic_housekeeping,FunSDK.TS("mode_watch_home"),defaultTip1));
        modeMenus.add(new AlarmModeMenuBean(R.drawable.ic_customize,customizeTitle,defaultTip2));
    }

    public void releaseManager(){
        // Same effect as unregisterCallbacks, but without its null check.
        taskManager.removeListener(this.getClass().getName());
    }

    @Override
    public void onCountDown(String key, int countDown) {

    }

    public void registerCallbacks(){
        if (taskManager != null){
            taskManager.addListener(this.getClass().getName(),this);
        }
    }

    public void unregisterCallbacks(){
        if (taskManager != null){
            taskManager.removeListener(this.getClass().getName());
        }
    }

    /**
     * Sends one GetLinkState per card, skipping type 105, with the card position as seq, so the
     * reply and the follow-up InquiryStatus land on the same card.
     */
    private void queryLinkStates(){
        if (devices == null){
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            GetAllDevListBean devListBean = devices.get(i);
            if(devListBean.DevType == 105){
                continue;
            }
            taskManager.sendCommand("GetLinkState",
                    2046,
                    OPConsumerProCmdBean.getCmdJson("GetLinkState",
                            taskManager.getDeviceId(), devListBean.DevID),
                    null,i,true);
        }
    }

    /**
     * request mode config
     */
    private void requestModeConfig() {
        // Sent only after the mode list has arrived, so the menus exist before getCurrentModeTitle
        // indexes them.
        taskManager.sendCommand("GetModeConfig",
                2046,
                OPConsumerProCmdBean.getCmdJson("GetModeConfig",
                        "",""),
                GetModeConfigBean.class,
                0,
                true);
    }

    /**
     * request mode list
     */
    public void requestModeList() {
        taskManager.sendCommand("GetAllModeList",
                2046,
                OPConsumerProCmdBean.getCmdJson("GetAllModeList",
                        "",""),
                GetAllModeListBean.class,
                0,
                true);
    }

    /**
     * request device list
     */
    public void requestDeviceList() {
        // The only request here sent with false as the last sendCommand argument; its result is
        // handled in onConfigResult under the GetAllDevList tag.
        taskManager.sendCommand("GetAllDevList",
                2046,
                OPConsumerProCmdBean.getCmdJson("GetAllDevList",
                        "",""),
                GetAllDevListBean.class,
                0,
                false);
    }
}
