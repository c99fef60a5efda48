/*
 * Reads and writes the LPDev.WorkMode configuration through FunSDK. Each caller's callback is
 * stored under that name and completed from OnFunSDKResult. Reads are parsed into WorkModeBean;
 * writes complete through the wake-up callback table.
 */
package workmode;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

/**
 *  LPDev.WorkMode 设备配置
 */

public class WorkModeModel extends FunSdkConfigManager {

    public <T> void getWorkMode(String sn, ResultCallback<T> callback) {
        callbacks.put("LPDev.WorkMode", callback);
        FunSDK.DevGetConfigByJson(regId, sn, "LPDev.WorkMode", 1024, -1, 8000, 0);
    }

    // 保存WorkModeBean
    public <T> void setWorkMode(String sn, int chnId, WorkModeBean workmode, ResultCallback<T> callback) {
        // The callback is stored even when workmode is null, and in that case nothing is sent.
        wakeUpCallbacks.put("LPDev.WorkMode", callback);
        if (workmode != null) {
            String json = HandleConfigData.getSendData("LPDev.WorkMode","0x00000008",workmode);
            FunSDK.DevSetConfigByJson(regId, sn, "LPDev.WorkMode", json, chnId, 8000, 0);
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A message is handled only when both its code and the config name in msgContent.str
        // match.
        switch (msg.what) {
            case 5128:
                if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                    dispatchResult(callbacks.get("LPDev.WorkMode"), msg, msgContent, WorkModeBean.class);
                }
                break;
            case 5129:
                if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                    onWakeUpResult(wakeUpCallbacks.get("LPDev.WorkMode"),msg,msgContent);
                }
                break;
        }
        // super.OnFunSDKResult runs for every message, including the ones handled above.
        return super.OnFunSDKResult(msg, msgContent);
    }

}
