/*
 * Lists ExtraItem title/type pairs in one of two looks: editable rows show an icon beside the
 * name, and other rows show the name alone. In editable mode, mode picks the type-to-icon table:
 * 203 uses setSensorIcon and 204 uses setActionIcon, while any other mode leaves the icon
 * untouched. Taps on the row, the icon or either name view go through dispatchItemClick, which
 * checks the position and hands the item to OnItemClickListener. setMode and setEditable do not
 * refresh the list, so they take effect at the next bind, such as after setData.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.mobile.base.BaseActivity;

import java.util.List;

import bytes.ByteUtils;

public class IotExtraAdapter extends RecyclerView.Adapter<IotExtraAdapter.ExtraViewHolder> {
    /**
     * Read only in onBindViewHolder and only while editable is true.
     */
    public int mode;
    /**
     * Set by the constructor and setEditable; it decides both whether the icon block is visible
     * and whether mode is consulted.
     */
    public boolean editable;
    /**
     * When false, the last row's divider is made invisible, so it keeps its space instead of
     * collapsing.
     */
    public boolean showLastDivider;
    public List<ExtraItem> items;
    public OnItemClickListener onItemClickListener;

    public IotExtraAdapter(boolean editable) {
        this.editable = editable;
    }

    @Override
    public ExtraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_extra, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new ExtraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExtraViewHolder holder, int position) {
        ExtraItem item = items.get(position);
        if (editable) {
            // Modes other than 203 and 204 fall through with no icon change, so a recycled icon
            // view keeps whatever image it last had.
            switch (mode) {
                case 203:
                    setSensorIcon(item.type, holder.icon);
                    break;
                case 204:
                    setActionIcon(item.type, holder.icon);
                    break;
            }
            // Only one of the two name views is visible at a time. Both receive the title below,
            // so switching editable needs no text change.
            holder.iconLayout.setVisibility(View.VISIBLE);
            holder.nameNoIconText.setVisibility(View.GONE);
        } else {
            holder.iconLayout.setVisibility(View.GONE);
            holder.nameNoIconText.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(item.title);
        holder.nameNoIconText.setText(item.title);
        // For example, with 4 items and showLastDivider false, row 3 gets an invisible divider
        // while rows 0 to 2 show theirs.
        if (!showLastDivider && position == items.size() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void dispatchItemClick(int position) {
        // Drops positions outside the list, such as the -1 that getAdapterPosition gives for a row
        // that is no longer bound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, items.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setData(List<ExtraItem> items) {
        // The only setter here that refreshes; it also picks up any earlier mode or editable
        // change.
        this.items = items;
        notifyDataSetChanged();
    }

    public class ExtraViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout iconLayout;
        public ImageView icon;
        public TextView nameText;
        public TextView nameNoIconText;
        public View bottomLine;

        public ExtraViewHolder(View itemView) {
            super(itemView);
            iconLayout = itemView.findViewById(R.id.ll_icon);
            icon = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            nameNoIconText = itemView.findViewById(R.id.tv_name_no_icon);
            bottomLine = itemView.findViewById(R.id.bottom_line);

            // All four views forward to the same position-based dispatch, so a child view that
            // handles its own tap still reports the whole row.
            itemView.setOnClickListener(this::onLayoutClick);
            icon.setOnClickListener(this::onIconClick);
            nameText.setOnClickListener(this::onNameClick);
            nameNoIconText.setOnClickListener(this::onNoIconNameClick);
        }

        private void onLayoutClick(View v) {
            dispatchItemClick(getAdapterPosition());
        }

        private void onIconClick(View v) {
            dispatchItemClick(getAdapterPosition());
        }

        private void onNameClick(View v) {
            dispatchItemClick(getAdapterPosition());
        }

        private void onNoIconNameClick(View v) {
            dispatchItemClick(getAdapterPosition());
        }
    }

    public final void setSensorIcon(String type, ImageView icon) {
        // Maps the integer that ByteUtils.toInt gives for type to a sensor drawable. Values 1
        // through 16 each have their own drawable, and any other value, including one the
        // conversion cannot place, gets the unknown icon.
        switch (ByteUtils.toInt(type)) {
            case 1:
                icon.setImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_iot_door_sensor_sel);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_iot_infrared_sel);
                break;
            case 4:
                icon.setImageResource(R.drawable.ic_iot_door_bell_sel);
                break;
            case 5:
                icon.setImageResource(R.drawable.ic_iot_emergency_btn_sel);
                break;
            case 6:
                icon.setImageResource(R.drawable.ic_iot_temperature_sel);
                break;
            case 7:
                icon.setImageResource(R.drawable.ic_iot_smoke_sel);
                break;
            case 8:
                icon.setImageResource(R.drawable.ic_iot_flooding_sel);
                break;
            case 9:
                icon.setImageResource(R.drawable.ic_iot_low_battery_sel);
                break;
            case 10:
                icon.setImageResource(R.drawable.ic_iot_anti_tamper_sel);
                break;
            case 11:
                icon.setImageResource(R.drawable.ic_iot_sense_breath_sel);
                break;
            case 12:
                icon.setImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                break;
            case 13:
                icon.setImageResource(R.drawable.ic_iot_vibration_sel);
                break;
            case 14:
                icon.setImageResource(R.drawable.ic_iot_glass_sel);
                break;
            case 15:
                icon.setImageResource(R.drawable.ic_iot_probe_sel);
                break;
            case 16:
                icon.setImageResource(R.drawable.ic_iot_low_voltage_sel);
                break;
            default:
                icon.setImageResource(R.drawable.ic_iot_unknown_sel);
                break;
        }
    }

    public final void setActionIcon(String type, ImageView icon) {
        // Same scheme for action icons, with values 1 through 9 mapped; anything else gets the
        // unknown icon.
        switch (ByteUtils.toInt(type)) {
            case 1:
                icon.setImageResource(R.drawable.ic_iot_add_water_sel);
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_iot_call_sel);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_iot_checkout_sel);
                break;
            case 4:
                icon.setImageResource(R.drawable.ic_iot_order_sel);
                break;
            case 5:
                icon.setImageResource(R.drawable.ic_iot_service_sel);
                break;
            case 6:
                icon.setImageResource(R.drawable.ic_iot_cancel_sel);
                break;
            case 7:
                icon.setImageResource(R.drawable.ic_iot_dressing_change_sel);
                break;
            case 8:
                icon.setImageResource(R.drawable.ic_iot_critically_ill_sel);
                break;
            case 9:
                icon.setImageResource(R.drawable.ic_iot_pull_the_needle_sel);
                break;
            default:
                icon.setImageResource(R.drawable.ic_iot_unknown_sel);
                break;
        }
    }

    /**
     * The title is shown in both name views; the type is read only to choose an icon in editable
     * mode.
     */
    public static class ExtraItem {
        public String title;
        public String type;
    }

    /**
     * Receives both the position and the item itself, so listeners need not index into the
     * adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ExtraItem data);
    }
}
