/*
 * Shows a list of device ids in a RecyclerView: each bound row looks its id up in
 * DeviceInfoManager and displays the name, the serial number and the online state. setData
 * replaces the list and refreshes every row, and a row click passes the id and adapter position to
 * the DeviceListView listener.
 */
package device.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.devices.DeviceInfoHolder;
import app.devices.DeviceInfoManager;

import com.xm.ui.widget.ListSelectItem;

import devicelistview.DeviceListView;

import java.util.List;

import res.Id;
import res.Layout;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ItemHolder> {
    public List<String> items;

    public DeviceListView listener;

    public DeviceListAdapter(DeviceListView listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        String deviceId = items.get(position);
        DeviceInfoHolder d = DeviceInfoManager.getInstance().getDevice(deviceId);
        // An id with no device record leaves the row's views as they were, so a reused row can
        // still show another device.
        if (d != null) {
            holder.item.setTitle(d.getDeviceName());
            holder.item.setTip(d.getSerialNumber());
            holder.item.setRightText("在线状态:" + d.getOnlineState());
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(Layout.item_device_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown before setData.
        return items == null ? 0 : items.size();
    }

    public void setData(List<String> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(Id.list_select_item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the id and the position are read when the click happens, not when the
                    // row was bound.
                    String id = items.get(getAdapterPosition());
                    listener.onItemClick(view, id, getAdapterPosition());
                }
            });
        }
    }
}
