/*
 * Shows IoT gateway entries in a RecyclerView, reusing the channel row layout, with each row's
 * state text and sensor icon driven by an online state. The state comes first from onlineStates,
 * which setOnlineState fills; stateProvider is asked only for devices not found there.
 * bindOnlineState turns that state into text plus a flag, and bindIcon uses the flag to pick the
 * _sel or _nor drawable for the entry's subType. Click listeners are rebuilt on every bind and
 * capture the entry and its bind-time position for GatewayListener. Every setter triggers a full
 * rebind, so state changes appear only through notifyDataSetChanged.
 */
package app.channel3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.BaseActivity;

import app.jalsazo.IotStatusManager;
import bytes.ByteUtils;

import java.util.HashMap;
import java.util.List;

public class GatewayListAdapter extends RecyclerView.Adapter<GatewayListAdapter.GatewayViewHolder> {
    /**
     * Kept by reference; a null list gives zero rows.
     */
    public List<IOTGateWay> gateways;
    /**
     * While null, delete and row taps are ignored.
     */
    public GatewayListener listener;
    /**
     * Asked for a device's state only when onlineStates has no entry for it; while null, the state
     * is -1, which displays as online.
     */
    public IotStatusManager stateProvider;

    /// devID -> 在线状态 1 在线 2 离线
    public HashMap<String, Integer> onlineStates = new HashMap<>();

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the channel list, so the holder looks up the same view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list,parent,false);
        // 翻译语言
        BaseActivity.translateViews((ViewGroup)view);
        GatewayViewHolder viewHolder = new GatewayViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GatewayViewHolder holder, int position) {
        IOTGateWay info =  gateways.get(position);
        // Only non-null entries have their name, state, icon and listeners set; the divider is set
        // for every row.
        if(info!=null)
        {
            holder.nameText.setText(info.getName());
            // Every gateway row shows delete and hides add, unlike channel rows, where these
            // depend on state.
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            boolean isOnline = bindOnlineState(holder,info);
            bindIcon(holder,info,isOnline);
            // Listeners are replaced on every bind so a recycled row reports the entry it now
            // shows; the lambdas capture info and position as they were at bind time, so
            // onGatewayClicked receives that bind-time position.
            holder.deleteIcon.setOnClickListener(v -> onDeleteClicked(info,v));
            holder.itemView.setOnClickListener(v -> onItemClicked(info,position,v));
        }
        // Only the first row hides its divider; INVISIBLE keeps its space.
        if(position==0)
        {
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setGateways is called.
        int ret = gateways==null?0: gateways.size();
        return ret;
    }

    /**
     * The clicked View is not used; only the captured entry is forwarded.
     */
    private void onDeleteClicked(IOTGateWay info,View view){
        if(listener!=null){
            listener.onGatewayDelete(info);
        }
    }

    private void onItemClicked(IOTGateWay info,int pos,View view){
        if(listener!=null){
            listener.onGatewayClicked(info,pos);
        }
    }

    public void setGateways(List<IOTGateWay> gateways)
    {
        this.gateways=gateways;
        notifyDataSetChanged();
    }
    /**
     * A later call for the same devID replaces the earlier value, and a stored value always takes
     * precedence over stateProvider in bindOnlineState. The whole list is rebound even though only
     * one device changed.
     */
    public void setOnlineState(String devID,int state){
        if(onlineStates!=null) {
            onlineStates.put(devID,state);
        }
        notifyDataSetChanged();
    }


    public void setListener(GatewayListener lis)
    {
        listener=lis;
    }

    /**
     * Only looks up views; unlike the channel holder, it installs no listeners, because
     * onBindViewHolder sets them. nextIcon is looked up but never changed by this adapter.
     */
    public class GatewayViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView channelIcon;
        public ImageView deleteIcon;
        public ImageView nextIcon,addIcon;
        public TextView nameText,stateText;
        public View lineView;

        public GatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            channelIcon=itemView.findViewById(R.id.iv_chn_icon);
            deleteIcon=itemView.findViewById(R.id.iv_delete_chn);
            nextIcon=itemView.findViewById(R.id.iv_next);
            nameText=itemView.findViewById(R.id.tv_chn_name);
            stateText=itemView.findViewById(R.id.tv_chn_state);
            lineView=itemView.findViewById(R.id.view_line);
            addIcon=itemView.findViewById(R.id.iv_add_chn);
        }
    }

    /**
     * Both callbacks receive the IOTGateWay itself; the click also gets the position the row had
     * when it was last bound.
     */
    public interface GatewayListener {
        void onGatewayDelete(IOTGateWay iotGateWay);
        void onGatewayClicked(IOTGateWay iotGateWay,int posittion);
    }

    /**
     * Example: a devID stored as 2 shows the red offline text and returns false. One not in the
     * map, with no stateProvider, gets -1; like any value other than 0 or 2, it shows the online
     * text and returns true. The returned flag is used only to choose icon variants in bindIcon.
     */
    public final boolean bindOnlineState(GatewayViewHolder holder,IOTGateWay info){
        // 在线状态 1 在线 2 离线
        int state = -1;
        if(onlineStates.containsKey(info.getDevID())){
            state = onlineStates.get(info.getDevID());
        }else {
            if(stateProvider!=null)
                state =stateProvider.getStatus(info.getDevID());
            else
                state = -1;
        }
        boolean isOnline = true;
        switch (state){
            case 1:
            {
                // 在线
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                break;
            }
            case 2:
            {
                // 离线
                isOnline = false;
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                break;
            }
            // 0 is treated exactly like 2: offline text, red color, and false returned.
            case 0:
            {
                isOnline = false;
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                break;
            }
            default:
            {
                // 在线
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                break;
            }
        }
        return isOnline;
    }

    /**
     * Picks the sensor icon for the entry's subType, which may arrive as a String or an Integer.
     * Any other type, or a failed conversion, leaves subType at 0; 0 has no case and falls to the
     * unknown icons. Each case uses the _sel drawable when online and the _nor drawable when
     * offline.
     */
    public final void bindIcon(GatewayViewHolder holder,IOTGateWay info,boolean isOnline){
        int subType = 0;
        try {
            if(info.getSubType() instanceof String){
                // Conversion is left to ByteUtils.toInt; if it throws, the catch below logs the
                // exception and the default 0 is kept.
                subType = ByteUtils.toInt((String) info.getSubType());
            }else if(info.getSubType() instanceof Integer){
                subType = (int)info.getSubType();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: an Integer subType of 7 with isOnline true shows ic_iot_smoke_sel, while an
        // Integer 17 with isOnline false has no case and shows ic_iot_unknown_nor.
        switch (subType){
            case 3:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_infrared_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_infrared_nor);
                }
                break;
            }
            case 2:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_door_sensor_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_door_sensor_nor);
                }
                break;
            }
            case 1:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_remote_ctrl_nor);
                }
                break;
            }
            case 7:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_smoke_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_smoke_nor);
                }
                break;
            }
            case 6:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_temperature_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_temperature_nor);
                }
                break;
            }
            case 14:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_glass_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_glass_nor);
                }
                break;
            }
            case 5:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_emergency_btn_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_emergency_btn_nor);
                }

                break;
            }
            case 8:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_flooding_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_flooding_nor);
                }
                break;
            }
            case 12:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_carbon_monoxide_nor);
                }
                break;
            }
            case 13:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_vibration_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_vibration_nor);
                }
                break;
            }
            case 11:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_sense_breath_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_sense_breath_nor);
                }
                break;
            }
            case 16:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_low_voltage_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_low_voltage_nor);
                }
                break;
            }
            case 9:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_low_battery_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_low_battery_nor);
                }
                break;
            }
            case 4:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_door_bell_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_door_bell_nor);
                }
                break;
            }
            case 15:
            {
                // 探针
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_probe_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_probe_nor);
                }
                break;
            }
            case 10:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_anti_tamper_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_anti_tamper_nor);
                }
                break;
            }
            // Covers 0, which a subType of another type or one that fails conversion becomes, as
            // well as any value without its own case.
            default:
            {
                if(isOnline){
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_unknown_sel);
                }else{
                    holder.channelIcon.setImageResource(R.drawable.ic_iot_unknown_nor);
                }
                break;
            }
        }
    }
}
