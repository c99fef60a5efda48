/*
 * Keeps its own list of discovered devices and re-sorts it on each add so that devices with pid
 * "0" fall to the end. Each device shows as an icon and its stored name. For network type 2 the
 * icon is a remote picture fetched after DataCenter resolves the pid; other devices get a local
 * drawable chosen by device type. setData swaps in an outside list, and tapping an icon reports
 * position and device to OnDeviceSelectListener. It also declares OnDeviceInfoListener, the
 * callback that DataCenter.loadDeviceType takes here and in the other add-device classes.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;

import device.ability.AbilityManager;
import com.bumptech.glide.Glide;
import app.store.PrefsStore;
import app.util.DeviceFeatures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.FindDeviceViewHolder> {

    public Context context;
    public List<DevicePojo> devices;
    /**
     * When true, every bind forces the icon to 200 by 200 pixels.
     */
    public boolean smallIcon = false;

    public FindDeviceAdapter(Context context) {
        this.context = context;
        devices = new ArrayList<>();
    }


    /**
     * Duplicates are not checked. Because the whole list is re-sorted and refreshed, earlier items
     * can move to new positions.
     */
    public void addDevice(DevicePojo deviceset) {
        devices.add(deviceset);
        sortDevices();
    }

    public void setSmallIcon(boolean smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * Changes the view's existing layout params in place, which rows inflated against a parent
     * already have; the values are in pixels.
     */
    public final void resizeIcon(ImageView iconView) {
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.height = 200; // 设置新高度
        params.width = 200; // 设置新宽度
        iconView.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(@NonNull FindDeviceViewHolder ViewHolder, int position) {
        DevicePojo device = devices.get(position);
        if (smallIcon) {
            resizeIcon(FindDeviceViewHolder.getIconView(ViewHolder));
        }
        // Only network type 2 goes through the server lookup; every other type is drawn at once
        // from local resources.
        if (device.getNetWorkType() == 2) {
            // The async callback writes into the holder captured at bind time only while that
            // holder is still bound to this row.
            DataCenter.getInstance().loadDeviceType(device.getPid(), new OnDeviceInfoListener() {
                @Override
                public void onDeviceInfo(GroupDeviceListResp info) {
                    if (ViewHolder.getAdapterPosition() != position) {
                        return;
                    }
                    // A lookup with no result falls back to the default ipc drawable.
                    if (info != null) {
                        loadImage(FindDeviceViewHolder.getIconView(ViewHolder), info.getDevicePic());
                    } else {
                        FindDeviceViewHolder.getIconView(ViewHolder).setImageResource(R.drawable.ic_dev_logo_ipc_cz);
                    }
                }
            });
        } else {
            setDeviceIcon(device, FindDeviceViewHolder.getIconView(ViewHolder));
        }
        ((TextView) ViewHolder.itemView.findViewById(R.id.tv_device_name)).setText(device.getDeviceName());
        // The listener is invoked without a null check, so setListener must be called before the
        // first tap.
        FindDeviceViewHolder.getIconView(ViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceSelected(position, device);
            }
        });
    }

    /**
     * Returns the live list, not a copy; sortDevices sorts through this reference.
     */
    public List<DevicePojo> getData() {
        return devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @NonNull
    @Override
    public FindDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.find_device_item, parent, false);
        return new FindDeviceViewHolder(view);
    }

    public class FindDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public FindDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_device);
        }

        public static ImageView getIconView(FindDeviceViewHolder ViewHolder) {
            return ViewHolder.iconView;
        }
    }

    public void setListener(OnDeviceSelectListener listener) {
        this.listener = listener;
    }

    public OnDeviceSelectListener listener;

    public interface OnDeviceSelectListener {
        void onDeviceSelected(int position, DevicePojo device);
    }

    public void loadImage(ImageView imageView, String url) {

        Glide.with(MyApplication.getInstance().getApplicationContext()).asDrawable().load(url).into(imageView);
    }

    /**
     * Callers here treat a null argument as "no type info" and fall back to local drawables.
     */
    public interface OnDeviceInfoListener {
        void onDeviceInfo(GroupDeviceListResp deviceInfo);
    }


    /**
     * Uses the same type-to-drawable mapping as AddDeviceAdapter, except that the vid-ability
     * fallback in the default branch uses the ic_dev_logo_nvr drawable.
     */
    public final void setDeviceIcon(DevicePojo devResp, ImageView iconView) {
        String s = devResp.getMac().replaceAll(":", "");
        int devType = devResp.getDevType();
        if (PrefsStore.isAudioCode(devType)) {
            iconView.setImageResource(R.drawable.ic_dev_logo_idr_cz);
        } else if (PrefsStore.isVideoCode(devType)) {
            iconView.setImageResource(R.drawable.ic_dev_logo_doorlock_cz);
        } else {
            switch (devType) {
                case 0:
                    if (DeviceFeatures.hasMultipleChannels(context, devResp.deviceId)
                            || AbilityManager.getInstance().isVidEnabled(context, devResp.deviceId)) {
                        iconView.setImageResource(R.drawable.ic_dev_logo_nvr_cz);
                    } else {
                        iconView.setImageResource(R.drawable.ic_dev_logo_ipc_cz);
                    }
                    break;
                case 20:
                    iconView.setImageResource(R.drawable.ic_dev_logo_ufo_cz);
                    break;
                case 0x12310001:
                    iconView.setImageResource(R.drawable.ic_dev_logo_wbs_cz);
                    break;
                case 0x12310002:
                    iconView.setImageResource(R.drawable.ic_dev_logo_wifi_nvr_cz);
                    break;
                case 0x12310003:
                    iconView.setImageResource(R.drawable.ic_dev_logo_wbs_iot_cz);
                    break;
                case 22:
                case 0x11110036:
                case 0x11310028:
                case 0x11310029:
                case 0x11310030:
                    iconView.setImageResource(R.drawable.ic_dev_logo_bullet_cz);
                    break;
                default:
                    if (DeviceFeatures.isExtendedCode(devType)) {
                        iconView.setImageResource(R.drawable.ic_dev_logo_wbs_iot_cz);
                    } else if (AbilityManager.getInstance().isVidEnabled(context, devResp.deviceId)) {
                        iconView.setImageResource(R.drawable.ic_dev_logo_nvr);
                    } else {
                        iconView.setImageResource(R.drawable.ic_dev_logo_ipc_cz);
                    }
                    break;
            }
        }
    }

    /**
     * Collections.sort is stable. The comparator orders devices whose pid is "0" after all others
     * and keeps the relative order within each group.
     */
    public final void sortDevices() {
        Collections.sort(getData(), new Comparator<DevicePojo>() {
            @Override
            public int compare(DevicePojo o1, DevicePojo o2) {
                // For example, pids "5", "0", "7" sort to "5", "7", "0", because equal-rank pairs
                // return 0 and the sort keeps their order.
                if (StringUtils.contrast(o1.getPid(), "0") && !StringUtils.contrast(o2.getPid(), "0")) {
                    return 1;  // o1 应该在 o2 之后
                } else if (!StringUtils.contrast(o1.getPid(), "0") && StringUtils.contrast(o2.getPid(), "0")) {
                    return -1;
                } else {
                    return 0;  // 保持原顺序
                }
            }
        });
        // A full refresh is used because any item may have moved during the sort.
        notifyDataSetChanged();
    }

    /**
     * Adopts the list by reference. SearchDevicePopup passes its own foundDevices, so both then
     * share one list, and later addDevice calls would write into it.
     */
    public void setData(List<DevicePojo> list) {
        this.devices = list;
        notifyDataSetChanged();
    }
}
