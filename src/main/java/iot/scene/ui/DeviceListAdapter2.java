/*
 * Lists channels by name in swipeable rows, where the delete button removes the entry from the
 * bound list and refreshes all rows, and tapping the row's info item closes its swipe menu.
 * setData stores the caller's list by reference, so deletions change that list as well.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.ChannelInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class DeviceListAdapter2 extends RecyclerView.Adapter<DeviceListAdapter2.DeviceViewHolder> {

    /**
     * Bound channel list. When it is null the adapter shows no rows.
     */
    public List<ChannelInfoBean> devices;

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem deviceInfoItem;
        public Button deleteButton;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceInfoItem = itemView.findViewById(R.id.lsi_device_info);
            deleteButton = itemView.findViewById(R.id.btn_item_dev_list_delete);
            // The row root is cast to SwipeMenuLayout, so the root of the item layout must be one.
            deviceInfoItem.setOnClickListener(v -> closeSwipeMenu(itemView, v));
            deleteButton.setOnClickListener(this::removeItem);
        }

        private void closeSwipeMenu(View itemView, View v) {
            SwipeMenuLayout sml = (SwipeMenuLayout) itemView;
            sml.closeMenu();
        }


        private void removeItem(View v) {
            // getAdapterPosition can return -1 for a holder that is no longer bound. The range
            // check below rejects that value, and it also rejects positions past the end of the
            // list.
            int layoutPosition = this.getAdapterPosition();
            if (devices != null && layoutPosition >= 0 && devices.size() > layoutPosition) {
                devices.remove(layoutPosition);
                // This is a full refresh rather than a single-removal notice, so every visible row
                // is bound again.
                notifyDataSetChanged();
            }
        }


    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public void setData(List<ChannelInfoBean> data) {
        this.devices = data;
        notifyDataSetChanged();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_device_list, parent, false);
        // Translates the new row's texts through the base activity before the holder caches its
        // views.
        BaseActivity.translateViews((ViewGroup) view);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Each row shows only the channel name as its title.
        ChannelInfoBean item = devices.get(position);
        if (item == null)
            return;
        holder.deviceInfoItem.setTitle(item.getChannelName());
    }
}
