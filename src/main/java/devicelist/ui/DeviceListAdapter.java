/*
 * RecyclerView adapter that shows a list of device ids as rows. Each bound id is looked up in the
 * DeviceInfoManager singleton, and the device's name, serial number and online state fill the
 * row's ListSelectItem. A click sends the view, device id and position to the DeviceListView.
 * setData has to run before the list is measured or bound, because getItemCount, binding and
 * clicks all throw NullPointerException while devices is still null.
 */
package devicelist.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.xm.ui.widget.ListSelectItem;

import java.util.List;

import app.devices.DeviceInfoHolder;
import app.devices.DeviceInfoManager;
import devicelistview.DeviceListView;
import res.Id;
import res.Layout;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public final DeviceListView listView;
    public List<String> devices;

    public DeviceListAdapter(DeviceListView listView) {
        super();
        // The name in the message is only the text of the exception raised if a null listener is
        // passed in.
        Intrinsics.checkParameterIsNotNull(listView, "ixmDeviceListView");
        this.listView = listView;
    }

    @Override
    public void onBindViewHolder(DeviceListAdapter.DeviceViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        List<String> list = this.devices;
        // devices stays null until setData is called; throwNpe raises a NullPointerException
        // instead of continuing.
        if (list == null) {
            Intrinsics.throwNpe();
        }

        String devId = list.get(position);
        DeviceInfoHolder deviceInfoHolder = DeviceInfoManager.getInstance().getDevice(devId);
        // When the manager has no info for an id, the row keeps whatever title, tip and right text
        // it showed before, since recycled rows are not cleared.
        if (deviceInfoHolder != null) {
            holder.getItem().setTitle(deviceInfoHolder.getDeviceName());
            holder.getItem().setTip(deviceInfoHolder.getSerialNumber());
            // The right text is a fixed label followed by the online state value.
            holder.getItem().setRightText("在线状态:" + deviceInfoHolder.getOnlineState());
        }

    }

    @Override
    public DeviceListAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout.dev_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…er_dev_list,parent,false)");
        return new DeviceListAdapter.DeviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        List<String> list = this.devices;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        return list.size();
    }

    /**
     * Stores the caller's list by reference and redraws every row; later edits to that same list
     * object appear only after another notify call.
     */
    public final void setData(List<String> devList) {
        Intrinsics.checkParameterIsNotNull(devList, "devList");
        this.devices = devList;
        this.notifyDataSetChanged();
    }

    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem<?, ?> item;

        public final ListSelectItem<?, ?> getItem() {
            return this.item;
        }

        public DeviceViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // The row layout must contain Id.lsi_dev_info; otherwise the not-null check below
            // throws.
            ListSelectItem selectItem = (ListSelectItem)itemView.findViewById(Id.lsi_dev_info);
            Intrinsics.checkExpressionValueIsNotNull(selectItem, "itemView.findViewById(R.id.lsi_dev_info)");
            this.item = selectItem;
            selectItem = this.item;
            selectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    List<String> list = DeviceListAdapter.this.devices;
                    if (list == null) {
                        Intrinsics.throwNpe();
                    }

                    // The position is read when the click happens, so it matches the row's current
                    // place in the adapter, not the position it was bound at.
                    String devId = list.get(DeviceViewHolder.this.getAdapterPosition());
                    DeviceListView deviceListView = DeviceListAdapter.this.listView;
                    if (deviceListView == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(view, "it");
                    // The clicked view, the id and the position are all passed on so the list view
                    // can act on the chosen device.
                    deviceListView.onItemClick(view, devId, DeviceViewHolder.this.getAdapterPosition());
                }
            });
        }
    }
}
