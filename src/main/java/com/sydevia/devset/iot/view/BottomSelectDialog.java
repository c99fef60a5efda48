/*
 * Builds a bottom-sheet dialog with a title, optional timer and manual-alarm rows, a cancel row
 * and two lists (devices and channels), each backed by its own IotExtraAdapter. The constructor
 * inflates and wires everything at once, so callers can use the setters right after construction
 * and then call showDialog. A tap on a device item passes its title and type to the item listener
 * and then dismisses the dialog. A tap on the root layout or on cancel only dismisses it. Channel
 * taps go to a listener set separately and leave the dialog open.
 */
package com.sydevia.devset.iot.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WifiBaseDlg;

import java.util.List;

import iot.scene.ui.IotExtraAdapter;
import iot.scene.ui.IotExtraAdapter.ExtraItem;

public class BottomSelectDialog extends WifiBaseDlg {

    public View contentView;
    public Activity activity;
    public TextView titleView;
    public TextView timerView;
    public TextView manualAlarmView;
    public TextView cancelView;
    public RecyclerView deviceList;
    public IotExtraAdapter deviceAdapter;
    public RecyclerView channelList;
    public IotExtraAdapter channelAdapter;

    /**
     * initView runs here, so every view and adapter field is assigned before the constructor
     * returns, and the setters below depend on that.
     */
    public BottomSelectDialog(Activity context) {
        this.activity = context;
        initView();
    }

    /**
     * The root layout has its own click listener, so a tap anywhere on it that no child view
     * handles closes the dialog.
     */
    private void onLayoutClick(View v) {
        dismissDialog();
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    /**
     * position is unused; the listener gets the item's title as text and its type as value, and
     * the dialog is dismissed even when no listener is set.
     */
    private void onItemClick(int position, ExtraItem item) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(item.title, item.type);
        }
        dismissDialog();
    }

    public OnItemSelectListener itemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setTimerClickListener(View.OnClickListener listener) {
        timerView.setOnClickListener(listener);
    }

    public void setTimerVisible(boolean value) {
        timerView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty title hides the title view instead of showing a blank line.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the device adapter gets the mode; the channel list is left unchanged.
     */
    public void setSelectedPosition(int position) {
        if (deviceAdapter != null) {
            deviceAdapter.setMode(position);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * The inherited dialog is created before the layout is inflated. Views are translated before
     * the layout becomes the dialog's content, and adapters are attached last. Only the device
     * adapter gets a click listener here; the channel adapter gets one only from
     * setChannelSelectListener.
     */
    public final void initView() {
        dialog = new Dialog(activity, R.style.MyBottomDialog);
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_select_dev, null);
        titleView = contentView.findViewById(R.id.tv_bottom_title);//dialog标题
        timerView = contentView.findViewById(R.id.tv_iot_timer);//条件
        manualAlarmView = contentView.findViewById(R.id.tv_iot_manual_alarm);//手动报警
        cancelView = contentView.findViewById(R.id.tv_cancel);//取消
        deviceList = contentView.findViewById(R.id.rv_item_list);//设备列表
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        channelList = contentView.findViewById(R.id.rv_chn_list);//通道列表
        channelList.setLayoutManager(new LinearLayoutManager(activity));
        //启动翻译
        BaseActivity.translateViews(findLayoutRoot(contentView));
        dialog.setContentView(contentView);
        // The cast requires the inflated layout's root to be a ViewGroup.
        applyStatusBarStyle((ViewGroup) contentView);
        deviceAdapter = new IotExtraAdapter(false);
        deviceList.setAdapter(deviceAdapter);
        channelAdapter = new IotExtraAdapter(false);
        channelList.setAdapter(channelAdapter);
        contentView.findViewById(R.id.layoutRoot).setOnClickListener(this::onLayoutClick);
        cancelView.setOnClickListener(this::onCancelClick);
        deviceAdapter.setOnItemClickListener(this::onItemClick);
    }

    public void setChannelData(List<ExtraItem> data) {
        if (channelAdapter != null) {
            channelAdapter.setData(data);
        }
        // The list is asked to re-measure so its height follows the new row count.
        channelList.requestLayout();
    }

    /**
     * The listener is called without a null check, so it must be non-null. Unlike device taps,
     * channel taps do not dismiss the dialog.
     */
    public void setChannelSelectListener(OnItemSelectListener listener) {
        channelAdapter.setOnItemClickListener(new IotExtraAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ExtraItem item) {
                listener.onItemSelected(item.title, item.type);
            }
        });
    }

    public void setChannelVisible(boolean visible) {
        channelList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDeviceData(List<ExtraItem> data) {
        if (deviceAdapter != null) {
            deviceAdapter.setData(data);
        }
        deviceList.requestLayout();
    }

    public void setSelectAll(boolean value) {
        if (deviceAdapter != null) {
            deviceAdapter.setEditable(value);
        }
    }

    public void setDeviceChecked(int position) {
        if (deviceAdapter != null) {
            deviceAdapter.dispatchItemClick(position);
        }
    }

    public void setManualAlarmClickListener(View.OnClickListener listener) {
        manualAlarmView.setOnClickListener(listener);
    }

    public void setManualAlarmVisible(boolean visiable) {
        manualAlarmView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * text receives the item's title and value receives its type.
     */
    public interface OnItemSelectListener {
        void onItemSelected(String text, String value);
    }
}
