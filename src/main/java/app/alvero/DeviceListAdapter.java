/*
 * Shows devices as tappable rows, with the device name as the title and the MAC as the tip.
 * setData supplies the list, and the count stays 0 until then. A tap passes the row's current
 * position and device to DeviceListView.updateDevice.
 */
package app.alvero;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.devicelist2.DeviceListView;

import com.cz.czeye.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import bytes.ByteUtils;

import java.util.List;

/**
 * 设备列表
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    public DeviceListView callback;
    /**
     * The list passed to setData is held by reference, so later changes to it need another setData
     * or notify call to show.
     */
    public List<SDBDeviceInfo> devices;

    public DeviceListAdapter(DeviceListView callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        SDBDeviceInfo info = devices.get(position);
        // A null entry is skipped, so its row keeps whatever text the recycled holder showed
        // before.
        if (info != null) {
            // Name and MAC are stored as byte fields and turned into text by
            // ByteUtils.toDisplayString.
            String devName = ByteUtils.toDisplayString(info.st_1_Devname);
            String devMac = ByteUtils.toDisplayString(info.st_0_Devmac);
            holder.selectItem.setTitle(devName);
            holder.selectItem.setTip(devMac);
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity.translateViews(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_business_transfer_dev_list, null);
        return new DeviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public void setData(List<SDBDeviceInfo> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem selectItem;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            selectItem = (ListSelectItem) itemView.findViewById(R.id.lis_cloud_business_transfer_dev_info);
            // The listener is set once per holder, so the position is looked up at tap time
            // instead of bind time.
            selectItem.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View view) {
            if (callback != null) {
                // getAdapterPosition can be NO_POSITION (-1) during layout changes, so such taps
                // are ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The device is read from the current list at tap time, so the callback receives
                // what is at that position now.
                SDBDeviceInfo info = devices.get(position);
                callback.updateDevice(position, info);
            }
        }
    }
}
