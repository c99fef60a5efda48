/*
 * Lists the alarm events of an IoT device with the audio clips each can play, and lets the user
 * preview, add and delete clips. initViews binds the views, then initIntentData reads the device
 * type and handlers, builds the adapter and asks the device for its gateway scenes, whose reply in
 * OnFunSDKResult fills sceneList. Adding goes through BellCustomizeActivity and deleting goes
 * through AudioCloudClient, and both end in onResult with a reload of the audio list. The handlers
 * and hasModify go back to the caller when the screen is left.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTAlarmAudio;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import app.cloud.audio.AudioCloudClient;

import iot.scene.ui.EventDetailAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IOTAlarmVoiceActivity extends BaseActivity implements AudioCloudClient.Callback2, EventDetailAdapter.EventDetailListener {

    public AudioCloudClient audioPresenter;
    public RecyclerView audioRecyclerView;
    public EventDetailAdapter audioAdapter;
    public MediaPlayer mediaPlayer;
    public String pid;
    public int conType;
    public int manu;
    public int mainType;
    public int subType;
    public int model;
    /**
     * eventId, alarmName and fileName hold the clip just added in BellCustomizeActivity; the next
     * audio list load applies it to the matching handlers and then clears all three.
     */
    public String eventId;
    public String alarmName;
    public String fileName;
    public String sceneId;

    public ArrayList<IOTEventInfo> eventInfoList;

    /**
     * Set after a clip is added or deleted, and returned to the caller together with the handlers.
     */
    public boolean hasModify;

    /**
     * Scenes reported by the device, keeping only those whose DevID equals sceneId; it stays null
     * until that reply arrives, and while it is null isAudioInUse reports false.
     */
    public List<IOTGateWayScene> sceneList;

    /**
     * Clip chosen for deletion; it is kept until the cloud delete succeeds so that
     * deleteAudioCommand can send its value to the device.
     */
    public IOTAlarmAudio selectedAudio;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only 5131 replies are handled; any of them dismisses the progress shown by
        // initIntentData, and a negative arg1 means failure.
        switch (msg.what) {
            case 5131: {
                getHelper().dismiss();
                if (msg.arg1 < 0) break;
                if (StringUtils.contrast(msgContent.str, "IOT.GateWayScene")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IOTGateWayScene.class)) {
                        this.sceneList = (List<IOTGateWayScene>) handleConfigData.getObj();
                        // 只保留当前网关的场景
                        for (int i = sceneList.size() - 1; i >= 0; --i) {
                            if (sceneList.get(i).getDevID().equals(this.sceneId)) continue;
                            sceneList.remove(i);
                        }
                    }
                    break;
                }
                if (!StringUtils.contrast(msgContent.str, "OPRemoteCtrl") || msgContent.arg3 != 4000 || msgContent.seq == IOTSceneSetActivity.SEQ_MODIFY_SCENE)
                    break;
                int seq = IOTSceneSetActivity.SEQ_1536;
                break;
            }
            default:
                break;
        }
        return 0;
    }

    public final void initView() {
        XTitleBar titleBar = findViewById(R.ResIds.xb_iot_alarm_event_info);

        // The title bar's back action returns the handlers the same way the back button does.
        titleBar.setLeftClick(() -> returnResult());

        audioRecyclerView = findViewById(R.ResIds.rv_iot_event_info_list);
    }

    public final void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // This activity serves as both context and callback, so cloud replies arrive in onResult.
        audioPresenter = new AudioCloudClient(this, this);
        eventInfoList = intent.getParcelableArrayListExtra("iotEventInfo");
        ArrayList<SmartEventHandler> handlers = intent.getParcelableArrayListExtra("events");
        pid = intent.getStringExtra("pid");
        // Without a pid the cloud audio calls cannot be made, so the screen closes.
        if (StringUtils.isStringNULL(pid)) {
            finish();
            return;
        }
        sceneId = intent.getStringExtra("sceneId");

        conType = intent.getIntExtra("conType", 0);
        manu = intent.getIntExtra("manu", 0);
        mainType = intent.getIntExtra("mainType", 0);
        subType = intent.getIntExtra("subType", 0);
        model = intent.getIntExtra("model", 0);

        // The clips inside each event are ordered by value before the adapter first shows them.
        sortAudioLists();

        //音频
        audioAdapter = new EventDetailAdapter(eventInfoList, handlers);
        audioRecyclerView.setAdapter(audioAdapter);
        audioRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        audioAdapter.setListener(this);

        getHelper().show();
        // Requests the gateway scene configuration; the reply is handled in OnFunSDKResult and
        // feeds the in-use check done before a delete.
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042,
                "IOT.GateWayScene", -1, 8000, null, -1, 0);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("smartEventHandler", audioAdapter.getHandlers());
        intent.putExtra("hasModify", hasModify);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_alarm_voice);
        initView();

        initIntentData();
    }

    @Override
    public void onResult(boolean success, String result, String msg, AudioCloudClient.AudioOperation op) {
        switch (op) {
            case GET_AUDIO_LIST: {
                getHelper().dismiss();
                if (success && !StringUtils.isStringNULL(result) && audioAdapter != null) {
                    // The reloaded list from the cloud replaces the one that came with the intent.
                    eventInfoList = (ArrayList<IOTEventInfo>) JSON.parseArray(result, IOTEventInfo.class);
                    // For mainType 203 with subType 1, only events with code "IOTEmergency" are
                    // kept, again removing from the end.
                    if (mainType == 203 && subType == 1) {
                        for (int i = eventInfoList.size() - 1; i >= 0; --i) {
                            if ("IOTEmergency".equals(eventInfoList.get(i).getCode())) continue;
                            eventInfoList.remove(i);
                        }
                    }
                    sortAudioLists();
                    audioAdapter.setEvents(eventInfoList);
                    // All three values are set only after a clip was added. A new clip whose text
                    // equals alarmName, under the event whose id is eventId, becomes the voiceType
                    // of every handler whose events equals that event's code. If several clips
                    // share that text, the last one in sorted order wins.
                    if (!StringUtils.isStringNULL(eventId) && !StringUtils.isStringNULL(fileName) && !StringUtils.isStringNULL(alarmName)) {
                        ArrayList<SmartEventHandler> handlers = audioAdapter.getHandlers();
                        IOTEventInfo matchedInfo = null;
                        Iterator<IOTEventInfo> iterator = this.eventInfoList.iterator();
                        while (iterator.hasNext()) {
                            IOTEventInfo iOTEventInfo = iterator.next();
                            if (iOTEventInfo.getId().equals(this.eventId)) {
                                matchedInfo = iOTEventInfo;
                                break;
                            }
                        }
                        if (matchedInfo != null && matchedInfo.getAudioList() != null) {
                            for (SmartEventHandler smartEventHandler : handlers) {
                                if (!smartEventHandler.getEvents().equals(matchedInfo.getCode())) continue;
                                for (IOTAlarmAudio iOTAlarmAudio : matchedInfo.getAudioList()) {
                                    if (!iOTAlarmAudio.getText().equals(this.alarmName)) continue;
                                    smartEventHandler.setVoiceType(iOTAlarmAudio.getValue());
                                }
                            }
                        }
                        // Cleared so that a later reload, such as the one after a delete, does not
                        // apply the same choice again.
                        eventId = null;
                        alarmName = null;
                        fileName = null;
                    }
                    audioAdapter.notifyDataSetChanged();
                }
                break;
            }
            case DELETE_AUDIO: {
                getHelper().dismiss();
                if (success) {
                    // Also removes the clip on the device, which relies on selectedAudio still
                    // being set from onAudioDelete; the list is then reloaded.
                    deleteAudioCommand();
                    hasModify = true;
                    Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
                    audioPresenter.getAudioList(getDevId(), pid, new Integer[]{conType}, new Integer[]{manu}, new Integer[]{mainType}, new Integer[]{subType}, new Integer[]{model});
                } else {
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 comes from onAddAudio; the returned clip details are kept until the
        // reload in onResult applies them.
        if (resultCode == RESULT_OK && requestCode == 10 && data != null) {
            hasModify = true;
            eventId = data.getStringExtra("eventId");
            alarmName = data.getStringExtra("alarmName");
            fileName = data.getStringExtra("fileName");
            getHelper().show();
            audioPresenter.getAudioList(getDevId(), pid, new Integer[]{conType}, new Integer[]{manu}, new Integer[]{mainType}, new Integer[]{subType}, new Integer[]{model});
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("smartEventHandler", audioAdapter.getHandlers());
        intent.putExtra("hasModify", hasModify);
        setResult(RESULT_OK, intent);
        // The result is set before super.onBackPressed finishes the screen, so the caller receives
        // it.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the same activity lock as the preview thread in onAudioSelect, so a player being
        // swapped in at the same moment is not missed.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void clearSelectedAudio(View view) {
        selectedAudio = null;
    }

    /**
     * Returns true when any stored scene has a handler whose voiceType equals the selected clip's
     * value, and false when nothing is selected or the scenes are not loaded.
     */
    public final boolean isAudioInUse() {
        if (selectedAudio != null && sceneList != null) {
            for (int i = 0; i < sceneList.size(); i++) {
                IOTGateWayScene scene = sceneList.get(i);
                // The handler field is an untyped object; when it is a list it is treated as a
                // fastjson JSONArray, and each element is parsed again into a SmartEventHandler.
                if (scene.getSmartEventHandler() instanceof List) {
                    JSONArray jsonArray = (JSONArray) scene.getSmartEventHandler();
                    ArrayList<SmartEventHandler> list = new ArrayList<>();
                    for (Object sehObj : jsonArray) {
                        SmartEventHandler handler = JSON.parseObject(sehObj.toString(), SmartEventHandler.class);
                        list.add(handler);
                        if (handler.getVoiceType() == selectedAudio.getValue()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void sortAudioLists() {
        if (eventInfoList != null) {
            for (IOTEventInfo info : eventInfoList) {
                if (info.getAudioList() != null) {
                    Collections.sort(info.getAudioList(), (first, second) -> compareAudio(first, second));
                }
            }
        }
    }

    /**
     * Sorts ascending by value: values 3 and 1 give 2, so the clip with value 1 sorts first.
     */
    public static int compareAudio(IOTAlarmAudio iotAlarmAudio, IOTAlarmAudio otherAudio) {
        return iotAlarmAudio.getValue() - otherAudio.getValue();
    }

    /**
     * Sends {"OPRemoteCtrl":{"Type":"IOTCtrl.CtrlUserAudio","Action":"Del","VoiceType":value}} to
     * the device as command 4000 with sequence SEQ_1536, then clears the selection; selectedAudio
     * must be set when this is called.
     */
    public final void deleteAudioCommand() {
        JSONObject audioCommand = new JSONObject();
        audioCommand.put("Type", "IOTCtrl.CtrlUserAudio");
        audioCommand.put("Action", "Del");
        audioCommand.put("VoiceType", selectedAudio.getValue());

        JSONObject command = new JSONObject();
        command.put("OPRemoteCtrl", audioCommand);
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(),
                4000, "OPRemoteCtrl", -1,
                8000, command.toString().getBytes(), -1, IOTSceneSetActivity.SEQ_1536);
        selectedAudio = null;
    }

    @Override
    public void onAudioDelete(int pos, IOTAlarmAudio audio) {
        getHelper().show();
        selectedAudio = audio;
        // A clip used by a scene is not deleted, and the confirm dialog's action only clears the
        // selection.
        if (isAudioInUse()) {
            getHelper().dismiss();
            AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_Delete_audio_in_use_tip"), view -> clearSelectedAudio(view));
        } else {
            // On success, the DELETE_AUDIO branch of onResult finishes the job on the device side.
            audioPresenter.deleteAudio(audio.getId());
        }
    }

    @Override
    public void onPageEvent(int id) {

    }

    @Override
    public void onAddAudio(int pos) {
        // pos indexes eventInfoList, so it must match the adapter's event order; the event id goes
        // to BellCustomizeActivity and comes back with the new clip.
        IOTEventInfo info = eventInfoList.get(pos);
        Intent intent = new Intent(IOTAlarmVoiceActivity.this, BellCustomizeActivity.class);
        intent.putExtra("isPostToWeb", true);
        intent.putExtra("eventId", info.getId());
        startActivityForResult(intent, 10);
    }

    @Override
    public void onAudioSelect(int pos, IOTAlarmAudio audio) {
        // Runs on a worker thread because prepare() blocks while the URL loads. Each thread loads
        // its own player; under the lock that onDestroy also takes, any earlier player is released
        // before a new one starts, and a player loaded after the screen is destroyed is released.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(IOTAlarmVoiceActivity.this, Uri.parse(audio.getUrl()));
                    player.prepare();
                    synchronized (IOTAlarmVoiceActivity.this) {
                        if (!isDestroyed()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = player;
                            mediaPlayer.start();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when loading threw or the screen was already destroyed, so the unused
                // player is released.
                player.release();
            }
        }).start();
    }
}
