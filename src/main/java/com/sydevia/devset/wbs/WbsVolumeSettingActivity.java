/*
 * Shows and edits a device's volume with a single seek bar. On creation it requests the
 * "fVideo.Volume" config, and OnFunSDKResult parses the reply into volumeBean, after which
 * refreshVolumeViews shows it. Dragging writes the same value into both left and right volume.
 * Releasing the bar or tapping the title bar's right text sends volumeBean back, wrapped in a
 * one-element list under the channel-indexed key. volumeBean stays null until a reply is parsed,
 * and saveVolumeIfLoaded skips sending until then.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音量设置
 */
public class WbsVolumeSettingActivity extends BaseActivity {
    public DevVolumeBean volumeBean;
    public ListSelectItem volumeSettingItem;
    public SeekBar volumeSeekBar;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                getHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                } else if (StringUtils.contrast("fVideo.Volume", ex.str)) {
                    // A null payload leaves volumeBean and the views untouched.
                    byte[] b = ex.pData;
                    if (b != null) {
                        try {
                            // Reads the array under the channel-indexed key and uses only its
                            // first element. The three fields are copied by hand rather than
                            // through HandleConfigData.
                            JSONArray volumeArr = JSON.parseObject(ByteUtils.bytesToString(b)).getJSONArray(appendChannelIndex("fVideo.Volume", -1));
                            if (volumeArr != null && volumeArr.size() > 0) {
                                JSONObject volume = (JSONObject) volumeArr.get(0);
                                volumeBean = new DevVolumeBean();
                                volumeBean.setAudioMode(volume.getString("AudioMode"));
                                volumeBean.setLeftVolume(volume.getIntValue("LeftVolume"));
                                volumeBean.setRightVolume(volume.getIntValue("RightVolume"));
                                refreshVolumeViews();
                            } else {
                                HandleConfigData<DevVolumeBean> volumeConfig = new HandleConfigData<>();
                                if (volumeConfig.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                                    volumeBean = volumeConfig.getObj();
                                    refreshVolumeViews();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> volumeConfig = new HandleConfigData<>();
                            if (volumeConfig.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                                volumeBean = volumeConfig.getObj();
                                refreshVolumeViews();
                            }
                        }
                    }
                }
                break;
            case 5129:
                getHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                } else {
                    // Only a successful reply for the volume config shows the success toast.
                    if (StringUtils.contrast(ex.str, "fVideo.Volume")) {
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_volume_set);
        initViews();
        requestVolumeConfig();
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.ViewIds.xb_volume_set_title);
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::onSaveClicked);

        volumeSettingItem = findViewById(R.ViewIds.lsi_volume_set);
        volumeSeekBar = volumeSettingItem.getExtraSeekbar();
        if (volumeSeekBar != null) {
            // The range is 0 to 100, but onProgressChanged keeps the value at 1 or more.
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            // The seek-bar listener and the item click handler are attached only when the item
            // actually provides a seek bar.
            volumeSettingItem.setOnClickListener(this::onVolumeItemClicked);
        }
    }

    public final void refreshVolumeViews() {
        volumeSettingItem.setVisibility(View.VISIBLE);
        // Only the left volume is displayed. The right volume is kept equal to it once the user
        // drags.
        volumeSeekBar.setProgress(volumeBean.getLeftVolume());
        volumeSettingItem.setRightText(String.valueOf(volumeBean.getLeftVolume()));
    }

    private void onSaveClicked() {
        saveVolumeIfLoaded();
    }

    private void onVolumeItemClicked(View view) {
        volumeSettingItem.refreshCollapseState();
    }

    @Override
    public void onPageEvent(int id) {

    }

    /**
     * 请求音量配置
     */
    public final void requestVolumeConfig() {
        getHelper().show(FunSDK.TS("Waiting2"));
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
    }

    /**
     * 保存音量配置
     */
    public final void saveVolumeIfLoaded() {
        if (volumeBean != null) {
            sendVolumeConfig();
        }
    }

    /**
     * 发送音量配置
     */
    public final void sendVolumeConfig() {
        // The device config is an array, so the single bean is sent as a one-element list.
        List<DevVolumeBean> volumeBeans = new ArrayList<>();
        volumeBeans.add(volumeBean);
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "fVideo.Volume",
                HandleConfigData.getSendData(appendChannelIndex("fVideo.Volume", -1), "0x01", volumeBeans), -1, 8000, 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            // A progress of 0 is pushed back to 1. That setProgress call fires this method again
            // with 1, which then updates the text and both volumes.
            if (progress <= 0) {
                seekBar.setProgress(1);
            } else {
                volumeSettingItem.setRightText(String.valueOf(progress));
                volumeBean.setLeftVolume(progress);
                volumeBean.setRightVolume(progress);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving on release sends one request per drag instead of one per progress step.
        super.onStopTrackingTouch(seekBar);
        if (seekBar == volumeSeekBar) {
            saveVolumeIfLoaded();
        }
    }
}
