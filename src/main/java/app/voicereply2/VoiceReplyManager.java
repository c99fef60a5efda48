/*
 * Keeps a device's voice-reply list, with one customizable entry at index 0 followed by the four
 * built-in replies numbered 1 to 4, and plays a chosen entry on the device. buildReplyList must
 * run before the play and edit calls, which return without acting on an empty list, and setDevId
 * supplies the device they target. playSpecifyAudio sends an OpSpecifyAudio JSON command through
 * FunSDK under the handle registered in the constructor; message 5131 arriving in OnFunSDKResult
 * shows a toast and reports the outcome through ItemCallback.onItemChecked.
 */
package app.voicereply2;

import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.entity.OpSpecifyAudioBean;
import com.xm.device.idr.entity.VoiceReplyBean;

import java.util.ArrayList;
import java.util.List;

import app.callback.ItemCallback;
import events.EventDispatcher;
import app.toast.ToastStrings;

public class VoiceReplyManager implements IFunSDKResult {

    public String devId;
    public List<VoiceReplyBean> replyBeans;
    /**
     * Translated once when the manager is created; array order fixes the file numbers 1 to 4 that
     * buildReplyList assigns.
     */
    public String[] defaultReplyNames = {
            FunSDK.TS("TR_Place_in_the_door"),
            FunSDK.TS("TR_Place_in_the_express_cabinet"),
            FunSDK.TS("TR_Call_me_not_at_home"),
            FunSDK.TS("TR_Monitoring_area"),
    };
    public int sdkHandle;
    public ItemCallback view;

    public boolean hasCustomFile;

    public VoiceReplyManager(ItemCallback view) {
        this.view = view;
        // GetId takes this object as its result receiver; the returned handle is the one
        // playSpecifyAudio sends with.
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
        replyBeans = new ArrayList<VoiceReplyBean>();
    }

    public List<VoiceReplyBean> getReplyBeans() {
        return replyBeans;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setCustomizeHaveFile(boolean have) {
        if (null == replyBeans || replyBeans.isEmpty()) return;
        VoiceReplyBean customizeBean = replyBeans.get(0);
        // Only a first entry flagged as the custom voice is updated; before buildReplyList the
        // list is empty and nothing changes.
        if (customizeBean == null || !customizeBean.isCustomizeVoice()) return;
        customizeBean.setCustomizeHaveFile(have);
    }

    public void buildReplyList(List<VoiceReplyBean> recordFiles) {
        if (null == replyBeans) return;
        // The rebuilt list always has five entries. Example: with three recorded files, only the
        // first is kept, renamed and flagged custom, then defaults 1 to 4 follow.
        replyBeans.clear();
        VoiceReplyBean replyBean;
        if (recordFiles != null && !recordFiles.isEmpty()) {
            // hasCustomFile is set here and cleared when a later rebuild has no files.
            hasCustomFile = true;
            // The caller's bean itself is renamed and flagged, so the change is visible through
            // recordFiles too.
            replyBean = recordFiles.get(0);
            replyBean.setFileName(FunSDK.TS("TR_Voice_Reply_Customize"));
            replyBean.setCustomizeVoice(true);
            replyBean.setCustomizeHaveFile(true);
            replyBeans.add(replyBean);
        } else {
            hasCustomFile = false;
            replyBean = new VoiceReplyBean();
            replyBean.setFileName(FunSDK.TS("TR_Voice_Reply_Customize"));
            // Without a recording the custom slot gets file number 1000.
            replyBean.setFileNum(1000);
            replyBean.setCustomizeVoice(true);
            replyBeans.add(replyBean);
        }

        for (int i = 0; i < defaultReplyNames.length; i++) {
            replyBean = new VoiceReplyBean();
            replyBean.setFileName(defaultReplyNames[i]);
            replyBean.setFileNum(i + 1);
            replyBeans.add(replyBean);
        }
    }

    public void playSpecifyAudio(int index) {
        // An index at or past the end sends nothing.
        if (replyBeans == null || index >= replyBeans.size()) return;
        VoiceReplyBean replyBean = replyBeans.get(index);
        if (replyBean == null) return;
        OpSpecifyAudioBean bean = new OpSpecifyAudioBean();
        bean.setCmd("PlaySpecifyAudio");
        // The device receives the entry's file number, not the list index: index 0 without a
        // recording sends 1000, index 2 sends 2.
        bean.setNumber(replyBean.getFileNum());

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "OpSpecifyAudio");
        jsonObject.put("SessionID", "0x08");
        jsonObject.put("OpSpecifyAudio", bean);
        String jsonStr = JSON.toJSONString(jsonObject);
        FunSDK.DevCmdGeneral(sdkHandle, devId, 3020, "OpSpecifyAudio", -1,
                5000, jsonStr.getBytes(), 1024, index);
    }

    public void openEditCustomize(int index) {
        if (replyBeans == null || index >= replyBeans.size()) return;
        VoiceReplyBean replyBean = replyBeans.get(index);
        if (replyBean == null) return;
        // Posts the entry's file number through EventDispatcher instead of acting on it here.
        IDRCallResult result = new IDRCallResult("RESULT_OPEN_EDIT_CUSTOMIZE_VOICE", devId, 0);
        result.setFileNumber(replyBean.getFileNum());
        EventDispatcher.getInstance().post(result);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                byte[] replyData = msgContent.pData;
                break;
            case 5131: {
                boolean result = true;
                // A negative arg1 is treated as failure.
                if (msg.arg1 < 0) {
                    // these two error codes get their own message
                    if (msg.arg1 == -11301 || msg.arg1 == -11318)
                        Toast.makeText(view.getContext(), ToastStrings.specificErrorText, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(view.getContext(), ToastStrings.errorText, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(view.getContext(), ToastStrings.successText, Toast.LENGTH_LONG).show();
                }
                if (view != null)
                    view.onItemChecked(msgContent.seq, msg.arg1 < 0 ? false : result);
            }
            break;
        }
        // Every message returns 0, handled or not.
        return 0;
    }
}
