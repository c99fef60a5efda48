/*
 * Variant of PresetLinkPresenter that takes its sensor list from DoorLockSdkManager instead of the
 * Consumer.SensorAlarm config. The list is converted into a ConsumerSensorAlarm, so the inherited
 * bind, clear and reply logic work unchanged. Link changes go out wrapped as OPDoorLockProCmd.
 */
package app.preset.tour;

import android.content.Context;
import android.os.Message;

import app.dratelix.ResultCallback;

import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;

import doorlock.ui.DoorLockSdkManager;

import java.util.ArrayList;
import java.util.List;

import preset.SensorPresetView;

public class SensorAlarmPresenter extends PresetLinkPresenter {

    public String devId;
    public DoorLockSdkManager alarmRepository;

    public SensorAlarmPresenter(Context context, SensorPresetView view, String devId) {
        super(context, view, devId);
        this.devId = devId;
        this.alarmRepository = DoorLockSdkManager.getInstance();
    }



    /**
     * Builds one SensorDevCfgList per DoorLockBean, copying name, id, type and Enable. The
     * EventHandler object is shared, not copied, so later PtzLink edits also change the
     * DoorLockBean's handler. CurMode and DefineName are left empty.
     */
    public final ConsumerSensorAlarm buildSensorAlarm(List<DoorLockBean> sensors) {
        ConsumerSensorAlarm alarm = new ConsumerSensorAlarm();
        alarm.CurMode = new ArrayList<>();
        alarm.DefineName = new ArrayList<>();

        List<SensorDevCfgList> sensorList = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {
            DoorLockBean sensor = sensors.get(i);
            SensorDevCfgList sensorDevCfgList = new SensorDevCfgList();
            sensorDevCfgList.DevName = sensor.DoorLockName;
            sensorDevCfgList.DevID = sensor.DoorLockID;
            sensorDevCfgList.DevType = sensor.DevType;

            AlarmInfoBean consSensorAlarm = new AlarmInfoBean();
            consSensorAlarm.Enable = sensor.Enable;
            consSensorAlarm.EventHandler = sensor.EventHandler;

            sensorDevCfgList.ConsSensorAlarm = consSensorAlarm;
            sensorList.add(sensorDevCfgList);
        }

        alarm.SensorDevCfgList = sensorList;

        return alarm;
    }

    @Override
    public void onPresetSyncStart() {
        // Replaces the parent's config request. Results are dropped once the view is disabled, and
        // a null or empty list leaves sensorAlarm as it was.
        alarmRepository.getDeviceList(devId, new ResultCallback<List<DoorLockBean>>() {
            @Override
            public void onSuccess(List<DoorLockBean> sensorList) {
                if (!view.isSensorEnabled()) {
                    return;
                }

                if (sensorList == null || sensorList.size() < 1) {
                    return;
                }

                sensorAlarm = buildSensorAlarm(sensorList);
                view.onSensorConfigLoaded(sensorAlarm.SensorDevCfgList);
            }

            @Override
            public void onFailure(Message message, MsgContent msgContent, String errorMessage) {
                // Failure goes to onFailed even when the view is disabled.
                view.onFailed();
            }
        });
    }

    @Override
    public void onPresetSyncEnd() {
        // Removes the ConfigManager listener before releasing the door-lock repository.
        super.onPresetSyncEnd();

        alarmRepository.release();
    }

    @Override
    public void applyPtzLink(int sensorIndex, int index, Object[] ptzLinkArgs, int action) {
        // Unlike the parent, this leaves the sensor's Enable flag unchanged and switches on only
        // PTZ linking.
        this.pendingAction = action;
        if (sensorAlarm != null) {
            AlarmInfoBean consSensorAlarm = sensorAlarm.SensorDevCfgList.get(sensorIndex).ConsSensorAlarm;
            EventHandler eventHandler = consSensorAlarm.EventHandler;
            eventHandler.PtzEnable = true;

            eventHandler.PtzLink[index] = ptzLinkArgs;

            OPConsumerProCmdBean OPCmdBean = new OPConsumerProCmdBean();
            OPCmdBean.Cmd = "SetConsSensorAlarm";
            OPCmdBean.Arg1 = sensorAlarm.SensorDevCfgList.get(sensorIndex).DevID;
            OPCmdBean.ConsSensorAlarm = consSensorAlarm;

            // The command name stays SetConsSensorAlarm, so handleResponse treats the reply the
            // same way as the parent's.
            deviceManager.sendCommand("SetConsSensorAlarm", 2046, HandleConfigData.getSendData("OPDoorLockProCmd", "0x08", OPCmdBean), null, true);
        }
    }
}
