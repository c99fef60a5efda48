/*
 * Tracks the status of IoT sub-devices reported by devices that were asked to upload IoT data, and
 * forwards each status to registered listeners. startUpload and stopUpload send the same OPTUpData
 * body through the start or stop upload call. Successful 5135 and 5136 messages add or remove that
 * device id in uploadDevIds. Each 5137 message carries a JSON IOTStatus array; each entry with
 * both Status and DevID updates statusMap and is passed to notifyListeners along with the
 * message's str value. release stops each tracked upload, drops listeners and statuses, and
 * unregisters the SDK id.
 */
package app.jalsazo;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPTUpDataBean;
import com.lib.sdk.bean.StringUtils;
import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IotStatusManager implements IFunSDKResult {
    public static IotStatusManager instance;
    public int sdkId;
    /**
     * Keyed by each listener's hashCode, so one listener is held at most once, and two listeners
     * with equal hash codes cannot both be held.
     */
    public Map<Integer, StatusListener> listeners;
    /**
     * Last Status value seen per DevID; getStatus returns -1 for a DevID never reported.
     */
    public Map<String, Integer> statusMap;
    /**
     * Device ids whose upload start succeeded and whose stop has not yet been confirmed; release
     * walks this list to stop them.
     */
    public ArrayList<String> uploadDevIds;

    public interface StatusListener {
        void onStatusChanged(String mainType, String sn, String manu, String type, String subType, String model, int status);
    }

    public IotStatusManager() {
        sdkId = FunSDK.GetId(sdkId, this);
        listeners = new HashMap<>();
        statusMap = new HashMap<>();
        uploadDevIds = new ArrayList<>();
    }

    public static synchronized IotStatusManager getInstance() {
        if (instance == null) {
            instance = new IotStatusManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // upload started for a device
            case 5135:
                // A negative arg1 means the start failed, so the device is not tracked; the
                // contains check stops repeated successes from adding duplicates.
                if (msg.arg1 >= 0) {
                    if (uploadDevIds != null && !uploadDevIds.contains(msgContent.str)) {
                        uploadDevIds.add(msgContent.str);
                    }
                }
                break;
            // upload stopped for a device
            case 5136:
                if (msg.arg1 >= 0) {
                    if (uploadDevIds != null) {
                        synchronized (uploadDevIds) {
                            uploadDevIds.remove(msgContent.str);
                        }
                    }
                }
                break;
            // uploaded IoT status data
            case 5137:
                // Empty payloads are skipped before parsing. Malformed JSON or a non-object array
                // element is caught below and only logged, and entries already processed keep
                // their updates.
                if (StringUtils.isStringNULL(ByteUtils.bytesToString(msgContent.pData))) {
                    break;
                }
                try {
                    JSONObject obj = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    if (obj != null && obj.containsKey("IOTStatus")) {
                        JSONArray statusArray = obj.getJSONArray("IOTStatus");
                        if (statusArray != null && statusArray.size() > 0) {
                            // Example: {"IOTStatus":[{"DevID":"a","Status":1},{"Status":0}]} sets
                            // a to 1 and notifies once; the second entry has no DevID and is
                            // ignored.
                            for (int i = 0; i < statusArray.size(); i++) {
                                JSONObject statusObj = (JSONObject) statusArray.get(i);
                                if (statusObj != null && statusObj.containsKey("Status")) {
                                    int status = statusObj.getIntValue("Status");
                                    // Optional fields become null when absent.
                                    String manu = statusObj.containsKey("Manu") ? statusObj.getString("Manu") : null;
                                    String type = statusObj.containsKey("MainType") ? statusObj.getString("MainType") : null;
                                    String subType = statusObj.containsKey("SubType") ? statusObj.getString("SubType") : null;
                                    String model = statusObj.containsKey("Model") ? statusObj.getString("Model") : null;
                                    String sn = null;
                                    // The status is cached under DevID, so entries without it are
                                    // dropped without notification.
                                    if (statusObj.containsKey("DevID")) {
                                        sn = statusObj.getString("DevID");
                                        statusMap.put(sn, status);
                                        notifyListeners(msgContent.str, sn, manu, type, subType, model, status);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return 0;
    }

    public void addListener(StatusListener listener) {
        if (listeners != null && listener != null) {
            // Adding the same listener again is ignored because its key already exists.
            if (!listeners.containsKey(listener.hashCode())) {
                listeners.put(listener.hashCode(), listener);
            }
        }
    }

    public void removeListener(StatusListener listener) {
        if (listeners != null && listener != null) {
            if (listeners.containsKey(listener.hashCode())) {
                listeners.remove(Integer.valueOf(listener.hashCode()));
            }
        }
    }

    public int getStatus(String sn) {
        if (statusMap == null || !statusMap.containsKey(sn)) {
            return -1;
        }
        return statusMap.get(sn);
    }

    public void startUpload(String devId) {
        try {
            // Built fresh on each call; the bean is stored as a nested value, so toString
            // serializes it through fastjson along with Name and SessionID.
            JSONObject json1 = new JSONObject();
            json1.put("Name", "OPTUpData");
            json1.put("SessionID", "0x08");
            OPTUpDataBean optUpDataBean = new OPTUpDataBean();
            optUpDataBean.setSpecificType("iot");
            optUpDataBean.setUpLoadDataType(8);
            json1.put("OPTUpData", optUpDataBean);
            FunSDK.DevGeneralStartUploadData(sdkId, devId, json1.toString(), 0, 8, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUpload(String devId) {
        // Sends the same body as startUpload; only the SDK call and its last argument differ.
        try {
            JSONObject json1 = new JSONObject();
            json1.put("Name", "OPTUpData");
            json1.put("SessionID", "0x08");
            OPTUpDataBean optUpDataBean = new OPTUpDataBean();
            optUpDataBean.setSpecificType("iot");
            optUpDataBean.setUpLoadDataType(8);
            json1.put("OPTUpData", optUpDataBean);
            FunSDK.DevGeneralStopUploadData(sdkId, devId, json1.toString(), 0, 8, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyListeners(String mainType, String sn, String manu, String type, String subType, String model,
                                      int status) {
        // Each registered listener receives every status, in HashMap iteration order rather than
        // registration order.
        if (listeners != null && !listeners.isEmpty()) {
            for (Map.Entry<Integer, StatusListener> entry : listeners.entrySet()) {
                StatusListener listener = entry.getValue();
                if (listener != null) {
                    listener.onStatusChanged(mainType, sn, manu, type, subType, model, status);
                }
            }
        }
    }

    public void release() {
        if (uploadDevIds != null) {
            // Stop requests go out before the list is cleared; any 5136 message handled afterwards
            // finds uploadDevIds null and changes nothing.
            for (String devId : uploadDevIds) {
                stopUpload(devId);
            }
            uploadDevIds.clear();
            uploadDevIds = null;
        }

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }

        if (statusMap != null) {
            statusMap.clear();
            statusMap = null;
        }
        FunSDK.UnRegUser(sdkId);
        // The next getInstance creates a new manager with a new SDK id.
        instance = null;
    }
}
