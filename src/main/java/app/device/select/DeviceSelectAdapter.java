/*
 * Shows device entries in a RecyclerView, one ListSelectItem row per entry, titled with the device
 * name. setDevices replaces the list and redraws every row. setListener sets the callback that
 * each row's click reports to, passing the adapter position the row was bound with.
 */
package app.device.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectAdapter.DeviceViewHolder> {

    /**
     * Public, and replaced wholesale by setDevices; getItemCount treats null as an empty list.
     */
    public List<GetAllDevListBean> devices = new ArrayList<>();
    public OnItemClickListener listener;

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 每个item 加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_blue_alarm_button_item, null,false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        if (devices != null) {
            GetAllDevListBean data = devices.get(position);

            holder.selectItem.setTitle(data.DevName);
            // Every row shows the same translated label on the right, whatever the entry.
            holder.selectItem.setRightText(FunSDK.TS("TR_Device_Setting_Added"));
        }

        // 设置事件监听
        holder.selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when this row was bound, not looked up at
                    // click time.
                    listener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public void setDevices(List<GetAllDevListBean> devices) {
        // Keeps the caller's list itself rather than a copy, then redraws all rows.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem selectItem;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            selectItem = itemView.findViewById(R.id.lsi_blue_button_item);
        }
    }
}
