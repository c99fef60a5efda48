/*
 * Binds scanned Wi-Fi networks to RecyclerView rows, each showing the SSID, a lock icon, a
 * signal-strength icon and separator lines. Rows report clicks by adapter position through
 * OnWifiClickListener, and getScanResult maps that position back to a ScanResult, returning null
 * for out-of-range values. setWifiList swaps the backing list and redraws every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;

import java.util.List;

import common.DeviceUtils;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder>{
    public List<ScanResult> wifiList;
    public Context context;
    public boolean lastLineVisible = false;
    public OnWifiClickListener listener;
    public WifiListAdapter(List<ScanResult> wifiList,Context context){
        this.wifiList=wifiList;
        this.context=context;
    }

    public ScanResult getScanResult(int position){
        if(position < 0 || wifiList == null || wifiList.size() <= position){
            return null;
        }else {
            return wifiList.get(position);
        }
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        ScanResult wifiinfo=wifiList.get(position);
        holder.ssidText.setText(wifiinfo.SSID);
        // The lock icon is cleared only when getWifiCipherType returns 0; any other result shows
        // it.
        if (DeviceUtils.getWifiCipherType(wifiinfo.capabilities)==0) {
            holder.lockIcon.setBackground(null);
        }else {
            holder.lockIcon.setBackgroundResource(R.drawable.wifi_lock);
        }
        // Levels are negative dBm, so a larger absolute value means a weaker signal. For example,
        // -65 gives 65, which passes > 60 and shows wifi_ss_2, while -45 falls through to
        // wifi_ss_4.
        if (Math.abs(wifiinfo.level)>100){
            holder.signalIcon.setImageResource(R.drawable.wifi_ss_0);
        }else if(Math.abs(wifiinfo.level)>80){ // 强度最小的，强度值最大
            holder.signalIcon.setImageResource(R.drawable.wifi_ss_1);
        }else if(Math.abs(wifiinfo.level)>70){ // 强度最小的，强度值最大
            holder.signalIcon.setImageResource(R.drawable.wifi_ss_1);
        }else if (Math.abs(wifiinfo.level) > 60) {
            holder.signalIcon.setImageResource(R.drawable.wifi_ss_2);
        } else if (Math.abs(wifiinfo.level) > 50) {
            holder.signalIcon.setImageResource(R.drawable.wifi_ss_3);
        } else {
            holder.signalIcon.setImageResource(R.drawable.wifi_ss_4);
        }
        // Row 0 gets no top separator, so lines appear only between rows.
        if (position==0){
            holder.topLine.setVisibility(View.GONE);
        }else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // The bottom separator appears only under the last row, and only when it has been enabled.
        if (position==wifiList.size()-1 && lastLineVisible){
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    public void setOnWifiClickListener(OnWifiClickListener listener){
        this.listener = listener;
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.config_network_item,parent,false);
        WifiViewHolder viewHolder=new WifiViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty.
        return wifiList != null ? wifiList.size() : 0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class WifiViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout wifiRow;
        public TextView ssidText;
        public ImageView signalIcon;
        public ImageView lockIcon;
        public View topLine;
        public View bottomLine;
        public WifiViewHolder(View view) {
            super(view);
            wifiRow = (LinearLayout) view.findViewById(R.id.rl_wifi);
            topLine = view.findViewById(R.id.top_line);
            bottomLine = view.findViewById(R.id.bottom_line);
            ssidText = (TextView) view.findViewById(R.id.wifi_SSID);
            signalIcon = (ImageView) view.findViewById(R.id.wifi_single);
            lockIcon = (ImageView) view.findViewById(R.id.wifi_lock);
            // The click target is the rl_wifi row rather than the whole item view.
            wifiRow.setOnClickListener(this::onRowClick);
        }

        private void onRowClick(View v){
            if(listener != null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is
                // being updated, and getScanResult returns null for it.
                listener.onWifiClick(getAdapterPosition());
            }
        }
    }

    /**
     * Does not notify the adapter, so the flag applies only to rows bound afterwards.
     */
    public void setLastLineVisible(boolean lastLineVisible) {
        this.lastLineVisible = lastLineVisible;
    }
    public interface OnWifiClickListener{
        void onWifiClick(int position);
    }

    public void setWifiList(List<ScanResult> wifiList) {
        this.wifiList = wifiList;
        notifyDataSetChanged();
    }
}
