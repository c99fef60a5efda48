/*
 * Base for device list adapters. It holds the device list, the selected row, a selection listener,
 * a pin manager and several helpers, and provides the step that swaps in a new device list.
 * updateDevices replaces the list, calls a clear or throttle method on each helper, and then asks
 * the list to redraw.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.DeviceAlarmHelper;
import com.sydevia.fragment.device.IotGatewayManager;

import app.jalsazo.DeviceChannelStateManager;

import fenlerel.NetInfoManager;

import deviceaction.DeviceActionListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDeviceListAdapter extends BaseAdapter {
    public List<SDBDeviceInfo> devices;
    public ListView listView;
    public Activity activity;
    public IotGatewayManager deviceController;
    public DeviceAlarmHelper fragmentHelper;
    public NetInfoManager sortHelper;
    public DeviceChannelStateManager deviceHelper;

    /**
     * -1 means no row is selected; playClickAnimation sets it back to -1.
     */
    public int selectedPosition = -1;

    public DeviceActionListener selectListener = null;
    public void setOnDeviceSelectListener(DeviceActionListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Which devices the user pinned; kept for the rows. */
    public com.sydevia.fragment.device.DevicePinManager pinManager;

    public void setPinManager(com.sydevia.fragment.device.DevicePinManager pinManager) {
        this.pinManager = pinManager;
    }

    /** Redraws the rows after a device was pinned or unpinned. */
    public void updatePinState(String devId, boolean pinned) {
        notifyDataSetChanged();
    }

    /**
     * Loads the animation through activity on every call, so activity must be set first.
     */
    public void playClickAnimation(View clickedView) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha_scale_animation);
        clickedView.startAnimation(animation);

        // 清除记录的点击位置
        selectedPosition = -1;
    }

    /**
     * The SoftReference is read while the argument still holds the list strongly, so this.devices
     * becomes the caller's own list, and later changes the caller makes to it show in the adapter.
     * A null argument keeps the current list but still runs the helper calls and the redraw.
     */
    public void updateDevices(List<SDBDeviceInfo> devices) {
        // Invalidating first makes the ListView drop its current rows before the swap; the
        // notifyDataSetChanged at the end redraws with the new data.
        notifyDataSetInvalidated();
        if (devices != null) {
            SoftReference<List<SDBDeviceInfo>> sr = new SoftReference<>(devices);
            this.devices = sr.get();
            if(this.devices == null){
                this.devices = new ArrayList<>();
                this.devices.addAll(devices);
            }
        }
        // sortHelper, fragmentHelper and deviceController must be non-null here, because this
        // class only declares them and never sets them.
        sortHelper.clearStaleRequests();
        fragmentHelper.clearMotionRequests();
        fragmentHelper.clearTipRequests();
        deviceController.throttleRefresh();
        notifyDataSetChanged();
    }
}
