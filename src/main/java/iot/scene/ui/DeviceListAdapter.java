/*
 * Shows SDBDeviceInfo entries as rows with a check icon and keeps a single selection in
 * selectedPosition. A tap anywhere on a row sets selectedPosition, and getSelectedDevice reads it
 * back. Each tap rebinds all rows, so only the row at selectedPosition shows the selected
 * drawable.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public List<SDBDeviceInfo> devices;
    /**
     * -1 means nothing is selected; getSelectedDevice returns null for it and for any index
     * outside the list.
     */
    public int selectedPosition = -1;

    public DeviceListAdapter(List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    public SDBDeviceInfo getSelectedDevice() {
        if (selectedPosition >= 0 && selectedPosition < devices.size()) {
            return devices.get(selectedPosition);
        }
        return null;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wbs_list, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        SDBDeviceInfo device = devices.get(position);
        if (selectedPosition == position) {
            holder.checkIcon.setImageResource(R.drawable.correct_sel);
        } else {
            holder.checkIcon.setImageResource(R.drawable.correct_nor);
        }
        // A null entry still gets its check icon, but its name text is left as it is.
        if (device != null) {
            holder.nameText.setText(device.getDevName());
        }
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView nameText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_checked);
            nameText = itemView.findViewById(R.id.tv_wbs_name);

            itemView.setOnClickListener(this::onItemClick);
            // The icon and the name forward their taps to the row, so all three views end in
            // onItemClick.
            checkIcon.setOnClickListener(v -> itemView.performClick());
            nameText.setOnClickListener(v -> itemView.performClick());
        }

        private void onItemClick(View v) {
            // For example, tapping the third row sets 2, and the full rebind moves the mark there
            // from any earlier row.
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
