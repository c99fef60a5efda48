/*
 * Sends device commands over FunSDK and turns their replies into LiveData updates. Each request
 * method shows the loading dialog, wraps a command name in an OPConsumerProCmd payload and sends
 * it with DevCmdGeneral. OnFunSDKResult dismisses the dialog and routes the reply by that command
 * name to a parser, which posts to one of the MutableLiveData fields. A pairing session is opened
 * with startPairUpload and closed with stopPairUpload; its replies and pushed data post to
 * pairStatus and may append to devList. devList is a single shared list: parseDevList clears and
 * refills it, handlePairData appends to it, and the same instance is posted to devListLiveData
 * each time.
 */
package app.norvirel;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.bean.OPTUpDataBean;
import com.lib.sdk.bean.StringUtils;

import bytes.ByteUtils;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NorviRelManager implements IFunSDKResult {
    public Context context;
    public int sdkHandle;
    public OPConsumerProCmdBean cmdBean;
    public HandleConfigData configData;
    /**
     * Posted by reference, so observers of devListLiveData see later clear and add calls on this
     * same list even before the next setValue.
     */
    public List<GetAllDevListBean> devList = new ArrayList<>();
    public MutableLiveData<List<GetAllDevListBean>> devListLiveData = new MutableLiveData<>();
    public LoadingDialog loading;
    public MutableLiveData<Boolean> deleteResult = new MutableLiveData();
    public MutableLiveData<Boolean> changeNameResult = new MutableLiveData();
    public MutableLiveData<Boolean> bleAlarmSwitch = new MutableLiveData();
    public MutableLiveData<Integer> pairStatus = new MutableLiveData();
    public NorviRelManager(Context ctx){
        // sdkHandle is still 0 when passed here. The returned handle, obtained with this object as
        // the result listener, is what every request below passes to FunSDK.
        sdkHandle = FunSDK.GetId(sdkHandle,this);
        context = ctx;
        configData = new HandleConfigData();
        loading = LoadingDialog.getInstance(context);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every parser reached from here posts with MutableLiveData.setValue, which must run on
        // the main thread.
        switch (msg.what){
            // Replies to DevCmdGeneral are routed by the command name in ex.str. A negative or
            // zero arg1 only shows "Save_Failed", whichever command it was.
            case 5131:
                loading.dismiss();
                if(msg.arg1 > 0){
                    if("ChangeDevName".equals(ex.str)){
                        onChangeNameResult(ex.pData);
                    }else if("DeleteDev".equals(ex.str)){
                        onDeleteResult(ex.pData);
                    }else if("GetAllDevList".equals(ex.str)){
                        parseDevList(ex.pData);
                    }else if(StringUtils.contrast(ex.str,"GetBleAlarmSwitch")){
                        parseBleAlarmSwitch(ex.pData);
                    }else if(StringUtils.contrast(ex.str,"SetBleAlarmSwitch")){
                        onSetBleAlarmResult(ex.pData);
                    }
                }else {
                    Toast.makeText(context,FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                }
                break;
            // Results here are decoded from pData and handed to handlePairData. A zero or negative
            // arg1 is dropped without any message.
            case 5137:
                LoadingDialog.getInstance(context).dismiss();
                if(msg.arg1 > 0){
                    handlePairData(ByteUtils.bytesToString(ex.pData));
                }
                break;
            // Only a negative arg1 counts as an error here, so an arg1 of 0 still reaches
            // onPairUpdate, which reads ex.str rather than pData.
            case 5135:
                LoadingDialog.getInstance(context).dismiss();
                if(msg.arg1 < 0){
                    ErrorManager.getInstance().handleError(msg.what,msg.arg1,ex.str,false);
                }else {
                    onPairUpdate(ex.str);
                }
                break;
        }
        return 0;
    }

    /**
     * 删除返回result解析
     * @param pData
     */
    public final void onDeleteResult(byte[] pData) {
        if(pData == null) return;
        JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(pData));
        // Only a Ret of exactly 100 posts true; any other value, such as 101, posts false.
        if(jsonObject.getInteger("Ret") == 100){
            deleteResult.setValue(true);
        }else {
            deleteResult.setValue(false);
        }
    }

    /**
     * 解析获取到的设备列表
     * @param pData
     */
    public final void parseDevList(byte[] pData) {
        if(pData == null) return;
        try {
            // The list is cleared before parsing, so a reply with no GetAllDevList array leaves it
            // empty and nothing is posted.
            devList.clear();
            JSONObject xmObj = JSON.parseObject(ByteUtils.bytesToString(pData));
            JSONArray jsonArray = xmObj.getJSONArray("GetAllDevList");
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element must be a JSON object. A failed cast jumps to the catch below,
                    // which keeps the entries already added and posts nothing.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    GetAllDevListBean devBean = new GetAllDevListBean();
                    // Only DevID and DevName are copied; any other fields in the element are
                    // dropped.
                    devBean.DevID = jsonObject.getString("DevID");
                    devBean.DevName = jsonObject.getString("DevName");
                    devList.add(devBean);
                }
                devListLiveData.setValue(devList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析门锁开关闹钟
     * @param pData
     */
    public final void parseBleAlarmSwitch(byte[] pData) {
        if(pData == null) return;
        try {
            JSONObject xmObj = JSON.parseObject(ByteUtils.bytesToString(pData));
            JSONObject bleAlarm = xmObj.getJSONObject("GetBleAlarmSwitch");
            // getBooleanValue reads a missing Enable as false. A missing GetBleAlarmSwitch object
            // throws into the catch, which also posts false, so any unreadable reply shows the
            // switch as off.
            bleAlarmSwitch.setValue(bleAlarm.getBooleanValue("Enable"));
        }catch (Exception e){
            e.printStackTrace();
            bleAlarmSwitch.setValue(false);
        }
    }

    public final void onChangeNameResult(byte[] pData) {
        if(pData == null) return;
        JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(pData));
        // Same rule as onDeleteResult: only a Ret of 100 counts as success.
        if(jsonObject.getInteger("Ret") == 100){
            changeNameResult.setValue(true);
        }else {
            changeNameResult.setValue(false);
        }
    }

    public final void onSetBleAlarmResult(byte[] pData) {
        // getIntValue gives 0 for a missing "Ret", which is reported as a failure.
        if(pData == null) return;
        try {
            JSONObject xmObj = JSON.parseObject(ByteUtils.bytesToString(pData));
            int ret = xmObj.getIntValue("Ret");
            if(ret == 100){
                Toast.makeText(context,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context,FunSDK.TS("Save_Failed"),Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void onPairUpdate(String jsonStr){
        // jsonStr is ex.str from OnFunSDKResult, not the binary pData.
        if(jsonStr == null) return;
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            // Pairing status from this path is ExtData.norvirel.Ret, nested under "OPTUpData". The
            // pushed data in handlePairData reads ExtData.Status instead. Both are posted to
            // pairStatus.
            JSONObject optUpData = jsonObject.getJSONObject("OPTUpData").getJSONObject("ExtData");
            JSONObject bleParis = optUpData.getJSONObject("norvirel");
            // getInteger returns null when Ret is absent, and that null is posted to pairStatus as
            // is. A missing OPTUpData, ExtData or norvirel level throws instead and posts nothing.
            Integer ret = bleParis.getInteger("Ret");
            pairStatus.setValue(ret);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除网关绑定的设备
     * @param sn
     */
    public void deleteDev(String sn,String name){
        loading.show();
        // cmdBean is rebuilt for each request, so the field always holds the last command sent.
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("DeleteDev");
        // The name goes in Arg1; sn only selects the device the command is sent to.
        cmdBean.setArg1(name);
        String data = configData.getSendData("OPConsumerProCmd","0x01",cmdBean);
        // The fourth argument repeats the command name that OnFunSDKResult checks in ex.str to
        // pick the parser.
        FunSDK.DevCmdGeneral(sdkHandle,sn,4030,"DeleteDev",0,60000,data.getBytes(),-1,0);
    }

    /**
     * 获取门锁开关闹钟
     * @param sn
     */
    public void getBleAlarmSwitch(String sn){
        loading.show();
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("GetBleAlarmSwitch");
        String data = configData.getSendData("OPConsumerProCmd","0x01",cmdBean);
        // The reply is read by parseBleAlarmSwitch, which posts to bleAlarmSwitch.
        FunSDK.DevCmdGeneral(sdkHandle,sn,4030,"GetBleAlarmSwitch",0,60000,data.getBytes(),-1,0);
    }

    /**
     * 获取绑定的蓝牙列表
     * @param sn
     */
    public void getAllDevList(String sn){
        loading.show();
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("GetAllDevList");
        String data = configData.getSendData("OPConsumerProCmd","0x01",cmdBean);
        // The reply is read by parseDevList, which replaces the whole contents of devList.
        FunSDK.DevCmdGeneral(sdkHandle,sn,4030,"GetAllDevList",0,60000,data.getBytes(),-1,0);
    }

    /**
     * 修改门锁名称
     * @param devID
     * @param name
     * @param arg1
     */
    public void changeDevName(String devID,String name,String arg1){
        loading.show();
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("ChangeDevName");
        // arg1 goes in Arg1 and the new name in Arg2. deleteDev does the reverse and puts the name
        // in Arg1. Here devID is the target passed to DevCmdGeneral.
        cmdBean.setArg1(arg1);
        cmdBean.setArg2(name);
        String data = configData.getSendData("OPConsumerProCmd","0x01",cmdBean);
        FunSDK.DevCmdGeneral(sdkHandle,devID,4030,"ChangeDevName",0,60000,data.getBytes(),-1,0);
    }

    /**
     * 处理上报配对信息
     * @param pData
     */
    public final void handlePairData(String pData) {
        try {
            JSONObject jsonObject = JSON.parseObject(pData);
            JSONObject extData = jsonObject.getJSONObject("ExtData");
            // Status is posted before norvirel is read. A push without norvirel still updates
            // pairStatus.
            Integer status = extData.getInteger("Status");
            pairStatus.setValue(status);
            JSONObject norvirel = extData.getJSONObject("norvirel");
            if(norvirel != null){
                GetAllDevListBean devBean = new GetAllDevListBean();
                devBean.DevID = norvirel.getString("DevID");
                devBean.DevName = norvirel.getString("DevName");
                // A missing or empty DevID is skipped. Entries are appended as they arrive, so a
                // DevID pushed twice appears twice in the list.
                if(devList != null && !StringUtils.isStringNULL(devBean.DevID)){
                    devList.add(devBean);
                    devListLiveData.setValue(devList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置门锁开关闹钟
     * @param sn
     * @param enable
     */
    public void setBleAlarmSwitch(String sn, boolean enable) {
        loading.show();
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("SetBleAlarmSwitch");
        // enable is sent as the string "true" or "false".
        cmdBean.setArg1(String.valueOf(enable));
        String data = configData.getSendData("OPConsumerProCmd","0x01",cmdBean);
        FunSDK.DevCmdGeneral(sdkHandle,sn,4030,"SetBleAlarmSwitch",0,60000,data.getBytes(),-1,0);
    }

    public void startPairUpload(String sn){
        loading.show();
        // The payload comes out as
        // {"Name":"OPTUpData","OPTUpData":{"SessionID":"0x08","SpecificType":"norvirel","UpLoadDataType":8,"ExtData":{"norvirel":{"timeout":30}}}}.
        JSONObject param = new JSONObject();
        try {
            param.put("Name","OPTUpData");
            JSONObject data = new JSONObject();
            data.put("SessionID","0x08");
            data.put("SpecificType","norvirel");
            data.put("UpLoadDataType",8);
            JSONObject extData = new JSONObject();
            JSONObject norvirel = new JSONObject();
            norvirel.put("timeout",30);
            extData.put("norvirel",norvirel);
            data.put("ExtData",extData);
            param.put("OPTUpData",data);
            // The UpLoadDataType of 8 in the payload matches the 8 passed in this call.
            FunSDK.DevGeneralStartUploadData(sdkHandle,sn,param.toJSONString(),0,8,3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopPairUpload(String sn){
        loading.show();
        JSONObject param = new JSONObject();
        try {
            param.put("Name","OPTUpData");
            // Unlike startPairUpload, SessionID sits at the top level here. OPTUpData is
            // serialized from OPTUpDataBean, which carries only SpecificType and UpLoadDataType
            // and has no ExtData.
            param.put("SessionID","0x08");
            OPTUpDataBean optUpDataBean = new OPTUpDataBean();
            optUpDataBean.setSpecificType("norvirel");
            optUpDataBean.setUpLoadDataType(8);
            param.put("OPTUpData",optUpDataBean);
            FunSDK.DevGeneralStopUploadData(sdkHandle,sn,param.toJSONString(),0,8,3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
