/*
 * Keeps devices that were added temporarily in a per-account cache file through ObjectCache and
 * merges them into DataCenter's device list. Both keys depend on the login type: type 2 uses the
 * session id, and any other type uses FunSDK string attribute 12. mergeTempDeviceList reads the
 * cached list, appends the devices whose MAC is not yet present, drops the ones already present
 * from the cached list, and writes the pruned list back.
 */
package app.util;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import bytes.ByteUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 临时设备列表缓存工具类
 */
public class DeviceListCache {

    public static void mergeTempDeviceList(Context context) {
        //缓存临时添加设备
        if (ObjectCache.cacheExists(context, getTempDeviceListKey(context))) {
            // readObject returns null when reading fails. In that case null is written back at the
            // end of this block.
            List<SDBDeviceInfo> tempDeviceList = (List<SDBDeviceInfo>) ObjectCache.readObject(context, DeviceListCache.getTempDeviceListKey(context));
            if (tempDeviceList != null && tempDeviceList.size() > 0) {
                Iterator<SDBDeviceInfo> iterator = tempDeviceList.iterator();
                while (iterator.hasNext()) {
                    SDBDeviceInfo next = iterator.next();
                    boolean isAdd = false;
                    // Null entries stay in the cached list and are never added to DataCenter.
                    if (next != null) {
                        for (SDBDeviceInfo item : DataCenter.getInstance().getDevices()) {
                            // MACs are compared as strings from ByteUtils because byte arrays do
                            // not compare by content with equals. For example, with cache [A, B]
                            // and B already known, A is appended, B is removed, and [A] is saved.
                            // On the next call A is found and removed.
                            if (ByteUtils.bytesToString(item.st_0_Devmac).equals(ByteUtils.bytesToString(next.st_0_Devmac))) {
                                isAdd = true;
                                break;
                            }
                        }
                        if (!isAdd){
                            DataCenter.getInstance().getDevices().add(next);
                        }else {
                            iterator.remove();
                        }
                    }
                }
            }
            ObjectCache.writeObject(context, (Serializable) tempDeviceList, getTempDeviceListKey(context));
        }
    }

    public static String getDeviceListSortKey(Context context) {
        // Uses the same account selection as getTempDeviceListKey, so the sort key and the temp
        // list key follow the same login.
        return  DataCenter.getInstance().getLastLoginType(context) == 2 ?
                "device_list_sort" + DataCenter.getInstance().getSessionId()
                :"device_list_sort" + FunSDK.GetFunStrAttr(12);
    }

    /**
     * 获取设备数据的key
     */
    public static String getTempDeviceListKey(Context context) {
        return  DataCenter.getInstance().getLastLoginType(context) == 2 ?
                "tempDeviceList_" + DataCenter.getInstance().getSessionId()
                :"tempDeviceList_" + FunSDK.GetFunStrAttr(12);
    }
}
