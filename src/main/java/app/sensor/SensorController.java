/*
 * Sends sensor-related configuration commands to devices and reports outcomes through one
 * registered listener. Each command method takes the device session from the local sessions map,
 * or from the CommandSender when the map lacks the id. It names the command with buildCommandName,
 * wraps a callback in a DeviceCommand, attaches a JSON payload and a message id, and sends it.
 * Reply callbacks forward a success flag or parsed data to whichever listener is set when the
 * reply arrives. Focal-length and offset arrays parsed from OPSensorFLGet replies are cached per
 * device id, so later loadSensorFl calls for that device answer from the cache, and
 * getOffsetX/getOffsetY read that cache.
 */
package app.sensor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPScaleTimesSwitch;
import com.lib.sdk.bean.OPSensorSwitch;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.StringUtils;
import command.CommandSender;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 传感器控制
 * */

public class SensorController implements SensorOperations {

    /**
     * Fallback source of sessions for device ids that are not in the sessions map.
     */
    public CommandSender commandSender;

    /**
     * Checked first by every command method, so an entry here takes precedence over the
     * commandSender lookup.
     */
    public HashMap<String, DeviceSession> sessions;
    public SensorListener listener;
    /**
     * Focal-length list per device id, filled from OPSensorFLGet replies; once a device has an
     * entry, loadSensorFl no longer sends a query for it.
     */
    public HashMap<String, ArrayList<Float>> sensorFlMap;
    /**
     * Filled only when a reply carries OffsetX, so a device can have a focal-length entry but no
     * offset entry.
     */
    public HashMap<String, ArrayList<Float>> offsetXMap;
    /**
     * Filled only when a reply carries OffsetY; same rule as offsetXMap.
     */
    public HashMap<String, ArrayList<Float>> offsetYMap;

    /**
     * Shared instance handed out by getInstance; the public constructor still allows separate
     * instances with their own caches.
     */
    public static SensorController instance;

    /**
     * Synchronized lazy creation. Every call replaces the listener, so the most recent caller also
     * receives replies to commands sent before it registered.
     */
    public static synchronized SensorController getInstance(SensorListener listener) {
        if (instance == null) {
            instance = new SensorController();
        }
        instance.setListener(listener);
        return instance;
    }

    /**
     * All caches start empty; the command sender is the shared CommandSender instance.
     */
    public SensorController() {
        commandSender = CommandSender.getInstance();
        sessions = new HashMap<>();
        sensorFlMap = new HashMap<>();
        offsetXMap = new HashMap<>();
        offsetYMap = new HashMap<>();
    }

    /**
     * Sends OPSensorSwitch carrying the sensor id and stream type. An index of -1 targets the bare
     * command name, and any other index targets one element of it. The outcome reaches
     * onSensorSwitched as true or false.
     */
    @Override
    public void switchSensor(String devId, int sensorId, int type, int index) {
        // A session found in the local map wins; otherwise the commandSender is asked for one.
        DeviceSession session = sessions.containsKey(devId) ? sessions.get(devId) : commandSender.getSession(devId);
        String commandStr = buildCommandName("OPSensorSwitch", index);
        // Only the outcome is forwarded; the reply payload is ignored.
        DeviceCommand sender = DeviceCommand.create(new CommandSender.CommandCallback() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                System.out.println("switchSensor:onSuccess");
                if (getListener() != null) {
                    getListener().onSensorSwitched(devId, true);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String result, int error) {
                System.out.println("switchSensor:onFailed:" + error);
                if (getListener() != null) {
                    getListener().onSensorSwitched(devId, false);
                }
            }
        });
        sender.setCommand(commandStr);
        OPSensorSwitch ops = new OPSensorSwitch();
        ops.setSensor(sensorId);
        ops.setStreamType(type);
        JSONArray array = new JSONArray();
        array.add(ops);
        // The bean goes in a one-element array, wrapped with the command name and the fixed
        // session id string by HandleConfigData.getSendData.
        sender.setData(HandleConfigData.getSendData(commandStr, "0x00000001", array));
        // Every set-style command in this class (switchSensor, setScaleTimesSwitch, setScale) uses
        // 3032; the two queries use 3034.
        sender.setMsgId(3032);
        session.send(sender);
    }

    /**
     * Sends OPScaleTimesSwitch. The SensorType argument is written as the bean's stream type and
     * streamType as its stream sync. The listener receives the requested times value, not a value
     * read from the reply.
     */
    @Override
    public void setScaleTimesSwitch(String devId, int SensorType, float timesOri, float times,
                                    int index, int streamType) {
        DeviceSession session = sessions.containsKey(devId) ? sessions.get(devId) : commandSender.getSession(devId);
        String commandStr = buildCommandName("OPScaleTimesSwitch", index);
        DeviceCommand sender = DeviceCommand.create(new CommandSender.CommandCallback() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                System.out.println("setScaleTimesSwitch:onSuccess");
                if (getListener() != null) {
                    // times is the captured method argument.
                    getListener().onScaleTimesSet(devId, times, true);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String result, int error) {
                System.out.println("setScaleTimesSwitch:onFailed:" + error);
                if (getListener() != null) {
                    getListener().onScaleTimesSet(devId, times, false);
                }

            }
        });
        sender.setCommand(commandStr);
        OPScaleTimesSwitch ops = new OPScaleTimesSwitch();
        ops.setStreamType(SensorType);
        ops.setTimesOri(timesOri);
        ops.setTimes(times);
        ops.setStreamSync(streamType);
        JSONArray array = new JSONArray();
        array.add(ops);
        sender.setData(HandleConfigData.getSendData(commandStr, "0x00000001", array));
        sender.setMsgId(3032);
        session.send(sender);
    }

    /**
     * Answers from sensorFlMap when it holds the device; otherwise queries OPSensorFLGet. On
     * failure the listener receives null. If the reply lacks the command key, the array or
     * SensorFL, no callback fires at all.
     */
    @Override
    public void loadSensorFl(String devId, int index) {
        // 如果 sensorFlMap 中已经存该devId的传感器焦距，直接回调返回
        if (sensorFlMap != null && sensorFlMap.containsKey(devId)) {
            if (getListener() != null) {
                getListener().onSensorFlLoaded(devId, sensorFlMap.get(devId));
            }
            return;
        }
        DeviceSession session = sessions.containsKey(devId) ? sessions.get(devId) : commandSender.getSession(devId);
        String commandStr = buildCommandName("OPSensorFLGet", index);
        // Typed as String, so result is the raw reply JSON text.
        DeviceCommand sender = DeviceCommand.create(new CommandSender.CommandCallback<String>() {
            @Override
            public void onSuccess(String devId, int msgId, String result) {
                if (!StringUtils.isStringNULL(result)) {
                    JSONObject obj = JSON.parseObject(result);
                    // The reply is keyed by the exact command name, e.g. index 1 gives
                    // "OPSensorFLGet.[1]" and index -1 gives "OPSensorFLGet".
                    if (obj != null && obj.containsKey(commandStr)) {
                        JSONArray array = obj.getJSONArray(commandStr);
                        if (array != null) {
                            // Only the first array element is read.
                            JSONObject subObj = array.getJSONObject(0);
                            if (subObj != null && subObj.containsKey("SensorFL")) {
                                String sensorFl = subObj.getString("SensorFL");
                                // SensorFL is itself JSON array text and is parsed into a list of
                                // Floats.
                                ArrayList<Float> sensorFls = (ArrayList<Float>) JSON.parseArray(sensorFl, Float.class);
                                // Cached before the offsets and the callback, so any later
                                // loadSensorFl for this device skips the query.
                                getSensorFlMap().put(devId, sensorFls);

                                // If OffsetX is absent, an entry left by an earlier reply for this
                                // device stays in place.
                                if (subObj.containsKey("OffsetX")) {
                                    String offsetX = subObj.getString("OffsetX");
                                    ArrayList<Float> offsetXs = (ArrayList<Float>) JSON.parseArray(offsetX, Float.class);
                                    getOffsetXMap().put(devId, offsetXs);
                                }

                                if (subObj.containsKey("OffsetY")) {
                                    String offsetY = subObj.getString("OffsetY");
                                    ArrayList<Float> offsetYs = (ArrayList<Float>) JSON.parseArray(offsetY, Float.class);
                                    getOffsetYMap().put(devId, offsetYs);
                                }

                                // The listener is reached only on this path, after SensorFL was
                                // found.
                                if (getListener() != null) {
                                    getListener().onSensorFlLoaded(devId, sensorFls);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailed(String devId, int msgId, String result, int error) {
                System.out.println("switchSensor:onFailed:" + error);
                if (getListener() != null) {
                    // A null list tells the listener that the query failed.
                    getListener().onSensorFlLoaded(devId, null);
                }
            }
        });
        sender.setCommand(commandStr);
        // Unlike the set commands, the query payload is a plain object holding only Name and
        // SessionID, with no data array.
        JSONObject obj = new JSONObject();
        obj.put("Name", commandStr);
        obj.put("SessionID", "0x00000001");
        sender.setData(obj.toString());
        sender.setMsgId(3034);
        session.send(sender);
    }

    /**
     * Returns null until an OffsetX array has been loaded for the device.
     */
    @Override
    public ArrayList<Float> getOffsetX(String devId) {
        return (offsetXMap != null && offsetXMap.containsKey(devId))
                ? offsetXMap.get(devId) : null;
    }

    /**
     * The command index comes from graphicsId, while index is sent as StreamType in the payload.
     * The listener gets graphicsId back as its sensorType argument.
     */
    @Override
    public void getSensorInfo(String devId, int index, int graphicsId) {
        DeviceSession session = sessions.containsKey(devId) ? sessions.get(devId) : commandSender.getSession(devId);
        String commandStr = buildCommandName("OPSensorGet", graphicsId);
        DeviceCommand sender = DeviceCommand.create(new CommandSender.CommandCallback<String>() {
            @Override
            public void onSuccess(String devId, int msgId, String result) {
                if (!StringUtils.isStringNULL(result)) {
                    // The reply is parsed into a SensorInfoBean list; if getDataObj reports
                    // failure, no callback fires.
                    HandleConfigData data = new HandleConfigData<>();
                    if (data.getDataObj(result, SensorInfoBean.class)) {
                        ArrayList<SensorInfoBean> sensorInfo = (ArrayList<SensorInfoBean>) data.getObj();
                        if (sensorInfo != null) {
                            // Only the first bean is passed on.
                            SensorInfoBean bean = sensorInfo.get(0);
                            if (bean != null && getListener() != null) {
                                getListener().onSensorInfo(devId, graphicsId, bean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String result, int error) {
                System.out.println("switchSensor:onFailed:" + error);
                if (getListener() != null) {
                    // A null bean tells the listener that the query failed.
                    getListener().onSensorInfo(devId, graphicsId, null);
                }
            }
        });

        sender.setCommand(commandStr);
        JSONObject opSenser = new JSONObject();
        opSenser.put("StreamType", index);
        JSONArray array = new JSONArray();
        array.add(opSenser);
        sender.setData(HandleConfigData.getSendData(commandStr, "0x00000001", array));
        sender.setMsgId(3034);
        session.send(sender);
    }

    /**
     * Sends OPScaleCtrl with the scale in Times. The outcome is only printed and no listener is
     * called.
     */
    @Override
    public void setScale(String devId, float scale, int graphicsId) {
        DeviceSession session = sessions.containsKey(devId) ? sessions.get(devId) : commandSender.getSession(devId);
        String commandStr = buildCommandName("OPScaleCtrl", graphicsId);
        DeviceCommand sender = DeviceCommand.create(new CommandSender.CommandCallback() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                System.out.println("setScale:onSuccess");
            }

            @Override
            public void onFailed(String devId, int msgId, String result, int error) {
                System.out.println("setScale:onFailed:" + error);
            }
        });
        sender.setCommand(commandStr);
        JSONObject obj = new JSONObject();
        obj.put("Times", scale);
        JSONArray array = new JSONArray();
        array.add(obj);
        sender.setData(HandleConfigData.getSendData(commandStr, "0x00000001", array));
        sender.setMsgId(3032);
        session.send(sender);
    }

    /**
     * Returns null until an OffsetY array has been loaded for the device.
     */
    @Override
    public ArrayList<Float> getOffsetY(String devId) {
        return (offsetYMap != null && offsetYMap.containsKey(devId))
                ? offsetYMap.get(devId) : null;
    }

    /**
     * -1 means no index: ("OPSensorGet", 2) gives "OPSensorGet.[2]", and ("OPSensorGet", -1) gives
     * "OPSensorGet".
     */
    public String buildCommandName(String name, int index) {
        return index == -1 ? name : (name + ".[" + index + "]");
    }

    /**
     * Callbacks read the listener here when a reply arrives, not when the command is sent.
     */
    private SensorListener getListener() {
        return listener;
    }

    public final void setListener(SensorListener listener) {
        this.listener = listener;
    }

    private HashMap<String, ArrayList<Float>> getSensorFlMap() {
        return sensorFlMap;
    }

    private HashMap<String, ArrayList<Float>> getOffsetXMap() {
        return offsetXMap;
    }

    private HashMap<String, ArrayList<Float>> getOffsetYMap() {
        return offsetYMap;
    }

    /**
     * Loaded lists and info beans arrive as null when the device query fails.
     */
    public interface SensorListener {
        void onSensorSwitched(String devId, boolean success);

        void onScaleTimesSet(String devId, float times, boolean success);

        void onSensorFlLoaded(String devId, ArrayList<Float> floats);

        /**
         * sensorType carries the graphicsId that getSensorInfo was called with.
         */
        void onSensorInfo(String devId, int sensorType, SensorInfoBean bean);
    }
}
