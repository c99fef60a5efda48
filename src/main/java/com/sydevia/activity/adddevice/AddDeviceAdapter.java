/*
 * Shows one row per device in a caller-supplied list and names and draws each row once the
 * device's type is known. The mode fixed at construction is either MAC-based or device-ID-based.
 * Each bind first puts a short MAC suffix in the title. bindDeviceInfo then asks DataCenter for
 * the type by pid and, when the answer arrives, renames the DevicePojo itself and sets the row's
 * icon and title. Icons come either from a remote picture loaded with Glide or from
 * setDeviceIcon's local drawable chosen by device type. Taps on the add icon or the whole row go
 * to the single OnItemClickListener.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;

import device.ability.AbilityManager;
import com.bumptech.glide.Glide;
import loading.LoadingDialog;
import app.store.PrefsStore;
import app.util.DeviceFeatures;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.AddDeviceViewHolder> {
    /**
     * May stay null; clicks are then ignored rather than reported.
     */
    public OnItemClickListener listener;
    public Context context;
    /**
     * Held by reference, not copied, so the caller's later edits to the list show up on the next
     * refresh; null counts as an empty list.
     */
    public List<DevicePojo> devices;
    /**
     * Chooses the naming and icon strategy in bindDeviceInfo: MAC suffix with a remote picture
     * when true, device-ID suffix with a local drawable when false.
     */
    public Boolean isMacMode = false;
    public AddDeviceAdapter(Context context, List<DevicePojo> list, Boolean isMacMode) {
        this.context = context;
        this.devices = list;
        this.isMacMode = isMacMode;
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AddDeviceViewHolder ViewHolder, int position) {
        // The last row hides its bottom divider; every other row shows it (holders are recycled).
        AddDeviceAdapter.AddDeviceViewHolder.getBottomLine(ViewHolder).setVisibility(position == devices.size() - 1 ? View.GONE : View.VISIBLE);
        // Positions index straight into devices, so the list must not shrink without a matching
        // notify call before the next bind.
        DevicePojo device = devices.get(position);
        // The row first shows the last four characters of the MAC with colons removed, e.g.
        // "AA:BB:CC:DD:EE:FF" gives "EEFF". A null MAC shows nothing, and a shorter one is shown
        // whole.
        String s = device.getMac() == null ? "" : device.getMac().replaceAll(":", "");
        AddDeviceAdapter.AddDeviceViewHolder.getNameView(ViewHolder).setText(s.length() >= 4 ? s.substring(s.length() - 4) : s);
        // The title set just above is a placeholder; the type lookup's callback replaces it with
        // the device's full name.
        bindDeviceInfo(device, AddDeviceAdapter.AddDeviceViewHolder.getIconView(ViewHolder), AddDeviceAdapter.AddDeviceViewHolder.getNameView(ViewHolder));
        // Both click targets report the position and device captured at bind time, not the
        // holder's current adapter position.
        AddDeviceAdapter.AddDeviceViewHolder.getAddIcon(ViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, device); // 触发点击事件
                }
            }
        });
        AddDeviceAdapter.AddDeviceViewHolder.getItemLayout(ViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, device); // 触发点击事件
                }
            }
        });
    }

    @NonNull
    @Override
    public AddDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the parent's layout params apply
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_add_item, parent, false);
        return new AddDeviceViewHolder(view);
    }

    /**
     * Looks up the five row views once per inflated row so that later binds reuse them.
     */
    public class AddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView addIcon;
        public ConstraintLayout itemLayout;
        public View bottomLine;

        public AddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_bluetooth_dev);
            nameView = itemView.findViewById(R.id.tv_bluetooth_name);
            addIcon = itemView.findViewById(R.id.add_blue_dev);
            itemLayout = itemView.findViewById(R.id.cl_item);
            bottomLine = itemView.findViewById(R.id.bottom_line);


        }

        /**
         * Static accessors that onBindViewHolder uses to reach a holder's cached views.
         */
        public static View getBottomLine(AddDeviceViewHolder ViewHolder) {
            return ViewHolder.bottomLine;
        }
        public static TextView getNameView(AddDeviceViewHolder ViewHolder) {
            return ViewHolder.nameView;
        }

        public static ImageView getIconView(AddDeviceViewHolder ViewHolder) {
            return ViewHolder.iconView;
        }
        public static ImageView getAddIcon(AddDeviceViewHolder ViewHolder) {
            return ViewHolder.addIcon;
        }
        public static ConstraintLayout getItemLayout(AddDeviceViewHolder ViewHolder) {
            return ViewHolder.itemLayout;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off click reporting.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 定义点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(int position, DevicePojo device);
    }

    /**
     * Returns early when either the icon view or the device is null, leaving the placeholder
     * title. Otherwise it shows the shared loading dialog, and both callback branches dismiss it.
     * The name written back into the DevicePojo is the type name plus a four-character suffix. For
     * example, type name "Cam" with MAC "AA:BB:CC:DD:EE:FF" gives "CamEEFF" in MAC mode, and "Cam"
     * with device ID "XY123456" gives "Cam3456" in ID mode.
     */
    public void bindDeviceInfo(DevicePojo devResp, ImageView iconView, TextView nameView) {
        if (iconView == null || devResp == null) return;
        LoadingDialog.getInstance(context).show();
        DataCenter.getInstance().loadDeviceType(devResp.getPid(), new FindDeviceAdapter.OnDeviceInfoListener() {
            @Override
            public void onDeviceInfo(GroupDeviceListResp info) {
                if (info != null) {
                    // MAC mode prefers the server picture and falls back to a fixed local drawable
                    // when none is given.
                    if (isMacMode) {
                        if (info.getDevicePic() != null) {
                            loadImage(iconView, info.getDevicePic(), 10);
                        } else {
                            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dev_logo_ipc_cz));
                        }
                        // With no usable MAC the name is just the type name, with no suffix.
                        if (StringUtils.isStringNULL(devResp.getMac())) {
                            devResp.setDeviceName(info.getDeviceTypeName());
                        } else {
                            String s = devResp.getMac().replaceAll(":", "");
                            devResp.setDeviceName(info.getDeviceTypeName() + s.substring(s.length() - 4));
                        }
                    } else {
                        // ID mode appends the last four characters of a non-empty device ID; a
                        // null or empty ID leaves the bare type name.
                        if (devResp.getDeviceId() != null && !devResp.getDeviceId().isEmpty()) {
                            devResp.setDeviceName(info.getDeviceTypeName() + devResp.getDeviceId().substring(devResp.getDeviceId().length() - 4));
                        } else {
                            devResp.setDeviceName(info.getDeviceTypeName());
                        }
                        // In ID mode the icon comes from the local type mapping and not from the
                        // server picture.
                        setDeviceIcon(devResp, iconView);
                    }
                    nameView.setText(devResp.getDeviceName());
                    LoadingDialog.getInstance(context).dismiss();
                } else {
                    // With no type info the device keeps the name it already had, and the icon is
                    // chosen from its stored device type.
                    setDeviceIcon(devResp, iconView);
                    nameView.setText(devResp.getDeviceName());
                    LoadingDialog.getInstance(context).dismiss();
                }
            }
        });
    }

    /**
     * The audio and video code checks run before the switch, so they take precedence over any case
     * below. For example, devType 20 gives the ufo drawable. devType 0 gives the nvr drawable when
     * the device has several channels or the vid ability, and the ipc drawable otherwise.
     */
    public final void setDeviceIcon(DevicePojo devResp, ImageView iconView) {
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
                    // Unlisted types fall through three checks in order: extended codes first,
                    // then the vid ability, and finally the ipc drawable.
                    if (DeviceFeatures.isExtendedCode(devType)) {
                        iconView.setImageResource(R.drawable.ic_dev_logo_wbs_iot_cz);
                    } else if (AbilityManager.getInstance().isVidEnabled(context, devResp.deviceId)) {
                        iconView.setImageResource(R.drawable.ic_dev_logo_nvr_cz);
                    } else {
                        iconView.setImageResource(R.drawable.ic_dev_logo_ipc_cz);
                    }
                    break;
            }
        }
    }

    /**
     * Glide is given the application context, so the request follows the application's lifecycle
     * rather than this adapter's context.
     */
    public void loadImage(ImageView imageView, Object url, int radius) {
        Glide.with(MyApplication.getInstance().getApplicationContext()).asDrawable().load(url).into(imageView);
    }


}
