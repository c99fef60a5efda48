/*
 * Shows and edits the arm mode and scene list of the IoT gateway behind the current device. Each
 * onResume logs into the device. On success it hands the device's channels to the adapter and
 * calls loadData. loadData gets the IoT ability either from the cloud client, when the device
 * reports SupportIOTOperateWithServer, or from the shared IotGatewayManager. It then requests the
 * gateway list plus the mode, scene and timer configs. Replies come back through OnFunSDKResult,
 * keyed by config name and the command id in arg3, and fill gateWayMode and the SceneListAdapter.
 * Mode taps save the whole gateWayMode with command 1040. Scene edits and deletes go out as
 * OPRemoteCtrl command 4000, tagged with SEQ values, and a 4000 reply reloads everything.
 */
package com.sydevia.devset.iot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.audio.AudioCloudClient;
import bytes.ByteUtils;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import loading.LoadingDialog;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.lib.sdk.bean.iot.IOTCtrlScene;
import com.lib.sdk.bean.iot.IOTCtrlTimer;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayMode;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.IOTTimer;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.device.IotGatewayManager;

import iot.scene.ui.SceneListAdapter;

import com.lib.sdk.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * iot场景设置页面
 * <p>
 * 1. 页面UI以及相关操作
 * 2. 每一个网关的操作
 * 3. 每一个模式的设置
 */
public class IOTSceneSetActivity extends BaseActivity implements IotGatewayManager.GateWayCallback {

    public ButtonCheck leaveHomeBtn;
    public ButtonCheck atHomeBtn;
    public ButtonCheck disarmBtn;
    public RecyclerView rvSceneList;
    public IotGatewayManager gatewayManager; // 网关管理者
    /**
     * Stays null until the 1042 read of IOT.GateWayMode is parsed; the mode buttons and
     * sendGateWayMode depend on it being set.
     */
    public IOTGateWayMode gateWayMode;
    public SceneListAdapter sceneAdapter; // 列表适配器
    public List<IOTTimer> timers;
    public List<IOTGateWay> gateWays;
    /**
     * Filled only on the local (non-server) ability path. It is pushed to the adapter again
     * whenever the gateway list arrives.
     */
    public IOTAbility iotAbility;
    public SDBDeviceInfo deviceInfo;
    /**
     * Doubles as a state flag: while null, loadSystemInfo requests it instead of querying the
     * cloud.
     */
    public SystemInfoBean systemInfo;
    /**
     * Created only in loadData's server branch, before the first loadSystemInfo call that may use
     * it.
     */
    public AudioCloudClient cloudClient;

    @Override
    public void onPageEvent(int id) {
        // Both the icon and the row open the add-scene page, as does the title bar's right text
        // set in setupViews.
        if (id == R.id.iv_add_scene) {
            openAddScene();
        } else if (id == R.id.ll_add_scene) {
            openAddScene();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Reply to the SystemInfo read sent by loadSystemInfo. On success the bean is stored
            // and loadSystemInfo runs again, which now takes its cloud-ability branch; a null bean
            // stops there.
            case 5128: {
                if (msg.arg1 < 0) {
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "SystemInfo")) {
                    HandleConfigData<SystemInfoBean> config = new HandleConfigData<>();
                    if (config.getDataObj(ByteUtils.toText(msgContent.pData), SystemInfoBean.class)) {
                        systemInfo = config.getObj();
                        if (systemInfo == null) return 0;
                        loadSystemInfo();
                    }
                }
                break;
            }

            // Replies to the DevCmdGeneral calls; the loading dialog is dismissed on both failure
            // and success.
            case 5131: {
                if (msg.arg1 < 0) {
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    LoadingDialog.getInstance(this).dismiss();
                    if (StringUtils.contrast(msgContent.str, "IOT.GateWayMode")) {
                        // arg3 carries the command id: 1040 is the reply to a save from
                        // sendGateWayMode, 1042 the reply to the read in loadData.
                        if (msgContent.arg3 == 1040) {
                            //保存成功
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        } else if (msgContent.arg3 == 1042) {
                            HandleConfigData<IOTGateWayMode> config = new HandleConfigData<>();
                            if (config.getDataObj(ByteUtils.toText(msgContent.pData), IOTGateWayMode.class)) {
                                gateWayMode = config.getObj();
                                // Redraws the three buttons from the mode just read from the
                                // device.
                                updateModeButtons(gateWayMode.getCurMode());
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "IOT.GateWayScene")) {
                        // The scene list replaces the adapter's data wholesale; if parsing fails
                        // the old list stays.
                        HandleConfigData<List<IOTGateWayScene>> configList = new HandleConfigData<>();
                        if (configList.getDataObj(ByteUtils.toText(msgContent.pData), IOTGateWayScene.class)) {
                            List<IOTGateWayScene> scenes = configList.getObj();
                            if (sceneAdapter != null)
                                sceneAdapter.setData(scenes);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                        // seq echoes the value passed when sending, so it tells a modify (512)
                        // from a delete (256). Any 4000 reply reloads all data, even with another
                        // seq.
                        if (msgContent.arg3 == 4000) {
                            if (msgContent.seq == SEQ_MODIFY_SCENE) {
                                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
                            } else if (msgContent.seq == SEQ_DELETE_SCENE) {
                                Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
                            }
                            loadData();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "IOT.Timer")) {
                        HandleConfigData<List<IOTTimer>> config = new HandleConfigData<>();
                        if (config.getDataObj(ByteUtils.toText(msgContent.pData), IOTTimer.class)) {
                            // Kept on the activity as well as in the adapter.
                            timers = config.getObj();
                            if (sceneAdapter != null)
                                sceneAdapter.setTimers(timers);
                        }
                    }
                }
            }
            break;
        }
        return 0;
    }

    /**
     * Two-step lookup. The first call, with no systemInfo, sends the SystemInfo read and returns.
     * The 5128 handler stores the result and calls back in, and only then is the cloud asked for
     * the ability by the device's pid.
     */
    public final void loadSystemInfo() {
        if (systemInfo == null) {
            FunSDK.DevGetConfigByJson(getFunSdkId(), deviceInfo.getSN(), "SystemInfo",
                    1024, -1, 8000, 0);
            return;
        }
        cloudClient.getIotAbility(getDevId(), systemInfo.getPid());
    }

    /**
     * Runs after every successful login in onResume and after each 4000 reply, so each reload
     * re-requests the ability and all three configs.
     */
    public final void loadData() {
        if (gatewayManager == null) {
            gatewayManager = IotGatewayManager.getInstance();
        }

        // A value above zero means the ability comes from the cloud. That path needs a logged-in
        // account and a DataCenter record for this device, and the page closes without either.
        boolean isSupportServer = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0;
        if (isSupportServer) {
            if (!DataCenter.getInstance().isLoggedIn(this)) {
                Toast.makeText(this, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
                if (device == null) {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The callback only acts on GET_IOT_ABILITY results. A failed or empty reply
                    // shows a toast and closes the page; a parsed list goes to the adapter as the
                    // new-style ability.
                    cloudClient = new AudioCloudClient(this, new AudioCloudClient.Callback2() {
                        @Override
                        public void onResult(boolean success, String s, String status, AudioCloudClient.AudioOperation method) {
                            if (method == AudioCloudClient.AudioOperation.GET_IOT_ABILITY) {
                                LoadingDialog.getInstance(IOTSceneSetActivity.this).dismiss();
                                if (success && !StringUtils.isStringNULL(s)) {
                                    List<IOTAbilityNew> abilityNews = JSON.parseArray(s, IOTAbilityNew.class);
                                    if (abilityNews != null && sceneAdapter != null) {
                                        sceneAdapter.setAbilityNew(abilityNews);
                                    }
                                } else {
                                    Toast.makeText(IOTSceneSetActivity.this, FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    });
                    loadSystemInfo();
                }
            }
        } else {
            // Local path: the manager delivers an IOTAbility, stored so onGateWayListLoaded can
            // apply it again.
            gatewayManager.requestAbility(getDevId(), new IotGatewayManager.AbilityCallback() {
                @Override
                public void onAbilityLoaded(IOTAbility data) {
                    iotAbility = data;
                    if (sceneAdapter != null) {
                        sceneAdapter.setAbility(iotAbility);
                    }
                }
            });
        }
        // Sent after either ability branch. The gateway list arrives through onGateWayListLoaded,
        // since this activity is passed as the callback.
        gatewayManager.requestGateWay(getDevId(), this);
        // Three reads with command 1042 whose replies are routed by name in the 5131 case, with
        // seq 0.
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.GateWayMode", -1, 8000, null, -1, 0);
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.GateWayScene", -1, 8000, null, -1, 0);
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.Timer", -1, 8000, null, -1, 0);
    }

    /**
     * Wires the title bar, the three mode buttons, the add-scene clicks and the scene list with
     * its action listener. It must run before any SDK reply touches the buttons or adapter.
     */
    public final void setupViews() {
        XTitleBar titleBar = findViewById(R.id.xb_iot_scene_title);
        leaveHomeBtn = findViewById(R.id.bc_iot_leave_home);
        atHomeBtn = findViewById(R.id.bc_iot_at_home);
        disarmBtn = findViewById(R.id.bc_iot_disarm);
        rvSceneList = findViewById(R.id.rv_scene_list);
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::openAddScene);

        leaveHomeBtn.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isNoOption) {
                // isNoOption skips the handler without changing the mode. Each mode button writes
                // its value into gateWayMode, redraws all three buttons and saves the whole
                // object. gateWayMode is only set by the 1042 read, so a tap before that read
                // returns is ignored.
                if (isNoOption || gateWayMode == null) return false;
                gateWayMode.setCurMode(1);
                updateModeButtons(gateWayMode.getCurMode());
                sendGateWayMode();
                return false;
            }
        });
        // Same flow as the leave-home button, writing mode 2.
        atHomeBtn.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isNoOption) {
                if (isNoOption || gateWayMode == null) return false;
                gateWayMode.setCurMode(2);
                updateModeButtons(gateWayMode.getCurMode());
                sendGateWayMode();
                return false;
            }
        });
        // Same flow, writing mode 0.
        disarmBtn.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isNoOption) {
                if (isNoOption || gateWayMode == null) return false;
                gateWayMode.setCurMode(0);
                updateModeButtons(gateWayMode.getCurMode());
                sendGateWayMode();
                return false;
            }
        });
        this.findViewById(R.id.ll_add_scene).setOnClickListener(this);
        this.findViewById(R.id.iv_add_scene).setOnClickListener(this);

        /** 列表预览相关 */
        sceneAdapter = new SceneListAdapter();
        rvSceneList.setLayoutManager(new LinearLayoutManager(this));
        rvSceneList.setAdapter(sceneAdapter);
        // The adapter reports row taps, mode edits and deletes back here. Each edit or delete
        // sends a 4000 command whose seq decides the toast in OnFunSDKResult.
        sceneAdapter.setListener(new SceneListAdapter.SceneActionListener() {
            @Override
            public void onSceneClick(int position, IOTGateWayScene data) {
                // Opens the add page in modify mode for this scene's DevID. The name is looked up
                // as a gateway for DevType 1 and as a timer for DevType 2; for other types, or an
                // empty name, no sceneName extra is sent.
                Intent intent = new Intent(IOTSceneSetActivity.this, IOTAddSceneActivity.class);
                intent.putExtra("sceneId", data.getDevID());
                intent.putExtra("modifyScene", true);
                String title = null;
                if (data.getDevType() == 1) {
                    title = sceneAdapter.getGatewayName(data.getDevID());
                } else if (data.getDevType() == 2) {
                    title = sceneAdapter.getTimerName(data.getDevID());
                }
                if (!StringUtils.isStringNULL(title)) {
                    intent.putExtra("sceneName", title);
                }
                startActivity(intent);
            }

            @Override
            public void onSceneModeChanged(int position, IOTGateWayScene data) {
                try {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                    // Copies the edited scene's modes, events and handlers into a Mod request. The
                    // Type string is built by appendChannelIndex from the row position.
                    IOTCtrlScene ctrlScene = new IOTCtrlScene();
                    ctrlScene.setType(appendChannelIndex("IOTCtrl.CtrlScene", position));
                    ctrlScene.setAction("Mod");
                    ctrlScene.setDevType(data.getDevType());
                    ctrlScene.setDevID(data.getDevID());
                    ctrlScene.setModes(data.getModes());
                    ctrlScene.setEvents(data.getEvents());
                    ctrlScene.setSmartEventHandler(data.getSmartEventHandler());
                    ctrlScene.setIotEventHandlers(data.getIotEventHandlers());
                    FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000,
                            "OPRemoteCtrl", -1, 8000,
                            HandleConfigData.getSendData("OPRemoteCtrl", "0x1", ctrlScene).getBytes(),
                            -1, SEQ_MODIFY_SCENE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSceneDelete(int position, IOTGateWayScene data) {
                try {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                    // Timers (DevType 2) are deleted by ID through an IOTCtrlTimer. Every other
                    // type gets a hand-built body of the form
                    // {"OPRemoteCtrl":{"Type":...,"Action":"Del","DevType":...,"DevID":...}}. Both
                    // use SEQ_DELETE_SCENE.
                    if (data.getDevType() == 2) {
                        IOTCtrlTimer ctrlTimer = new IOTCtrlTimer();
                        ctrlTimer.setType("IOTCtrl.CtrlTimer");
                        ctrlTimer.setAction("Del");
                        ctrlTimer.setID(data.getDevID());
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000,
                                "OPRemoteCtrl", -1, 8000,
                                HandleConfigData.getSendData("OPRemoteCtrl", "0x1", ctrlTimer).getBytes(), -1, SEQ_DELETE_SCENE);
                    } else {
                        /** 调用删除接口 */
                        JSONObject jsonObject = new JSONObject();
                        JSONObject params = new JSONObject();
                        params.put("Type", appendChannelIndex("IOTCtrl.CtrlScene", position));
                        params.put("Action", "Del");
                        params.put("DevType", data.getDevType());
                        params.put("DevID", data.getDevID());
                        jsonObject.put("OPRemoteCtrl", params);
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000, "OPRemoteCtrl", -1, 8000, jsonObject.toString().getBytes(), -1, SEQ_DELETE_SCENE);
                    }

                } catch (Exception e) {
                    // Exceptions here, such as a JSONException from put, are only printed and no
                    // command is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sequence tags echoed back in msgContent.seq. Only SEQ_DELETE_SCENE and SEQ_MODIFY_SCENE are
     * compared in OnFunSDKResult.
     */
    public static int SEQ_DELETE_SCENE = 256;
    public static int SEQ_MODIFY_SCENE = 512;
    public static int SEQ_768 = 768;
    public static int SEQ_1024 = 1024;
    public static int SEQ_1280 = 1280;
    public static int SEQ_1536 = 1536;

    /**
     * Writes the whole gateWayMode object back with command 1040; the reply with arg3 1040 shows
     * the save toast. Callers check that gateWayMode is non-null first.
     */
    public final void sendGateWayMode() {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1040, "IOT.GateWayMode", -1, 8000, HandleConfigData.getSendData("IOT.GateWayMode", "0x01", gateWayMode).getBytes(), -1, 0);
    }

    // 0:撤防 1:离家 2:在家
    public final void updateModeButtons(int curMode) {
        // Exactly one button is set to 1 for modes 0–2. For example, curMode 1 gives leave=1,
        // atHome=0, disarm=0. Any other value clears all three.
        switch (curMode) {
            case 2: {
                leaveHomeBtn.setBtnValue(0);
                atHomeBtn.setBtnValue(1);
                disarmBtn.setBtnValue(0);
            }
            break;
            case 1: {
                leaveHomeBtn.setBtnValue(1);
                atHomeBtn.setBtnValue(0);
                disarmBtn.setBtnValue(0);
            }
            break;
            case 0: {
                leaveHomeBtn.setBtnValue(0);
                atHomeBtn.setBtnValue(0);
                disarmBtn.setBtnValue(1);
            }
            break;
            default: {
                leaveHomeBtn.setBtnValue(0);
                atHomeBtn.setBtnValue(0);
                disarmBtn.setBtnValue(0);
            }
            break;
        }
    }

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_iot_scene_set);
        // Views are set up before the device lookup, so a finish() here still leaves the fields
        // initialised.
        setupViews();
        // deviceInfo is read later in onResume for channel info and in loadSystemInfo for the SN.
        deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (deviceInfo == null) {
            finish();
        }
    }

    @Override
    public void onGateWayListLoaded(List<IOTGateWay> data) {
        // The gateway list from the manager replaces the adapter's gateways, and any locally
        // loaded ability is applied again after it.
        gateWays = data;
        if (sceneAdapter != null) {
            sceneAdapter.setGateWays(gateWays);
            if (iotAbility != null) {
                sceneAdapter.setAbility(iotAbility);
            }
        }
    }

    @Override
    public void onGateWayResult(boolean success) {
    }

    @Override
    public void onRemoteCtrlResult(boolean success) {

    }

    private void openAddScene() {
        startPageWithDevId(IOTAddSceneActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gatewayManager is only set once loadData has run; the activity registered itself as its
        // callback through requestGateWay.
        if (gatewayManager != null) {
            gatewayManager.removeGateWayCallback(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh login starts on every resume, so returning from the add or edit page triggers a
        // full reload once login succeeds.
        DeviceLoginHandler loginHandler = new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public void onLoginCancelled() {
                // this is the anonymous login listener, not the activity.
                LoginListenerHelper.attach(this);
            }

            @Override
            public Context getContext() {
                return IOTSceneSetActivity.this;
            }

            @Override
            public void showLoading(boolean isShow) {
                if (isShow) {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                } else {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).dismiss();
                }
            }

            @Override
            public void onLoginResult(String devMac, boolean isOk, int filterResult) {
                // Results for other devices or failed logins are ignored. On success the channels
                // reach the adapter before loadData issues its requests.
                if (getDevId().equals(devMac) && isOk) {
                    if (sceneAdapter != null)
                        sceneAdapter.setChannels((ArrayList<ChannelInfoBean>) deviceInfo.getChnInfos());

                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                    loadData();
                }
            }
        });
        loginHandler.startLogin(getDevId(), true);
    }
}
