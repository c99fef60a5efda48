/*
 * Loads the gateway's scenes, then takes the scene that "sceneId" names to change, or starts one
 * at the list's end for "IOTDevId". A timer scene then loads the gateway's timers; otherwise the
 * sensors (with a picker when none is named), the timers for a new scene and SystemInfo for the
 * pid are loaded, and once pid and sensor are both known the audio cloud's event sounds are
 * fetched. Results from the timer form and the sound editor change the shared scene and timer, and
 * save() sends an optional timer command, then the scene command, closing on the latter's reply.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.cloud.audio.AudioCloudClient;
import app.errors.ErrorManager;
import bytes.ByteUtils;
import loading.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.iot.IOTCtrlScene;
import com.lib.sdk.bean.iot.IOTCtrlTimer;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.IOTTimer;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import iot.scene.ui.SceneListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a scene to an IoT gateway, or changes one ("modifyScene" with its "sceneId"): the sensor or timer it
 * follows and the modes (1 away, 2 at home) it works in, sent as IOTSceneSetActivity sends its "Mod".
 * A timer scene's timer is set in the timer form (AddTimerActivity); a sensor scene's events and
 * their sounds in the sound editor (IOTAlarmVoiceActivity), with the sensor's event sounds the audio
 * cloud lists. What they return is sent with the scene.
 */
public class IOTAddSceneActivity extends BaseActivity implements AudioCloudClient.Callback2 {
    /**
     * onActivityResult tells the timer form's result from the sound editor's by these codes.
     */
    public static final int REQUEST_TIMER = 1;
    public static final int REQUEST_SOUNDS = 2;
    public ListSelectItem deviceItem, leaveHomeItem, atHomeItem, eventsItem;
    /**
     * Null until the scene list arrives; onPageEvent, openSounds, onActivityResult and save() do
     * nothing while it is.
     */
    public IOTGateWayScene scene;
    /**
     * Filled from the IOT.GateWayScene reply; an unreadable reply gives an empty list.
     */
    public List<IOTGateWayScene> scenes;
    /**
     * Position of the edited scene in scenes, or scenes.size() for a new one; it goes into the
     * scene command's type.
     */
    public int sceneIndex;
    public boolean modifyScene;
    /** The timer of a timer scene, as the form last returned it. */
    public IOTTimer timer;
    /**
     * Set when the timer form returns; save() sends the timer command only then, and only while a
     * timer is kept.
     */
    public boolean timerChanged;
    /** The gateway's timers, of which a new timer takes an unused ID. */
    public List<IOTTimer> timers = new ArrayList<>();
    /** The sensor of a sensor scene, the gateway's pid and the sensor's events with their sounds. */
    public IOTGateWay sensor;
    /**
     * Set from the SystemInfo reply; needed together with the sensor to ask the audio cloud for
     * event sounds.
     */
    public String pid;
    /**
     * Replaced whenever the audio cloud returns a list, and passed to the sound editor as
     * "iotEventInfo".
     */
    public ArrayList<IOTEventInfo> eventInfos = new ArrayList<>();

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
        eventsItem = findViewById(R.id.lsi_scene_events);
        eventsItem.setOnClickListener(v -> openSounds());
        String name = getIntent().getStringExtra("sceneName");
        deviceItem.setRightText(name == null ? "" : name);
        // The dialog stays up until the first 5131 reply, where OnFunSDKResult dismisses it; this
        // scene list request starts the chain that loads everything else.
        LoadingDialog.getInstance(this).show();
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.GateWayScene", -1, 8000, null, -1, 0);
    }

    /** The timer form, filled with the timer scene's timer. */
    public final void openTimer() {
        // Only a kept timer can be shown; a new one goes through addTimer.
        if (timer == null) {
            return;
        }
        Intent intent = new Intent(this, AddTimerActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("timerName", timer.getName());
        intent.putExtra("dateTime", timer.getTime());
        // The form gets the week mask as text.
        intent.putExtra("weekMask", String.valueOf(timer.getWeekMask()));
        startActivityForResult(intent, REQUEST_TIMER);
    }

    /** The timer form for a new timer scene's timer. */
    public final void addTimer() {
        // The form opens empty; onActivityResult creates the timer when it returns.
        startActivityForResult(new Intent(this, AddTimerActivity.class), REQUEST_TIMER);
    }

    /** The sound editor, with the sensor's events and the scene's handlers. */
    public final void openSounds() {
        // Scene and sensor must both be known, so a timer scene or a sensor not yet matched opens
        // nothing.
        if (scene == null || sensor == null) {
            return;
        }
        Object handlers = scene.getSmartEventHandler();
        Intent intent = new Intent(this, IOTAlarmVoiceActivity.class);
        intent.putParcelableArrayListExtra("iotEventInfo", eventInfos);
        // A JSON round trip turns the handlers into SmartEventHandler objects, whatever type the
        // scene holds them in; no handlers gives an empty list.
        intent.putParcelableArrayListExtra("events", handlers == null ? new ArrayList<>()
                : new ArrayList<>(JSON.parseArray(JSON.toJSONString(handlers), SmartEventHandler.class)));
        intent.putExtra("pid", pid);
        intent.putExtra("sceneId", scene.getDevID());
        intent.putExtra("conType", sensorType(sensor.getConType()));
        intent.putExtra("manu", sensorType(sensor.getManu()));
        intent.putExtra("mainType", sensorType(sensor.getMainType()));
        intent.putExtra("subType", sensorType(sensor.getSubType()));
        intent.putExtra("model", sensorType(sensor.getModel()));
        startActivityForResult(intent, REQUEST_SOUNDS);
    }

    /**
     * Null gives 0; any other value is parsed from its string form by ByteUtils.parseInt, for the
     * audio cloud request and the editor's extras.
     */
    public static int sensorType(Object value) {
        return value == null ? 0 : ByteUtils.parseInt(String.valueOf(value));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled forms, empty results and results arriving before the scene loaded change
        // nothing.
        if (resultCode != RESULT_OK || data == null || scene == null) {
            return;
        }
        if (requestCode == REQUEST_TIMER) {
            if (timer == null) {
                // A new timer scene: its timer takes the first ID no timer of the gateway holds.
                timer = new IOTTimer();
                // Starting at n = 1, each pass sets the ID to "timer_n" unless a gateway timer
                // already holds it, which puts it back to null, so the loop stops at the first
                // free number: with timer_1 and timer_2 taken, the new timer gets timer_3.
                for (int n = 1; timer.getID() == null; n++) {
                    String id = "timer_" + n;
                    timer.setID(timers.stream().anyMatch(t -> id.equals(t.getID())) ? null : id);
                }
                // The scene becomes a timer scene (type 2) following the new timer and drops its
                // sensor, so the sound item is hidden and openSounds does nothing.
                scene.setDevType(2);
                scene.setDevID(timer.getID());
                sensor = null;
                deviceItem.setTitle(FunSDK.TS("TR_Add_Timer"));
                eventsItem.setVisibility(android.view.View.GONE);
            }
            // An existing timer keeps its ID; only name, time and week mask change, the mask
            // keeping its old value if the form sends none.
            timer.setName(data.getStringExtra("timerName"));
            timer.setTime(data.getStringExtra("dateTime"));
            timer.setWeekMask(data.getIntExtra("weekMask", timer.getWeekMask()));
            timerChanged = true;
            deviceItem.setRightText(timer.getName());
        } else if (requestCode == REQUEST_SOUNDS) {
            scene.setSmartEventHandler(data.getParcelableArrayListExtra("smartEventHandler"));
        }
    }

    /** The audio cloud's event sounds for the sensor's kind. */
    public final void loadEventSounds() {
        // The pid and the sensor come from separate replies or a pick, and each of them calls
        // this, so the call that finds both set does the fetch.
        if (pid == null || sensor == null) {
            return;
        }
        new AudioCloudClient(this, this).getAudioList(getDevId(), pid, new Integer[]{sensorType(sensor.getConType())},
                new Integer[]{sensorType(sensor.getManu())}, new Integer[]{sensorType(sensor.getMainType())},
                new Integer[]{sensorType(sensor.getSubType())}, new Integer[]{sensorType(sensor.getModel())});
    }

    @Override
    public void onResult(boolean success, String data, String errorMsg, AudioCloudClient.AudioOperation operation) {
        // Only a successful, non-empty audio list is used; a failure keeps the previous
        // eventInfos.
        if (operation == AudioCloudClient.AudioOperation.GET_AUDIO_LIST && success && !StringUtils.isStringNULL(data)) {
            // Parsed and stored on the UI thread, where openSounds reads it.
            runOnUiThread(() -> eventInfos = new ArrayList<>(JSON.parseArray(data, IOTEventInfo.class)));
        }
    }

    @Override
    public void onPageEvent(int id) {
        // Flips the switch of the item with that id between 1 and 0; before the scene loads,
        // clicks are ignored.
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
        // With both switches on, modes becomes {1, 2}.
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
        // Each chosen mode is checked against the other scenes through SceneListAdapter, and the
        // first mode already in use stops the save.
        SceneListAdapter others = new SceneListAdapter();
        others.setData(scenes);
        for (int mode : modes) {
            if (!others.isModeAvailable(scene, mode)) {
                Toast.makeText(this, FunSDK.TS("TR_Scene_exist"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The modes are written to the scene before either command is built from it.
        scene.setModes(modes.stream().mapToInt(Integer::intValue).toArray());
        // The timer command is sent first under sequence IOTSceneSetActivity.SEQ_768, so
        // OnFunSDKResult's success branch skips its reply and only the scene command's reply
        // closes the page.
        if (timerChanged && timer != null) {
            IOTCtrlTimer ctrlTimer = new IOTCtrlTimer();
            ctrlTimer.setType("IOTCtrl.CtrlTimer");
            ctrlTimer.setAction(modifyScene ? "Mod" : "Add");
            ctrlTimer.setID(timer.getID());
            ctrlTimer.setName(timer.getName());
            ctrlTimer.setTime(timer.getTime());
            ctrlTimer.setWeekMask(timer.getWeekMask());
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000, "OPRemoteCtrl", -1, 8000,
                    HandleConfigData.getSendData("OPRemoteCtrl", "0x1", ctrlTimer).getBytes(), -1, IOTSceneSetActivity.SEQ_768);
        }
        IOTCtrlScene ctrlScene = new IOTCtrlScene();
        // appendChannelIndex builds the type from "IOTCtrl.CtrlScene" and sceneIndex, which is the
        // changed scene's position or the list's size for a new one.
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
        // A SystemInfo reply supplies the pid, after which the event sounds may be fetched; it
        // arrives under a different message from the 5131 replies below.
        if (msg.what == 5128 && msg.arg1 >= 0 && StringUtils.contrast(msgContent.str, "SystemInfo")) {
            HandleConfigData<SystemInfoBean> config = new HandleConfigData<>();
            if (config.getDataObj(ByteUtils.toText(msgContent.pData), SystemInfoBean.class) && config.getObj() != null) {
                pid = config.getObj().getPid();
                loadEventSounds();
            }
        }
        // Only message 5131 goes on, and the branches below tell its replies apart by the name in
        // msgContent.str.
        if (msg.what != 5131) {
            return 0;
        }
        LoadingDialog.getInstance(this).dismiss();
        // A failed reply of any kind goes to ErrorManager, and the page stays open.
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
        } else if (StringUtils.contrast(msgContent.str, "IOT.GateWayScene")) {
            HandleConfigData<List<IOTGateWayScene>> config = new HandleConfigData<>();
            // An unreadable or empty payload yields an empty list, so showScene still runs and
            // starts a new scene.
            scenes = config.getDataObj(ByteUtils.toText(msgContent.pData), IOTGateWayScene.class) && config.getObj() != null
                    ? config.getObj() : new ArrayList<>();
            showScene();
        } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
            HandleConfigData<List<IOTGateWay>> config = new HandleConfigData<>();
            if (config.getDataObj(ByteUtils.toText(msgContent.pData), IOTGateWay.class) && config.getObj() != null) {
                // The picker appears only when the caller named no device; a named sensor is
                // matched below instead.
                if (scene.getDevID() == null) {
                    showSensors(config.getObj());
                }
                // The last gateway entry whose ID equals the scene's becomes the sensor; with no
                // match the previous one stays.
                for (IOTGateWay gateWay : config.getObj()) {
                    sensor = gateWay.getDevID().equals(scene.getDevID()) ? gateWay : sensor;
                }
                loadEventSounds();
            }
        } else if (StringUtils.contrast(msgContent.str, "IOT.Timer")) {
            HandleConfigData<List<IOTTimer>> config = new HandleConfigData<>();
            if (config.getDataObj(ByteUtils.toText(msgContent.pData), IOTTimer.class) && config.getObj() != null) {
                // Kept so a new timer can take an unused ID; for a timer scene, the timer with the
                // scene's ID is taken as well.
                timers = config.getObj();
                for (IOTTimer item : config.getObj()) {
                    timer = item.getID().equals(scene.getDevID()) ? item : timer;
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl") && msgContent.seq != IOTSceneSetActivity.SEQ_768) {
            Toast.makeText(this, FunSDK.TS(modifyScene ? "TR_Modify_S" : "Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }

    /** The scene changed (the first of the sensor's) or a new one at the list's end, for the sensor named by the caller. */
    public final void showScene() {
        // When changing, the scene is found by "sceneId"; a new scene's device comes from
        // "IOTDevId", which may be absent.
        String devId = getIntent().getStringExtra(modifyScene ? "sceneId" : "IOTDevId");
        // The default is a new sensor scene (type 1) with no modes at the list's end.
        sceneIndex = scenes.size();
        scene = new IOTGateWayScene();
        scene.setDevType(1);
        scene.setDevID(devId);
        scene.setModes(new int[0]);
        // The list is searched only when changing, and the first scene with that device ID
        // replaces the default; if none is found, a new scene at the end remains.
        for (int i = 0; modifyScene && i < scenes.size(); i++) {
            if (scenes.get(i).getDevID().equals(devId)) {
                sceneIndex = i;
                scene = scenes.get(i);
                break;
            }
        }
        // Mode 1 turns on the away switch, and any other mode turns on the at-home switch.
        for (int mode : scene.getModes()) {
            (mode == 1 ? leaveHomeItem : atHomeItem).setSwitchState(1);
        }
        if (scene.getDevType() == 2) {
            // A timer scene: its timer is changed in the timer form.
            deviceItem.setTitle(FunSDK.TS("TR_Add_Timer"));
            deviceItem.setOnClickListener(v -> openTimer());
            // The gateway's timers are fetched so that the timer with the scene's ID can fill the
            // form.
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.Timer", -1, 8000, null, -1, 0);
        } else {
            // Added from the scene list the user picks one of the gateway's sensors; a sensor's events
            // have their sounds.
            eventsItem.setVisibility(scene.getDevType() == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.GateWay", -1, 8000, null, -1, 0);
            if (!modifyScene) {
                // A new scene may follow a new timer instead.
                FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "IOT.Timer", -1, 8000, null, -1, 0);
            }
            // SystemInfo supplies the pid that the audio cloud request needs.
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        }
    }

    /** The gateway's sensors to choose from, and last a timer, which opens the timer form. */
    public final void showSensors(List<IOTGateWay> sensors) {
        // One extra slot at the end holds the timer entry, and its id stays null.
        String[] names = new String[sensors.size() + 1];
        String[] ids = new String[sensors.size() + 1];
        names[sensors.size()] = FunSDK.TS("TR_Add_Timer");
        for (int i = 0; i < sensors.size(); i++) {
            // A sensor without a name is listed by its device ID.
            names[i] = StringUtils.isStringNULL(sensors.get(i).getName()) ? sensors.get(i).getDevID() : sensors.get(i).getName();
            ids[i] = sensors.get(i).getDevID();
        }
        deviceItem.getExtraSpinner().initDataAt(names, ids, R.layout.xm_ui_item_extraspinner_cz);
        deviceItem.setOnClickListener(v -> deviceItem.refreshCollapseState());
        deviceItem.setOnExtraSpinnerItemListener((position, text, value) -> {
            // The last entry opens the form for the kept timer, or for a new one if there is none;
            // the scene changes only when the form returns.
            if (position == sensors.size()) {
                if (timer == null) {
                    addTimer();
                } else {
                    openTimer();
                }
                return;
            }
            // Picking a sensor drops any timer, so save() sends no timer command; it also makes
            // the scene a sensor scene and fetches that sensor's event sounds.
            timer = null;
            scene.setDevType(1);
            deviceItem.setTitle(FunSDK.TS("lsi_scene_device"));
            eventsItem.setVisibility(android.view.View.VISIBLE);
            scene.setDevID((String) value);
            sensor = sensors.get(position);
            loadEventSounds();
        });
    }
}
