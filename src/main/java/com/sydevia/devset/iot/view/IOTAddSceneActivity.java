package com.sydevia.devset.iot.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.errors.ErrorManager;
import bytes.ByteUtils;
import loading.LoadingDialog;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTCtrlScene;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import iot.scene.ui.SceneListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a scene to an IoT gateway, or changes one ("modifyScene" with its "sceneId"): the sensor it
 * follows and the modes (1 away, 2 at home) it works in, sent as IOTSceneSetActivity sends its "Mod".
 */
public class IOTAddSceneActivity extends BaseActivity {
    public ListSelectItem deviceItem, leaveHomeItem, atHomeItem;
    public IOTGateWayScene scene;
    public List<IOTGateWayScene> scenes;
    public int sceneIndex;
    public boolean modifyScene;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_add_scene);
        modifyScene = getIntent().getBooleanExtra("modifyScene", false);
        XTitleBar title = findViewById(R.id.xb_iot_add_scene_title);
        title.setLeftClick(this::finish);
        title.setRightTvClick(this::save);
        if (modifyScene) {
            title.setTitleText(FunSDK.TS("TR_Scene_Mode"));
        }
        deviceItem = findViewById(R.id.lsi_scene_device);
        leaveHomeItem = findViewById(R.id.lsi_scene_leave_home);
        atHomeItem = findViewById(R.id.lsi_scene_at_home);
        leaveHomeItem.setOnClickListener(this);
        atHomeItem.setOnClickListener(this);
        String name = getIntent().getStringExtra("sceneName");
        deviceItem.setRightText(name == null ? "" : name);
        LoadingDialog.getInstance(this).show();
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.GateWayScene", -1, 8000, null, -1, 0);
    }

    @Override
    public void onPageEvent(int id) {
        if (scene != null) {
            ListSelectItem item = findViewById(id);
            item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1);
        }
    }

    /** A scene needs a sensor and a mode that no other scene of the sensor uses (SceneListAdapter's rules). */
    public final void save() {
        if (scene == null) {
            return;
        }
        List<Integer> modes = new ArrayList<>();
        if (leaveHomeItem.getSwitchState() == 1) {
            modes.add(1);
        }
        if (atHomeItem.getSwitchState() == 1) {
            modes.add(2);
        }
        if (StringUtils.isStringNULL(scene.getDevID())) {
            Toast.makeText(this, FunSDK.TS("TR_Select_IOT_Device"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (modes.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_select_at_least_one_scene_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        SceneListAdapter others = new SceneListAdapter();
        others.setData(scenes);
        for (int mode : modes) {
            if (!others.isModeAvailable(scene, mode)) {
                Toast.makeText(this, FunSDK.TS("TR_Scene_exist"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        scene.setModes(modes.stream().mapToInt(Integer::intValue).toArray());
        IOTCtrlScene ctrlScene = new IOTCtrlScene();
        ctrlScene.setType(appendChannelIndex("IOTCtrl.CtrlScene", sceneIndex));
        ctrlScene.setAction(modifyScene ? "Mod" : "Add");
        ctrlScene.setDevType(scene.getDevType());
        ctrlScene.setDevID(scene.getDevID());
        ctrlScene.setModes(scene.getModes());
        ctrlScene.setEvents(scene.getEvents());
        ctrlScene.setSmartEventHandler(scene.getSmartEventHandler());
        ctrlScene.setIotEventHandlers(scene.getIotEventHandlers());
        LoadingDialog.getInstance(this).show();
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000, "OPRemoteCtrl", -1, 8000,
                HandleConfigData.getSendData("OPRemoteCtrl", "0x1", ctrlScene).getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5131) {
            return 0;
        }
        LoadingDialog.getInstance(this).dismiss();
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
        } else if (StringUtils.contrast(msgContent.str, "IOT.GateWayScene")) {
            HandleConfigData<List<IOTGateWayScene>> config = new HandleConfigData<>();
            scenes = config.getDataObj(ByteUtils.toText(msgContent.pData), IOTGateWayScene.class) && config.getObj() != null
                    ? config.getObj() : new ArrayList<>();
            showScene();
        } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
            HandleConfigData<List<IOTGateWay>> config = new HandleConfigData<>();
            if (config.getDataObj(ByteUtils.toText(msgContent.pData), IOTGateWay.class) && config.getObj() != null) {
                showSensors(config.getObj());
            }
        } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
            Toast.makeText(this, FunSDK.TS(modifyScene ? "TR_Modify_S" : "Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }

    /** The scene changed (the first of the sensor's) or a new one at the list's end, for the sensor named by the caller. */
    public final void showScene() {
        String devId = getIntent().getStringExtra(modifyScene ? "sceneId" : "IOTDevId");
        sceneIndex = scenes.size();
        scene = new IOTGateWayScene();
        scene.setDevType(1);
        scene.setDevID(devId);
        scene.setModes(new int[0]);
        for (int i = 0; modifyScene && i < scenes.size(); i++) {
            if (scenes.get(i).getDevID().equals(devId)) {
                sceneIndex = i;
                scene = scenes.get(i);
                break;
            }
        }
        for (int mode : scene.getModes()) {
            (mode == 1 ? leaveHomeItem : atHomeItem).setSwitchState(1);
        }
        if (devId == null) {
            // Added from the scene list: the user picks one of the gateway's sensors.
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.GateWay", -1, 8000, null, -1, 0);
        }
    }

    public final void showSensors(List<IOTGateWay> sensors) {
        String[] names = new String[sensors.size()];
        String[] ids = new String[sensors.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = StringUtils.isStringNULL(sensors.get(i).getName()) ? sensors.get(i).getDevID() : sensors.get(i).getName();
            ids[i] = sensors.get(i).getDevID();
        }
        deviceItem.getExtraSpinner().initDataAt(names, ids, R.layout.xm_ui_item_extraspinner_cz);
        deviceItem.setOnClickListener(v -> deviceItem.refreshCollapseState());
        deviceItem.setOnExtraSpinnerItemListener((position, text, value) -> scene.setDevID((String) value));
    }
}
